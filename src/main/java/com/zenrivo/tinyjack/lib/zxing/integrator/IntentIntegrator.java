package com.zenrivo.tinyjack.lib.zxing.integrator;

import android.app.Activity;
import android.content.Intent;

import com.zenrivo.tinyjack.lib.zxing.config.ZXingLibConfig;

/**
 * Starts the barcode scanner's activity and reads the scanned text from its result.
 */
public final class IntentIntegrator {
	/**
	 * Request code of the scan; results with any other code are not ours.
	 */
	public static final int REQUEST_CODE = 195543262;

	/**
	 * MenuTest checks the started intent's action and request code against these same literals, so
	 * changing either value breaks those tests.
	 */
	private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	private static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";

	private IntentIntegrator() {
	}

	/**
	 * Start the scanner for result; the answer comes back to pActivity.onActivityResult.
	 *
	 * @param pActivity The activity receiving the result.
	 * @param pConfig The scanner settings, passed along under ZXingLibConfig.INTENT_KEY.
	 */
	public static void initiateScan(Activity pActivity, ZXingLibConfig pConfig) {
		Intent pIntent = new Intent(ACTION_SCAN);
		pIntent.putExtra(ZXingLibConfig.INTENT_KEY, pConfig);
		pActivity.startActivityForResult(pIntent, REQUEST_CODE);
	}

	/**
	 * Turn an activity result into a scan result.
	 *
	 * @return null when the request code is not the scanner's; otherwise a result whose contents
	 *         are null when the scan was cancelled.
	 */
	public static IntentResult parseActivityResult(int pRequestCode, int pResultCode, Intent pIntent) {
		// Returning null lets a caller pass every activity result here and skip the ones that did
		// not come from the scan.
		if (pRequestCode != REQUEST_CODE) {
			return null;
		}
		// Any result code but RESULT_OK, or a missing intent, counts as cancelled: a result is
		// still returned, but its contents are null.
		if (pResultCode == Activity.RESULT_OK && pIntent != null) {
			return new IntentResult(pIntent.getStringExtra(EXTRA_SCAN_RESULT));
		}
		return new IntentResult(null);
	}
}
