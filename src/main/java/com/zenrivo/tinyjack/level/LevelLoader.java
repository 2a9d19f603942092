/*
 * Turns a level code string into alternating bar and gap lengths and hands them to a
 * stage-specific designer. The leading digit picks a row of the direction table. Each remaining
 * digit picks a pattern from mBarSizes, played forward or reversed as that row says, with fixed
 * patterns 10, 11 and 12 framing the digits. Lengths alternate between mBars and mGaps across
 * pattern boundaries. buildLevel then has the designer lay out the level and diamonds, and then
 * calls activateNonsense.
 */
package com.zenrivo.tinyjack.level;

import java.util.ArrayList;
import java.util.List;

public class LevelLoader {
	
	private int mStage;
	private int mLevel;
	private String mCode;
	private List<Bar> mBars;
	private List<Bar> mGaps;
	
	private int mDirectionRow;
	
	/**
	 * False means the next length goes to mBars. It flips after every length, so the alternation
	 * carries across patterns.
	 */
	private boolean mLastAddedBar;

	/**
	 * Rows 0 to 9 are chosen by code digits. Rows 10, 11 and 12 are the fixed markers buildLevel
	 * inserts.
	 */
	private float mBarSizes[][] = {

				{3,2,1,1},
				
				{2,2,2,1},
				{2,1,2,2},
				
				{1,4,1,1},
				
				{1,1,3,2},
				{1,2,3,1},
				
				{1,1,1,4},

				{1,3,1,2},
				{1,2,1,3},
				
				{3,1,1,2},

				{1,1,1},
				{1,1,1,1,1},
				{1,1,1},

			
					};
	
	/**
	 * A true entry reverses the digit at that code position. Columns 6 to 11 are false in every
	 * row, so later digits always play forward.
	 */
	private boolean[][] mDirection = {
			{false,false,false,false,false,false,false,false,false,false,false,false},
			{false,false,true,false,true,true,false,false,false,false,false,false},
			{false,false,true,true,false,true,false,false,false,false,false,false},
			{false,false,true,true,true,false,false,false,false,false,false,false},
			{false,true,false,false,true,true,false,false,false,false,false,false},
			{false,true,true,false,false,true,false,false,false,false,false,false},
			{false,true,true,true,false,false,false,false,false,false,false,false},
			{false,true,false,true,false,true,false,false,false,false,false,false},
			{false,true,false,true,true,false,false,false,false,false,false,false},
			{false,true,true,false,true,false,false,false,false,false,false,false}
		};
	
	private IStageDesigner mDesigner;

	public LevelLoader(int pStage, int pLevel, String pCode) {
		this.mBars = new ArrayList<Bar>();
		this.mGaps = new ArrayList<Bar>();
		
		this.mLastAddedBar = false;
		
		this.mStage = pStage;
		this.mLevel = pLevel;
		// The leading character must be a digit or parseInt throws. An empty code makes
		// substring(1) throw.
		this.mCode = pCode.substring(1);
		
		this.mDirectionRow = Integer.parseInt(pCode.substring(0, 1));
		
		// Stages 0 to 5 map to designers 1 to 6. Any other stage falls back to the first.
		switch (mStage) {
		case 0:
			mDesigner = new StageDesigner1(mLevel, mCode);
			break;
		case 1:
			mDesigner = new StageDesigner2(mLevel, mCode);
			break;
		case 2:
			mDesigner = new StageDesigner3(mLevel, mCode);
			break;
		case 3:
			mDesigner = new StageDesigner4(mLevel, mCode);
			break;
		case 4:
			mDesigner = new StageDesigner5(mLevel, mCode);
			break;
		case 5:
			mDesigner = new StageDesigner6(mLevel, mCode);
			break;
		default:
			mDesigner = new StageDesigner1(mLevel, mCode);
			break;
		}
		
		
	}
	
	public String getExplorer() {
		return mDesigner.getExplorer();
	}
	
	
	public void buildLevel() {
		// For a 12-digit code the sequence is marker 10, digits 0 to 5, marker 11, digits 6 to 11,
		// marker 12. Marker 11 needs at least 7 digits and marker 12 needs 12.
		for (int i=0;i<mCode.length();i++) {
			
			 if (i == 0) {
				 translateNumber(10, true);
			 }
			 
			 if (i < 6) {
				 translateNumber(getNumber(i), !mDirection[mDirectionRow][i]);
			 }
			 
			 if (i==6) {
				 translateNumber(11, true);
			 }
			 
			 if (i >= 6 ) {
				 translateNumber(getNumber(i), !mDirection[mDirectionRow][i]);				 
			 }
			 
			 if (i == 11) {
				 translateNumber(12, true); 
			 }
			 
		}

		// The designer runs only after every length has been collected: level first, then
		// diamonds, then activateNonsense.
		mDesigner.buildLevel(mBars, mGaps);
		mDesigner.buildDiamonds();
		
		mDesigner.activateNonsense();
		
	}
	
	public String getHint() {
		return mDesigner.getLevelHint(mLevel);
	}
	
	public boolean hasHint() {
		// A null or empty hint counts as no hint.
		if (getHint() == null || getHint().equals("")) {
			return false;
		} else {
			return true;
		}
	}
	
	public int getBonusTime() {
		return mDesigner.getBonusTime(mLevel);
	}
		
	
	/**
	 * Example: pattern 1 {2,2,2,1} reversed is {1,2,2,2}. Starting with the flag false it adds bar
	 * 1, gap 2, bar 2, gap 2. Marker 10 {1,1,1} leaves the flag true, so the next pattern starts
	 * with a gap.
	 */
	private void translateNumber(int pNumber, boolean pForward) {
		float[] pCode;
		
		if (pForward) {
			pCode = mBarSizes[pNumber];
		} else {
			pCode = reverse(mBarSizes[pNumber]);
		}
		
		for(int j=0;j<pCode.length;j++) {
			if (mLastAddedBar == false) {
				mBars.add(new Bar(pCode[j]));
				mLastAddedBar = !mLastAddedBar;
			} else {
				mGaps.add(new Bar(pCode[j]));
				mLastAddedBar = !mLastAddedBar;
			}
		}
		
	}
	
	private int getNumber(int pPosition) {
		return Integer.parseInt(mCode.substring(pPosition, pPosition+1));
	}
	

	private float[] reverse(float[] array) {
		// Cloning gives a same-length buffer and leaves the shared mBarSizes row unchanged.
		float[] newArray = array.clone();
	    for (int i = 0; i < array.length; i++) {
	    	newArray[array.length - i - 1] = array[i];
	    }
	    return newArray;
	}



	
}
