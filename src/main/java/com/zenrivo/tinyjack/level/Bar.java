package com.zenrivo.tinyjack.level;

/**
 * State for the top (T) and bottom (B) end of one bar, each with its own in-use flag, usage type,
 * position type, height and overlap rule.
 */
public class Bar {

	/** Top position */
	public static final int HEIGHT_HIGH = 1;
	/** Bottom position */
	public static final int HEIGHT_LOW = 0;
	/** Nothing stops Bar from moving! */
	public static final int USAGE_NONE = 0;
	/** Bar is in use and can't be moved until released again. */
	public static final int USAGE_REMOVED = 1;
	/** Bar is in use and can't be moved until released again. */
	public static final int USAGE_BAR_OVERLAPPING = 8;
	/** Stops Bar from moving and shows effects from trap spike. */
	public static final int USAGE_TRAP_SPIKE = 3;
	/**
	 * Stops Bar from moving and shows effects from trap fluid. Hides resting
	 * state.
	 */
	public static final int USAGE_TRAP_FLUID = 4;
	/** Stops Bar from moving and removes it from the screen. */
	public static final int USAGE_TRAP_REMOVE = 5;
	/** Stops Bar from moving and shows effects from trap spring. */
	public static final int USAGE_TRAP_SPRING = 6;
	/** Finish approaching */
	public static final int USAGE_FINISHED = 7;
	/** Stops Bar from moving. */
	public static final int USAGE_ENEMY = 8;
	/** Bars can only move between top and bottom */
	public static final int POSITION_FIXED = 10;
	/** Bars can move from the bottom to the top */
	public static final int POSITION_RISING = 11;
	/** Bars can move between top and bottom */
	public static final int POSITION_MOVING = 12;
	/** Bars can move between top and bottom, starting at the lower one. */
	public static final int POSITION_MOVING_INVERSE = 13;
	/** In-use state for the ends of a bar */
	private boolean mInUseT = false, mInUseB = false;
	/** Allow bar to overlap. */
	private boolean mAllowOverlappingT = true, mAllowOverlappingB = true;
	/** Usage type for the ends of a bar */
	private int mUsageTypeT = USAGE_NONE, mUsageTypeB = USAGE_NONE;
	/** Position type for the ends of a bar */
	private int mPositionTypeT = POSITION_FIXED,
			mPositionTypeB = POSITION_FIXED;
	/** Bar height position */
	private int mHeightT = HEIGHT_LOW, mHeightB = HEIGHT_LOW;
	/** Size of the bar */
	private float mSize;

	/**
	 * Generates object of type Bar.
	 * 
	 * @param pSize
	 *            Height. Hinge at center.
	 */
	public Bar(float pSize) {
		// The size is stored once and can only be read afterwards.
		mSize = pSize;
	}

	/**
	 * @return The size of the bar.
	 */
	public float getSize() {
		return mSize;
	}

	/**
	 * @return Whether the top of the bar is in use.
	 */
	public boolean getInUseT() {
		return mInUseT;
	}

	/**
	 * @return Whether the bottom of the bar is in use.
	 */
	public boolean getInUseB() {
		return mInUseB;
	}

	/**
	 * @return The Position Type for the top of the bar.
	 */
	public int getPositionTypeT() {
		return mPositionTypeT;
	}

	/**
	 * @return The Position Type for the bottom of the bar.
	 */
	public int getPositionTypeB() {
		return mPositionTypeB;
	}

	/**
	 * @return The Usage Type for the top of the bar.
	 */
	public int getUsageTypeT() {
		return mUsageTypeT;
	}

	/**
	 * @return The Usage Type for the bottom of the bar.
	 */
	public int getUsageTypeB() {
		return mUsageTypeB;
	}

	/**
	 * @return The Height of the top of the bar.
	 */
	public int getHeightT() {
		return mHeightT;
	}

	/**
	 * @return The Height of the bottom of the bar.
	 */
	public int getHeightB() {
		return mHeightB;
	}

	/**
	 * @return Whether the bar can overlap.
	 */
	public boolean allowOverlappingT() {
		return mAllowOverlappingT;
	}

	/**
	 * @return Whether the bar can overlap.
	 */
	public boolean allowOverlappingB() {
		return mAllowOverlappingB;
	}

	/**
	 * Sets the Position Type for the top of the bar.
	 * 
	 * @param pPositiontype
	 *            Position Type.
	 */
	public void setPositionTypeT(int pPositiontype) {
		mPositionTypeT = pPositiontype;
	}

	/**
	 * Sets the Position Type for the bottom of the bar.
	 * 
	 * @param pPositiontype
	 *            Position Type.
	 */
	public void setPositionTypeB(int pPositiontype) {
		mPositionTypeB = pPositiontype;
	}

	/**
	 * Sets the Usage Type for the top of the bar.
	 * 
	 * @param pUsageType
	 *            Usage Type.
	 */
	public void setInUseT(int pUsageType) {
		// USAGE_TRAP_REMOVE sets the usage type but not the in-use flag; no usage value ever
		// clears the flag back to false.
		if (pUsageType != USAGE_TRAP_REMOVE) {
			mInUseT = true;
		}
		mUsageTypeT = pUsageType;
		// Only NONE, TRAP_SPIKE and REMOVED allow overlapping. USAGE_BAR_OVERLAPPING and
		// USAGE_ENEMY share the value 8, so they cannot be told apart here.
		if ((pUsageType == USAGE_NONE) || (pUsageType == USAGE_TRAP_SPIKE)
				|| (pUsageType == USAGE_REMOVED)) {
			mAllowOverlappingT = true;
		} else {
			mAllowOverlappingT = false;
		}
	}

	/**
	 * Sets the usage type for the bottom of the bar.
	 * 
	 * @param pUsageType
	 *            Usage Type.
	 */
	public void setInUseB(int pUsageType) {
		// Same rules as the top end: TRAP_REMOVE leaves the in-use flag unchanged and only NONE,
		// TRAP_SPIKE and REMOVED allow overlapping.
		if (pUsageType != USAGE_TRAP_REMOVE) {
			mInUseB = true;
		}
		mUsageTypeB = pUsageType;
		if ((pUsageType == USAGE_NONE) || (pUsageType == USAGE_TRAP_SPIKE)
				|| (pUsageType == USAGE_REMOVED)) {
			mAllowOverlappingB = true;
		} else {
			mAllowOverlappingB = false;
		}
	}

	/**
	 * Sets the Height for the top of the bar.
	 * 
	 * @param pHeight
	 *            Height: HEIGHT_HIGH / HEIGHT_LOW.
	 */
	public void setHeightT(int pHeight) {
		mHeightT = pHeight;
	}

	/**
	 * Sets the Height for the bottom of the bar.
	 * 
	 * @param pHeight
	 *            Height: HEIGHT_HIGH / HEIGHT_LOW.
	 */
	public void setHeightB(int pHeight) {
		mHeightB = pHeight;
	}

}
