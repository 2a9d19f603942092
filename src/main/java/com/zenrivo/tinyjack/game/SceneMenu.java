/*
 * Builds the level-select menu: a hover menu of stage buttons near the bottom, a stage-name header
 * above it, and a layer of level buttons that slides down from above the screen once a stage is
 * confirmed. The hover menu's callbacks fade the header to the selected stage's name or open the
 * levels layer. Each level button draws its frame from the stored status, scanned code and diamond
 * count in preferences. Touching a level plays it, refuses it or starts a barcode scan. The
 * requested stage and level are kept in two fields until onReceiveCode validates the scanned code
 * and stores it under a key built from both.
 */
package com.zenrivo.tinyjack.game;

import android.graphics.Color;

import com.zenrivo.tinyjack.level.Levels;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicInOut;

public class SceneMenu extends SceneGeneric{
	/**
	 * Static and set by each constructor call; the static getCode and getStarsCount read it, so a
	 * SceneMenu must be built before they are used.
	 */
	private static ActivityBase activity;
	
	private static SceneMenu instance;
	
	private HoverMenu mLayerStages;
	private IEntity mLayerLevels;
	private ArrayList<LevelButton> mLevelButtons;
	private Barcode mBarcodeStar, mBarcodeScanner;

	private StageName mStageName;

	/**
	 * -1 means no scan is pending; onReceiveCode resets both to -1 whatever the outcome, so a code
	 * that arrives without a pending request is never stored.
	 */
	private int requestedCodeStage = -1, requestedCodeLevel = -1;

	/**
	 * Each "in" value is an on-screen y and each "out" value an off-screen y, computed in the
	 * constructor from the screen height. With a height of 480: stages 218.5 in and 510 out,
	 * header 118.5 and 410, levels 0 and -480 (one screen above).
	 */
	private static float y_stages_in, y_stages_out, y_levels_in, y_levels_out, y_header_in, y_header_out;
	private static final float LAYER_TRANSITION_TIME = 0.4f;

