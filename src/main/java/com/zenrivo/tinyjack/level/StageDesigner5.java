package com.zenrivo.tinyjack.level;

import android.util.FloatMath;

import com.zenrivo.tinyjack.game.Tools;

public class StageDesigner5 extends StageDesignerGeneric implements IStageDesigner{

	public StageDesigner5(int pLevel, String pCode) {
		super(pLevel, pCode);
	}

	@Override
	public void run() {
		// Stages 7 and up fire two mirrored angles, 5-6 a single one, and earlier stages none.
		if(mLevel+1>=7){
			addBullets(5f,190f,new float[]{ 75f, -75f },-1);
		}else{
			if(mLevel+1>=5){
				addBullets(5f,170f,new float[]{ 0f },-1);
			}
		}
		for(int i=2;i<mBars.size()-2;i++){
			if(mLevel+1>=2){
				if(Tools.getIntFromHex(mCodeChecksum, i)>=14){
					mBars.get(i).setInUseB(6);
				}
				if(Tools.getIntFromHex(mCodeChecksum, i)<=2){
					mBars.get(i).setInUseT(6);
				}
			}
			if(mLevel+1>=3){
				// From stage 3 digits 8-9 mark the bottom and 7 or 10 the top with use 5, after
				// any use-6 marks.
				if(Tools.getIntFromHex(mCodeChecksum, i)==8 || Tools.getIntFromHex(mCodeChecksum, i)==9){
					mBars.get(i).setInUseB(5);
				}
				if(Tools.getIntFromHex(mCodeChecksum, i)==7 || Tools.getIntFromHex(mCodeChecksum, i)==10){
					mBars.get(i).setInUseT(5);
				}
			}
			if(mLevel+1>=4 && mBars.get(i).getSize()>=2){
				// This block reads the digit mirrored by bar count, not by checksum length.
				if(Tools.getIntFromHex(mCodeChecksum, mBars.size()-i)<=7){
					// A size-2 bar is skipped on a side when the previous bar already has use 3
					// there.
					if(mBars.get(i-1).getUsageTypeB()!=3 || mBars.get(i).getSize()!=2){
						if(mBars.get(i).getSize()==1&& Tools.getIntFromHex(mCodeChecksum, mBars.size()-i)<=4){
							mBars.get(i).setInUseB(4);
						}else{ 
							mBars.get(i).setInUseB(3);
						}
					}	
					if(mBars.get(i-1).getUsageTypeT()!=3 || mBars.get(i).getSize()!=2){
						if(mBars.get(i).getSize()==1&& Tools.getIntFromHex(mCodeChecksum, mBars.size()-i)<=4){
							mBars.get(i).setInUseT(4);
						}else{ 
							mBars.get(i).setInUseT(3);
						}	
					}
				}
			}			
			// Up to level 3 both sides share a position type; later levels swap top and bottom.
			if(mLevel<=3){
				if(Tools.getIntFromHex(mCodeChecksum, mBars.size()-1-i)<=5){
					mBars.get(i).setPositionTypeB(11);
					mBars.get(i).setPositionTypeT(11);
				}else{
					if(Tools.getIntFromHex(mCodeChecksum, mBars.size()-1-i)>=12){
						mBars.get(i).setPositionTypeB(12);
						mBars.get(i).setPositionTypeT(12);
					}
				}
			}else{
				if(Tools.getIntFromHex(mCodeChecksum, mBars.size()-1-i)<=5){
					mBars.get(i).setPositionTypeB(11);
					mBars.get(i).setPositionTypeT(12);
				}else{
					if(Tools.getIntFromHex(mCodeChecksum, mBars.size()-1-i)>=12){
						mBars.get(i).setPositionTypeB(12);
						mBars.get(i).setPositionTypeT(11);
					}
				}
			}
		}
		// Starting at 3 keeps i-1 and i+1 in range for the gap and bar lists.
		for(int i=3;i<mGaps.size()-3;i++){
			// A gap gets bottom use 8 only if neither bar beside it has position 12 or 13.
			if(Tools.getIntFromHex(mCodeChecksum, i)<=7 && mBars.get(i).getPositionTypeB()!=12 && mBars.get(i).getPositionTypeB()!=13 && mBars.get(i+1).getPositionTypeB()!=12 && mBars.get(i+1).getPositionTypeB()!=13){
				// A row of size-1 gap, bar, gap is not given use 8 twice in a row.
				if(mGaps.get(i-1).getSize()!=1 || mBars.get(i).getSize()!=1 || mGaps.get(i).getSize()!=1 || mGaps.get(i-1).getUsageTypeB()!=8){
					mGaps.get(i).setInUseB(8);
				}
			}
			if(Tools.getIntFromHex(mCodeChecksum, i)>=10 && mBars.get(i).getPositionTypeT()!=12 && mBars.get(i).getPositionTypeT()!=13 && mBars.get(i+1).getPositionTypeT()!=12 && mBars.get(i+1).getPositionTypeT()!=13){
				if(mGaps.get(i-1).getSize()!=1 || mBars.get(i).getSize()!=1 || mGaps.get(i).getSize()!=1 || mGaps.get(i-1).getUsageTypeT()!=8){
					mGaps.get(i).setInUseT(8);
				}
			}
		}
	}
	@Override
	public int getBonusTime(int pLevel){
		// Same rule as the level above with base 50, e.g. level 3 gives 58.
		return (int) FloatMath.ceil((float)mLevel*2.5f)+50;
	}
	@Override
	public String getLevelHint(int pLevel){
		return "";
	}
}
