/*
 * StageDesignerGeneric is the shared base for stage designers, and its constructor hashes the
 * level code into mCodeChecksum, which run and buildDiamonds read as their seed. buildLevel stores
 * the bar and gap lists and lets the subclass's run decorate them. It then forces the checkpoint
 * and finish bars and removes colliding moving pairs, and finally lays bars and gaps end to end
 * along x, handing each to Platform or mEnemy. addBullets starts a stream of moving bullets that a
 * repeating timer recycles, and buildDiamonds places collectables from the checksum.
 */
package com.zenrivo.tinyjack.level;

import android.util.FloatMath;

import com.zenrivo.tinyjack.game.ActivityBase;
import com.zenrivo.tinyjack.game.Audio;
import com.zenrivo.tinyjack.game.Enemy;
import com.zenrivo.tinyjack.game.SceneGame;
import com.zenrivo.tinyjack.game.Tools;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;

public abstract class StageDesignerGeneric implements IStageDesigner {
	protected int mLevel;
	protected String mCode;
	protected String mCodeChecksum;
	protected Enemy mEnemy;
	/**
	 * mBars and mGaps stay null until buildLevel runs, and every helper that uses them needs them
	 * set.
	 */
	protected List<Bar> mBars;
	protected List<Bar> mGaps;
	/**
	 * The index is shared by every addBullets call and timer on this designer, so streams with
	 * different height arrays advance the same counter.
	 */
	private int mBulletHeightIndex = 0;

	public StageDesignerGeneric (int level, String code) {
		mLevel = level;
		mCode = code;
		mCodeChecksum = Tools.md5(mCode);
		mEnemy = new Enemy();
	}

	public abstract void run();

	public int getBonusTime(int pLevel) {
		// 43 is returned for any level.
		return 43;
	}

	/**
	 * run comes before the checkpoint and finish steps so those can override what run placed. The
	 * overlap pass comes after run because it inspects the position types run set.
	 */
	public void buildLevel(List<Bar> bars, List<Bar> gaps) {
		mBars = bars;
		mGaps = gaps;
		run();
		setCheckpointBars();
		setFinishBar();
		setNoOverlapping();
		// Bar i starts at the sum of all earlier bars and gaps times GRID. With bars of size 2 and
		// 3 and a gap of 1, bar 1 starts at 3*GRID.
		float mCurrentPos = 0f;
		for(int i= 0; i< bars.size(); i++) {
			addPlatform(bars.get(i), mCurrentPos);
			mCurrentPos+= bars.get(i).getSize()*Platform.GRID;
			if (i<gaps.size())
				mCurrentPos+= gaps.get(i).getSize()*Platform.GRID;
		}
		
		// The second pass starts each gap after its bar; in the example gap 0 starts at 2*GRID.
		mCurrentPos = 0f;
		for(int i= 0; i< gaps.size(); i++) {
			if (i<bars.size())
				mCurrentPos+= bars.get(i).getSize()*Platform.GRID;
			addGap(gaps.get(i), mCurrentPos);
			mCurrentPos+= gaps.get(i).getSize()*Platform.GRID;
		}
	}
	
