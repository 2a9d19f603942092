package com.zenrivo.tinyjack.lib.zxing.integrator;

/**
 * The outcome of a scan.
 */
public final class IntentResult {
	/**
	 * Null for a cancelled scan, and for a result intent without the SCAN_RESULT extra.
	 */
	private final String mContents;

	public IntentResult(String pContents) {
		mContents = pContents;
	}

	/**
	 * @return The scanned text, or null when nothing was scanned.
	 */
	public String getContents() {
		return mContents;
	}
}
