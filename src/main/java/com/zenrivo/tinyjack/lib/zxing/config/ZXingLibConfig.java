/*
 * Holds three public option flags in a serializable object, with defaults set at construction,
 * plus a string key constant.
 */
package com.zenrivo.tinyjack.lib.zxing.config;

import java.io.Serializable;

public class ZXingLibConfig implements Serializable {
	private static final long serialVersionUID = -718816522243056216L;
	/**
	 * Only the beep flag starts true; the other two default to false.
	 */
	public boolean playBeepOnDecoded = true;
	public boolean useFrontLight = false;
	public boolean reverseImage = false;
	
	/**
	 * Intent寄存Key
	 */
	public static final String INTENT_KEY = "zxingLibScanIntent";
}