	/**
	 * Bars 14 and 15 become low, fixed and unused on each side that isn't removed, and gaps 13 to
	 * 15 lose their enemies. This needs at least 16 bars and gaps.
	 */
	private void setCheckpointBars() {
		for (int i=14; i<=15; i++) {
			if (mBars.get(i).getUsageTypeT()!=Bar.USAGE_REMOVED) {
				mBars.get(i).setInUseT(Bar.USAGE_NONE);
				mBars.get(i).setPositionTypeT(Bar.POSITION_FIXED);
				mBars.get(i).setHeightT(Bar.HEIGHT_LOW);
			}
			if (mBars.get(i).getUsageTypeB()!=Bar.USAGE_REMOVED) {
				mBars.get(i).setHeightB(Bar.HEIGHT_LOW);
				mBars.get(i).setPositionTypeB(Bar.POSITION_FIXED);
				mBars.get(i).setInUseB(Bar.USAGE_NONE);
			}
		}
		for (int i=13; i<=15; i++) {
			mGaps.get(i).setInUseB(Bar.USAGE_NONE);
			mGaps.get(i).setInUseT(Bar.USAGE_NONE);
		}
	}
	/**
	 * Marks the last bar finished on each side that isn't removed, overriding whatever run set
	 * there.
	 */
	private void setFinishBar() {
		if (mBars.get(mBars.size()-1).getUsageTypeT()!=Bar.USAGE_REMOVED)
			mBars.get(mBars.size()-1).setInUseT(Bar.USAGE_FINISHED);
		if (mBars.get(mBars.size()-1).getUsageTypeB()!=Bar.USAGE_REMOVED)
			mBars.get(mBars.size()-1).setInUseB(Bar.USAGE_FINISHED);
	}

	public void activateNonsense() {
		mEnemy.activateNonsense();
	}

	/**
	 * Adjacent bars with opposite moving types (POSITION_MOVING and POSITION_MOVING_INVERSE) over
	 * a gap of size 1 or less would collide, so the second copies the first unless both allow
	 * overlap.
	 */
	private void setNoOverlapping() {
		// Bars are scanned in ascending order, so once bar i copies bar i-1, bar i+1 is compared
		// with the copied value and a fix can spread along a chain.
		for (int i=2; i<mBars.size()-2; i++) {
			if (mGaps.get(i-1).getSize()<=1) {
				if ((mBars.get(i-1).getPositionTypeT()==Bar.POSITION_MOVING && mBars.get(i).getPositionTypeT()==Bar.POSITION_MOVING_INVERSE)
						|| (mBars.get(i-1).getPositionTypeT()==Bar.POSITION_MOVING_INVERSE && mBars.get(i).getPositionTypeT()==Bar.POSITION_MOVING))
					if (!mBars.get(i-1).allowOverlappingT() || !mBars.get(i).allowOverlappingT())
						mBars.get(i).setPositionTypeT(mBars.get(i-1).getPositionTypeT());
				if ((mBars.get(i-1).getPositionTypeB()==Bar.POSITION_MOVING && mBars.get(i).getPositionTypeB()==Bar.POSITION_MOVING_INVERSE)
						|| (mBars.get(i-1).getPositionTypeB()==Bar.POSITION_MOVING_INVERSE && mBars.get(i).getPositionTypeB()==Bar.POSITION_MOVING))
					if (!mBars.get(i-1).allowOverlappingB() || !mBars.get(i).allowOverlappingB())
						mBars.get(i).setPositionTypeB(mBars.get(i-1).getPositionTypeB());
			}
		}
	}

	/**
	 * Collects up to six distinct nonzero checksum values as X positions, pairing each with the
	 * value at the mirrored index for Y. The first five become stars and the sixth a time
	 * collectable.
	 */
	public void buildDiamonds() {

		List<Integer> mDiamondPositionsX = new ArrayList<Integer>();
		List<Integer> mDiamondPositionsY = new ArrayList<Integer>();
		for(int i=0; i<mCodeChecksum.length(); i++) {
			if (!mDiamondPositionsX.contains(Tools.getIntFromHex(mCodeChecksum, i)) && Tools.getIntFromHex(mCodeChecksum, i)!=0) {
				mDiamondPositionsX.add(Tools.getIntFromHex(mCodeChecksum, i));
				mDiamondPositionsY.add(Tools.getIntFromHex(mCodeChecksum, mCodeChecksum.length()-i-1));
			}
			if (mDiamondPositionsX.size()>=6)
				break;
		}
		for(int i=0; i<Math.min(5, mDiamondPositionsX.size()); i++) {
			// A value of 8 gives 8/16*12*7 = 42, so x is 42*GRID.
			float mPositionX = mDiamondPositionsX.get(i)/16.0f*12.0f*Platform.GRID*7.0f;
			float mPositionY;
			// Y values up to 8 use 665, and higher values use 553.
			if (mDiamondPositionsY.get(i)<=8)
				mPositionY = 665f;
			else
				mPositionY = 553f;
			CollectableStar.create(mPositionX, mPositionY, false);
		}
		// The break above caps the list at six, so at most one time collectable is created.
		if (mDiamondPositionsX.size()>5) {
			for(int i=5; i<mDiamondPositionsX.size(); i++) {
				float mPositionX = mDiamondPositionsX.get(i)/16.0f*12.0f*Platform.GRID*7.0f;
				float mPositionY;
				if (mDiamondPositionsY.get(i)<=8)
					mPositionY = 665f;
				else
					mPositionY = 553f;
				CollectableTime.create(mPositionX, mPositionY, false);
			}
		}
	}

