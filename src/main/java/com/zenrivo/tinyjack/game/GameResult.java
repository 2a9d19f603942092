/*
 * Holds one level's outcome for a device: stage, level, diamonds, time bonus, tries and total
 * tries, with a score either derived from those counts or passed in directly.
 */
package com.zenrivo.tinyjack.game;

public class GameResult {
    
    protected String mDevice = null;
    protected int mStage = 0;
    protected int mLevel = 0;
    protected int mDiamonds = 0;
    protected int mTimeBonus = 0;
    protected int mTries = 0;
    protected int mTriesTotal = 0;
    protected int mScore = 0;
    
    public GameResult(String pId, int pStage, int pLevel, int pDiamonds, int pTimeBonus, int pTries, int pTriesTotal) {
        this.mDevice = pId;
        this.mStage = pStage;
        this.mLevel = pLevel;
        this.mDiamonds = pDiamonds;
        this.mTimeBonus = pTimeBonus;
        this.mTries = pTries;
        this.mTriesTotal = pTriesTotal;
        // The score is the smallest of diamonds, time bonus and 5 minus tries (floored at 0); for
        // example 3 diamonds, bonus 4 and 1 try give min(3, 4, 4) = 3.
        this.mScore = Math.min(Math.min(mDiamonds, mTimeBonus), Math.max(0, 5-mTries) );
    }
    
    public GameResult(String pId, int pStage, int pLevel, int pScore, int pTriesTotal) {
        this.mDevice = pId;
        this.mStage = pStage;
        this.mLevel = pLevel;
        // This form has no per-part counts, so they are set to -1 and the given score is kept as
        // is.
        this.mDiamonds = -1;
        this.mTimeBonus = -1;
        this.mTries = -1;
        this.mTriesTotal = pTriesTotal;
        this.mScore = pScore;
    }

}