	private SceneMenu(){
		activity = ActivityBase.getInstance();
		this.setBackground(new Background(1, 1, 1));

		// These values are set before the layers are built because createLayerLevels already reads
		// y_levels_out.
		y_stages_in = activity.height - 247.5f - 14;
		y_stages_out = activity.height + 30;
		y_levels_in = 0;
		y_levels_out = -activity.height;
		y_header_in = y_stages_in - 100;
		y_header_out = y_stages_out - 100;

		mStageName = new StageName(160, 100, activity.mFont48, "", 30, new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
		this.attachChild(mStageName);
		
		createLayerStages();
		// The stages layer starts on screen and the levels layer starts hidden above it.
		mLayerStages.setPosition(mLayerStages.getX(), y_stages_in);
		this.attachChild(mLayerStages);
		
		createLayerLevels();
		mLayerLevels.setPosition(mLayerLevels.getX(), y_levels_out);
		this.attachChild(mLayerLevels);

		// With binding enabled, later events of a touch go to the area that received its down
		// event.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
	}
	
	public static SceneMenu getInstance(){
		// clear() drops the instance, so the next call rebuilds the menu with fresh buttons and
		// positions.
		if(instance == null) instance = new SceneMenu();
		return instance;
	}
	public static void clear(){
		instance = null;
	}

	/* super class methods implementation */
	@Override
	public void detach() {
	}
	@Override
	public boolean goBack() {
		// Any y above the out position counts as shown, including mid-slide; returning false
		// leaves the back action unhandled by this scene.
		if(mLayerLevels.getY() > y_levels_out){
			// levels layer is shown: slide back to the stages
			hideLevels();
			return true;
		}
		return false;
	}
	@Override
	public void resumeScene() {
		// These handlers drive the stage menu and the header every frame; they are registered only
		// while the scene is resumed and removed again in pauseScene.
		this.registerUpdateHandler(mLayerStages.getUpdateHandler());
		this.registerUpdateHandler(mStageName.getUpdateHandler());
		
		// If the levels layer was left open, its buttons are refreshed because stored codes or
		// statuses may have changed in the meantime.
		if(mLayerLevels.getY() > y_levels_out){
			layerLevelsPrepare(mLayerStages.getSelectedButton());
		}
	}
	@Override
	public void pauseScene() {
		this.unregisterUpdateHandler(mLayerStages.getUpdateHandler());
		this.unregisterUpdateHandler(mStageName.getUpdateHandler());
	}

	/* methods for managing layers */
	private void showLevels() {
		// Buttons are re-skinned before the slide so they already show the selected stage; all
		// three moves share one duration and easing so they stay in step.
		layerLevelsPrepare(mLayerStages.getSelectedButton());
		mLayerLevels.registerEntityModifier(new MoveModifier(LAYER_TRANSITION_TIME,
				0, 0, y_levels_out, y_levels_in, EaseCubicInOut.getInstance()));
		mLayerStages.registerEntityModifier(new MoveModifier(LAYER_TRANSITION_TIME,
				mLayerStages.getX(), mLayerStages.getX(), y_stages_in, y_stages_out, EaseCubicInOut.getInstance()));
		mStageName.registerEntityModifier(new MoveModifier(LAYER_TRANSITION_TIME,
				mStageName.getX(), mStageName.getX(), y_header_in, y_header_out, EaseCubicInOut.getInstance()));
	}
	private void hideLevels() {
		// Runs each of showLevels' three moves in reverse.
		mLayerLevels.registerEntityModifier(new MoveModifier(LAYER_TRANSITION_TIME,
				0, 0, y_levels_in, y_levels_out, EaseCubicInOut.getInstance()));
		mLayerStages.registerEntityModifier(new MoveModifier(LAYER_TRANSITION_TIME,
				mLayerStages.getX(), mLayerStages.getX(), y_stages_out, y_stages_in, EaseCubicInOut.getInstance()));
		mStageName.registerEntityModifier(new MoveModifier(LAYER_TRANSITION_TIME,
				mStageName.getX(), mStageName.getX(), y_header_out, y_header_in, EaseCubicInOut.getInstance()));
	}

	private void createLayerStages(){
		// Selecting a stage fades the header to that stage's name; confirming the selection opens
		// the levels layer.
		mLayerStages = new HoverMenu(this,
				165, 1.5f, 14, 100, 500){
			@Override
			public void onButtonSelected() {
				mStageName.animateToText(Levels.getInstance().mLevelsNames[mLayerStages.getSelectedButton()]);
			}
			@Override
			public void onSelectionConfirmed(){
				showLevels();
			}
		};
		// One button per stage, using texture i for stage i, then the stored current stage is
		// preselected.
		for(int i = 0; i < Levels.getInstance().getNumStages(); i++){
			mLayerStages.addButton(activity.mTextureRegionStages.get(i));
		}
		mLayerStages.setSelectedButtonDirect(Levels.getInstance().getCurrentStage());
	}
	private void createLayerLevels(){
		mLayerLevels = new Entity(0, y_levels_out);
		mLevelButtons = new ArrayList<SceneMenu.LevelButton>();
		
		// The button count comes from stage 0, and the same buttons serve every stage;
		// layerLevelsPrepare re-skins them on each change.
		for(int i = 0; i < Levels.getInstance().getNumLevels(0); i++){
			LevelButton btn = new LevelButton(i);
			mLevelButtons.add(btn);
			mLayerLevels.attachChild(btn);
			this.registerTouchArea(btn);

			// The marker is 128 wide, with its height scaled to keep the texture's aspect ratio: a
			// 256x64 texture gives 128 / 256 * 64 = 32.
			mBarcodeScanner = new Barcode(activity.width, activity.height, 128, 128 / activity.mTextureRegionBarcode.getWidth() * activity.mTextureRegionBarcode.getHeight(), activity.mTextureRegionBarcode);
			mBarcodeStar = new Barcode(activity.width, activity.height, 128, 128 / activity.mTextureRegionBarcode.getWidth() * activity.mTextureRegionBarcode.getHeight(), activity.mTextureRegionBarcode);
			mLayerLevels.attachChild(mBarcodeScanner);
			mLayerLevels.attachChild(mBarcodeStar);
			mLayerLevels.attachChild(mBarcodeScanner.appendScanner(activity.mTextureRegionBarcodeScanner));
			mLayerLevels.attachChild(mBarcodeStar.appendStar(activity.mTextureRegionBarcodeStar));
		}
	}
	private void layerLevelsPrepare(int pStage){
		// Both markers are parked at the screen's bottom-right corner with updates stopped;
		// setImage moves one back next to a matching button.
		mBarcodeStar.setPosition(activity.width, activity.height);
		mBarcodeStar.setIgnoreUpdate(true);
		mBarcodeScanner.setPosition(activity.width, activity.height);
		mBarcodeScanner.setIgnoreUpdate(true);

		for(LevelButton btn : mLevelButtons){
			btn.setImage(pStage);
		}
	}

	class LevelButton extends AnimatedSprite{
		final static float offset_x = 0, offset_y = -15;
		final static float number_offset_x = -4, number_offset_y = 27;
		private int mLevel;
		private Text mNumber;

		public LevelButton(int pLevel) {
			super(0, 0, activity.mTextureRegionLevel, activity.getVertexBufferObjectManager());
			mLevel = pLevel;
			
			// Row 0 holds levels 0 to 3 and row 1 every later level. Level 5 gives i = 1, pX =
			// centerX - 225 + 150 = centerX - 75 and pY = centerY - 75 + 150 = centerY + 75, so
			// columns and rows are 150 apart around the screen centre.
			int i = (mLevel < 4) ? 0 : 1;
			
			float centerX = (activity.width - activity.mTextureRegionLevel.getWidth()) / 2 + offset_x;
			float centerY = (activity.height - activity.mTextureRegionLevel.getHeight()) / 2 + offset_y;
			
			float pX = centerX - 300 + 75 + (150 * (mLevel - i * 4));
			float pY = centerY - 150 + 75 + (150 * i);
			
			// The text is limited to one character, so only levels up to 9 can show their number;
			// the number is visible only once the level is done.
			mNumber = new Text(0, 0, activity.mFont114, (mLevel + 1) + "", 1, new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
			mNumber.setPosition(this.getWidth() / 2 - mNumber.getWidth() / 2 + number_offset_x, this.getHeight() / 2 - mNumber.getHeight() / 2 + number_offset_y);
			this.attachChild(mNumber);

			this.setPosition(pX, pY);
		}
		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
			// Only the down event selects; every event is reported as handled.
			if(pSceneTouchEvent.isActionDown())
				onLevelSelected(mLevel);
			return true;
		}
		/**
		 * Picks the frame for this level within pStage; the frame index is passed to
		 * stopAnimation.
		 */
		public void setImage(int pStage){
			int pStatus = Levels.getInstance().getLevelStatus(pStage, mLevel);
			mNumber.setAlpha(pStatus == Levels.STATUS_DONE ? 1 : 0);

			// Locked and done levels are excluded, so the star marker goes only on a level with a stored
			// code; if several match, the last button processed wins.
			if(pStatus != Levels.STATUS_DONE && pStatus != Levels.STATUS_LOCKED && !getCode(pStage, mLevel).equals("")){
				stopAnimation(0);
				mBarcodeStar.setPosition(getX(), getY() + 24 * 1.5f + 3);
				mBarcodeStar.setIgnoreUpdate(false);
			}

			// A scanner marker goes on an unlocked level with no code. A locked level shows frame
			// 8 if it has its own code, frame 7 if the level before it has one, otherwise 6; any
			// other status shows its diamond count.
			if(pStatus == Levels.STATUS_UNLOCKED && getCode(pStage, mLevel).equals("")){
				stopAnimation(0);
				mBarcodeScanner.setPosition(getX(), getY() + 24 * 1.5f + 3);
				mBarcodeScanner.setIgnoreUpdate(false);
			}else if(pStatus == Levels.STATUS_LOCKED){
				stopAnimation(6);
				if(!getCode(pStage, mLevel).equals("")){
					stopAnimation(8);
				}else if(!getCode(mLevel == 0 ? pStage - 1 : pStage, mLevel == 0 ? 7 : mLevel - 1).equals("")){
					stopAnimation(7);
				}
			}else{
				this.stopAnimation(getStarsCount(pStage, mLevel));
			}
		}
	}
	/**
	 * Switches between three modes: in touch mode each frame shows the selected stage's name and
	 * follows the hover menu's surety; in auto mode a fade-in runs instead; in the wait mode it
	 * holds until surety reaches 0.99, then returns to touch mode.
	 */
	class StageName extends Text{
		private static final int ANIMATION_AUTO = 1, ANIMATION_TOUCH = 2, ANIMATION_WAIT_FOR_SURITY = 3;
		private int mAnimation = ANIMATION_TOUCH;
		private String mText = "";
		public StageName(float pX, float pY, Font pFont, String pString, int pMaxLetters,
				TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX, pY, pFont, pString, pMaxLetters, pTextOptions, pVertexBufferObjectManager);
		}
		
		public IUpdateHandler getUpdateHandler(){
			return mUpdateHandler;
		}
		private IUpdateHandler mUpdateHandler = new IUpdateHandler(){
			@Override
			public void onUpdate(float pSecondsElapsed) {
				animate();
			}
			@Override
			public void reset() {
			}
		};

		public void animate(){
			if(mAnimation == ANIMATION_TOUCH) animateOnTouch();
			if(mAnimation == ANIMATION_WAIT_FOR_SURITY && mLayerStages.getSurety() >= 0.99f){
				mAnimation = ANIMATION_TOUCH;
			}
		}
		private void animateOnTouch(){
			if(!mText.equals(Levels.getInstance().mLevelsNames[mLayerStages.getSelectedButton()])){
				this.setText(Levels.getInstance().mLevelsNames[mLayerStages.getSelectedButton()]);
			}
			// Opacity follows the hover menu's surety value on every frame in touch mode.
			this.setAlpha(mLayerStages.getSurety());
		}
		
		public void animateToText(String pString){
			// Auto mode stops the per-frame handler from overwriting the alpha while the 0.25
			// second fade runs.
			mAnimation = ANIMATION_AUTO;
			this.setAlpha(0);
			this.setText(pString);
			this.registerEntityModifier(new AlphaModifier(0.25f, 0, 1, new IEntityModifier.IEntityModifierListener(){
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					mAnimation = ANIMATION_WAIT_FOR_SURITY;
				}
			}));
		}
	}
	
	
	/* barcode scanning for unlocking levels */
	public void scan(int pStage, int pLevel){
		// onReceiveCode later checks these two fields to know which level the scanned code belongs
		// to.
		requestedCodeStage = pStage;
		requestedCodeLevel = pLevel;
		activity.getCodeFromScanner();
	}
	private void onLevelSelected(int pLevel){
		// Three cases: an unlocked level without a code starts a scan, any status other than
		// unlocked or done either scans or plays the refusal sound, and the rest (unlocked with a
		// code, or done) loads the level.
		int pStage = mLayerStages.getSelectedButton();
		
		int pLevelStatus = Levels.getInstance().getLevelStatus(pStage, pLevel);
		
		// An unlocked level without a code needs a scan before it can be played.
		if(pLevelStatus == Levels.STATUS_UNLOCKED && getCode(pStage, pLevel).equals("")){
			activity.getAudio().playSound(Audio.SOUND_CLICK);
			scan(pStage, pLevel);
		}else if(pLevelStatus != Levels.STATUS_UNLOCKED && pLevelStatus != Levels.STATUS_DONE){
			// a locked level can be scanned once the previous level has a code
			if(getCode(pStage, pLevel).equals("") && !getCode(pLevel == 0 ? pStage - 1 : pStage, pLevel == 0 ? 7 : pLevel - 1).equals("")){
				scan(pStage, pLevel);
			}else{
				activity.getAudio().playSound(Audio.SOUND_CLACK);
			}
		}else{
			activity.getAudio().playSound(Audio.SOUND_CLICK);
			// The game scene loads the selected stage and level before it becomes the current
			// scene; the callback shows the joystick and statistics.
			SceneGame.getInstance().loadLevel(mLayerStages.getSelectedButton(), pLevel);
			activity.setCurrentScene(SceneGame.getInstance(), Color.BLACK, new ICallback(){
				@Override
				public boolean run() {
					Hud.getInstance().showJoystick();
					Hud.getInstance().showStatistics();
					return true;
				}
			});
		}
	}

	public void onReceiveCode(String pCode){
		// Nothing is stored unless the code is non-empty, a request is pending, and the requested
		// level has no code yet.
		if(
				pCode != null && !pCode.isEmpty() &&
				requestedCodeStage >= 0 &&
				requestedCodeLevel >= 0 &&
				getCode(requestedCodeStage, requestedCodeLevel).equals("")
		){
			// check type of code
			
			boolean pCodeOK = true;
			try {
				// Each character must parse as a single digit; any other character sets pCodeOK to
				// false. With the length check, "12345678" passes, while "1234567A" and "1234567"
				// both fail.
				for(char character : pCode.toCharArray()){
					Integer.parseInt( Character.toString(character) );
				}
			}catch(Exception e){
				pCodeOK = false;
			}
			if(pCode.length() < 8) pCodeOK = false;
			
			if(pCodeOK){
				// The code is converted before the duplicate check, so the comparison uses the
				// same form that gets stored.
				pCode = Tools.extrapolateEan(pCode);
				
				// check if code is already in use
				for(int i = 0; i < Levels.getInstance().getNumStages(); i++){
					// A match shows a popup and breaks out of both loops; the popup button closes
					// through activity.goBack.
					for(int j = 0; j < Levels.getInstance().getNumLevels(i); j++)
						if(getCode(i, j).equals(pCode)){
							pCodeOK = false;
							Popup p = new Popup(activity.getCamera());
							p.addButton(new PopupButton(
									"Code already in use",
									"buttons/barcode.png"){
								@Override
								public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
									if(pSceneTouchEvent.isActionDown()){
										activity.getAudio().playSound(Audio.SOUND_CLICK);
										activity.goBack();
									}
									return true;
								}
							});
							activity.setPopup(p.build(), true);
							break;
						}
					if(!pCodeOK) break;
				}
			}else{
				Popup p = new Popup(activity.getCamera());
				p.addButton(new PopupButton(
						"Code type not supported",
						"buttons/barcode.png"){
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if(pSceneTouchEvent.isActionDown()){
							activity.getAudio().playSound(Audio.SOUND_CLICK);
							activity.goBack();
						}
						return true;
					}
				});
				activity.setPopup(p.build(), true);
			}
			if(pCodeOK){
				// Stored as level_code_<stage>_<level>, e.g. "level_code_1_3" for stage 1, level
				// 3, then written out with savePrefs.
				activity.setPrefs().putString("level_code_" + requestedCodeStage + "_" + requestedCodeLevel, pCode);
				activity.savePrefs();
			}
		}
		
		// The request is cleared in every case, including rejected or duplicate codes.
		requestedCodeStage = -1;
		requestedCodeLevel = -1;
	}
	private static String getCode(int pStage, int pLevel){
		// An empty string means no code is stored; every check in the menu compares against "".
		return activity.getPrefs().getString("level_code_" + pStage + "_" + pLevel, "");
	}
	private static int getStarsCount(int pStage, int pLevel){
		// Defaults to 0 when nothing is stored; setImage uses it directly as a frame index.
		return activity.getPrefs().getInt("level_diamonds_" + pStage + "_" + pLevel, 0);
	}
	
	
}