	private void addGap(Bar bar, float mCurrentPos) {
		// Only USAGE_ENEMY leads to any action on a gap; other usages are ignored here.
		switch(bar.getUsageTypeB())
		{
		case Bar.USAGE_ENEMY:
			mEnemy.addEnemyBottom(bar, mCurrentPos);
			break;
		}
		switch(bar.getUsageTypeT())
		{
		case Bar.USAGE_ENEMY:
			mEnemy.addEnemyTop(bar, mCurrentPos);
			break;
		}
	}

	private void addPlatform(Bar bar, float mCurrentPos) {
		if (bar.getUsageTypeB()!=Bar.USAGE_REMOVED) {
			switch(bar.getPositionTypeB())
			{
			case Bar.POSITION_RISING:
				Platform.addPlatformRisingBottom(bar, mCurrentPos);
				break;
			case Bar.POSITION_MOVING:
				// Moving platforms get a range of one GRID on each side of their start.
				Platform.addPlatformMovingBottom(bar, mCurrentPos-Platform.GRID, mCurrentPos+Platform.GRID);
				break;
			case Bar.POSITION_MOVING_INVERSE:
				Platform.addPlatformMovingBottomInverse(bar, mCurrentPos-Platform.GRID, mCurrentPos+Platform.GRID);
				break;
			default:
				Platform.addPlatformBottom(bar, mCurrentPos);
				break;
			}
		}
		if (bar.getUsageTypeT()!=Bar.USAGE_REMOVED) {
			switch(bar.getPositionTypeT())
			{
			case Bar.POSITION_RISING:
				Platform.addPlatformRisingTop(bar, mCurrentPos);
				break;
			case Bar.POSITION_MOVING:
				Platform.addPlatformMovingTop(bar, mCurrentPos-Platform.GRID, mCurrentPos+Platform.GRID);
				break;
			case Bar.POSITION_MOVING_INVERSE:
				Platform.addPlatformMovingTopInverse(bar, mCurrentPos-Platform.GRID, mCurrentPos+Platform.GRID);
				break;
			default:
				Platform.addPlatformTop(bar, mCurrentPos);
				break;
			}
		}
	}

	public String getExplorer() {
		return null;
	}
	
	private int getNumOfNeededBullets(float mInterval, float mSpeed) {
		// One bullet is needed per speed*interval of travel over the map width plus 400 on each
		// side, rounded up. Speed 190 and interval 5 give 950 per bullet.
		return (int) FloatMath.ceil((400f+SceneGame.MAP_WIDTH+400f)/(mSpeed*mInterval));
	}
	
	private Bullet createBullet(final float mSpeed, final int mDirection, final float pInitialX, float pInitialY) {
		final ActivityBase activity = ActivityBase.getInstance();
		final SceneGame game = SceneGame.getInstance();
		float pPosX;
		// A start x of exactly 0 selects a fixed start x by direction instead.
		if (pInitialX == 0f)
			pPosX = (mDirection<0)?-1000f:6760f;
		else
			pPosX = pInitialX;
		final Bullet pBullet = new Bullet(pPosX, pInitialY, game.getTextureBullet());
		// Bullets moving in the positive direction are rotated 180 degrees around their center.
		if (mDirection > 0) {
			pBullet.setRotationCenter(game.getTextureBullet().getWidth()/2, game.getTextureBullet().getHeight()/2);
			pBullet.setRotation(180);
		}
		pBullet.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {}
			
			@Override
			public void onUpdate(float secondsElapsed) {
				// Bullets neither move nor hit while game time is stopped, and playerDied is
				// called on each update that finds an overlap.
				if (game.isTimeRunning()) {
					if (pBullet.collidesWith(game.getPlayer())) {
						game.playerDied(true);
						activity.getAudio().playSound(Audio.SOUND_NEGATIVE);
					}
					pBullet.setPosition(pBullet.getX() + mDirection*mSpeed*secondsElapsed, pBullet.getY());
				}
			}
		});
		game.attachChild(pBullet);
		return pBullet;
	}
	
	/***************************************
	 * Bullet
	 *
	 */
	class Bullet extends Sprite
	{
		public Bullet (final float pX, final float pY, final TextureRegion pTextureRegion) {
			super(pX, pY, pTextureRegion, ActivityBase.getInstance().getVertexBufferObjectManager());
		}
		
		@Override
		public void setY(float y) {
			// setY takes an offset, not an absolute y, using the same formula as bull_y in
			// addBullets.
			this.setPosition(this.getX(),  625f-SceneGame.getInstance().getTextureBullet().getHeight()/2+y);
		}
	}
	
	public void addBullets(float mInterval, final float mSpeed, float[] mHeight, final int mDirection) {
		final SceneGame game = SceneGame.getInstance();
		final ArrayList<Bullet> pBullets = new ArrayList<Bullet>();
		
		float bull_y;
		float bull_x;
		
		final int pNeededBullets = getNumOfNeededBullets(mInterval, mSpeed);
		for (int i=pNeededBullets; i >= 0; i--) {
			// i counts down to 0, so the first bullet is farthest from its start x. For direction
			// -1 at speed 190 and interval 5, the bullets sit at 6160, 5210 and so on downward.
			bull_x = (mDirection<0)?6160f-i*mSpeed*mInterval:i*mSpeed*mInterval-400f;
			bull_y = 625f-game.getTextureBullet().getHeight()/2 + mHeight[mBulletHeightIndex];
			pBullets.add(createBullet(mSpeed, mDirection, bull_x, bull_y));
			mBulletHeightIndex++;
			// mBulletHeightIndex cycles through the height offsets and is shared by every addBullets
			// call on this designer.
			mBulletHeightIndex = (mBulletHeightIndex >= mHeight.length)?0:mBulletHeightIndex;
		}
		// Every interval, the first bullet past x -100 is moved back to its start x with the next
		// height. If none is past, a new bullet is created and kept in pBullets.
		game.registerUpdateHandler(new TimerHandler(mInterval, true, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (game.isTimeRunning()) {
					int pFreeBullet = -1;
					for (int i=0; i<pBullets.size(); i++) {
						if (pBullets.get(i).getX() < -100f) {
							pFreeBullet = i;
							pBullets.get(pFreeBullet).setPosition((mDirection<0)?6160f:-400f, pBullets.get(pFreeBullet).getY());
							pBullets.get(pFreeBullet).setY(mHeight[mBulletHeightIndex]);
							break;
						}
					}

					if (pFreeBullet < 0) {
						// The x of 0 in pY is replaced at once by setY, which applies the current
						// height offset.
						final Bullet pBullet = createBullet(mSpeed, mDirection, (mDirection>=0)?-400f:6160f, 0f);
						pBullet.setY(mHeight[mBulletHeightIndex]);
						pBullets.add(pBullet);
					}
					mBulletHeightIndex++;
					mBulletHeightIndex = (mBulletHeightIndex >= mHeight.length)?0:mBulletHeightIndex;
				}
			}
		}));
	}
}
