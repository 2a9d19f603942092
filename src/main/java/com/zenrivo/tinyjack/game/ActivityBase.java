/*
 * Hosts the whole game as one AndEngine activity. It sizes a landscape camera to the screen's
 * aspect ratio and shows a splash scene. A moment later it loads all textures, fonts and sounds,
 * then hands control to the startup scene through a HUD color transition. Scenes change through
 * setCurrentScene and popups through setPopup, which keep the current scene, a stack of open
 * popups and the banner visibility in step. goBack unwinds that stack first, then walks back from
 * game to menu to startup. Shared preferences, barcode scanning and the ad banner are also reached
 * through this class.
 */
package com.zenrivo.tinyjack.game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zenrivo.tinyjack.level.Levels;
import com.zenrivo.tinyjack.lib.zxing.config.ZXingLibConfig;
import com.zenrivo.tinyjack.lib.zxing.integrator.IntentIntegrator;
import com.zenrivo.tinyjack.lib.zxing.integrator.IntentResult;

import java.util.ArrayList;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * The protected texture regions, fonts and camera size fields are read by the rest of the app. The
 * regions and fonts are filled in onLoadResources, so they are null until that deferred load has
 * run.
 */
public class ActivityBase extends SimpleBaseGameActivity {

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// CONSTANTS
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	
	public final static int DEFAULT_CAMERA_HEIGHT = 480;
	
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// SINGLETON
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	
	/** The static variable storing instance of this class. */
	public static ActivityBase instance;
	/**
	 * Set in onCreateEngineOptions and reset to null in finish, so this returns null before the
	 * engine options are built and after the activity finishes.
	 */
	public static ActivityBase getInstance() { return instance; }
	
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// MEMBER
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	/** The stack of open popups and the current scene. */
	private ArrayList<Popup> mActivePopups = new ArrayList<Popup>();
	/**
	 * The scene last made current, or the splash scene until startApp runs. goBack branches on its
	 * type, and the quit button nulls it before finishing.
	 */
	private SceneGeneric mCurrentScene;
	
    /** The camera used. */
	private SmoothCamera mCamera;
	
	/** The calculated camera width which will be used for the rest of the app. */
	protected int width;
	/** The camera height which will be used for the rest of the app. */
	protected int height;
	
	/** The audio instance. */
	private Audio mSounds;
		
	/**
	 * Static, so the lazily created editor and preferences outlive a single activity instance.
	 * finish does not reset them, and every setPrefs caller shares this one editor until savePrefs
	 * commits it.
	 */
	private static SharedPreferences.Editor mEditor;
	private static SharedPreferences mPrefs;
	
	/** Zxing Library for barcode-scanning. */
	private ZXingLibConfig zxingLibConfig;
	
	/**
	 * Holds only the splash image. It is loaded in onCreateResources and unloaded by
	 * cleanSplashTextures.
	 */
	private BitmapTextureAtlas mTextureAtlasSplash;
	/**
	 * Created only when Advertising.ads_enabled() returns true; every ads method checks the same
	 * flag before touching it.
	 */
	protected AdView mAdView;
	/**
	 * Root view holding the render surface and, when ads are on, the banner layered above it.
	 */
	private FrameLayout mFrameLayout;
	
	protected TextureRegion mTextureRegionSplash;

	/**
	 * The regions below are assigned in onLoadResources at fixed pixel offsets inside three shared
	 * atlases.
	 */
	protected TextureRegion mTextureRegionStartup;
	protected TiledTextureRegion mTextureRegionLevelPointStars;
	protected TextureRegion mTextureRegionBackButton;
	protected TextureRegion mTextureRegionPlay;
	protected TiledTextureRegion mTextureRegionSettings;

	protected TextureRegion mTextureRegionButton256;
	protected TextureRegion mTextureRegionButton768;
	protected TextureRegion mTextureRegionButton512;
	protected TextureRegion mTextureRegionButtonPlay;
	protected TextureRegion mTextureRegionButtonQuit;
	protected TiledTextureRegion mTextureRegionLevel;
	
	protected TextureRegion mTextureRegionBarcodeScanner;
	protected TextureRegion mTextureRegionBarcodeStar;
	protected TextureRegion mTextureRegionBarcode;
	protected TiledTextureRegion mTextureRegionStars;
	
	protected AnimatedSprite mStars;
	protected TextureRegion mTextureRegionHintStar;
	protected TextureRegion mTextureRegionHintTime;
	protected AnimatedSprite mControllerJump;
	protected TiledTextureRegion mTextureRegionController;
	protected TiledTextureRegion mTextureRegionEdges;
	
	protected TiledTextureRegion mTextureRegionEnemy;
	protected TiledTextureRegion mTextureRegionPlayer;
	protected TiledTextureRegion mTextureRegionTrapsFluid;
	protected TextureRegion mTextureRegionTrapsSpring;
	protected TextureRegion mTextureRegionTrapsSting;
	protected TiledTextureRegion mTextureRegionTrapsRemove;
	protected TextureRegion mTextureRegionBubblesplash;
	protected TextureRegion mTextureRegionCheckpoint;
	protected TextureRegion mTextureRegionBullet;
	protected TiledTextureRegion mTextureRegionCollectableStar;
	protected TiledTextureRegion mTextureRegionCollectableTime;
	
	/**
	 * Filled in order from stage 1 to stage 7, so index 0 holds stage 1 and there are seven
	 * entries in all.
	 */
	protected ArrayList<TextureRegion> mTextureRegionStages = new ArrayList<TextureRegion>();
	
	/**
	 * Each font has its own 1024 by 256 atlas. mFont20 is white and the others are black, at the
	 * point sizes their names show.
	 */
	protected Font mFont20;
	protected Font mFont25;
	protected Font mFont48;
	protected Font mFont114;
	
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// ENGINE
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		
		// Published first; finish sets it back to null.
		instance = this;
		
		// Static singletons may still hold objects from an earlier activity in the same process,
		// so they are cleared before this instance builds anything.
		Hud.clear();
		SceneStartup.clear();
		SceneMenu.clear();
		SceneGame.clear();
		Levels.clear();
		
		// camera
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Camera width keeps the screen's aspect ratio at a fixed height of 480. Multiplying
		// before the integer division keeps precision: a 1280 by 720 display gives 1280 * 480 /
		// 720 = 853, and an 800 by 480 display gives 800.
		this.width = dm.widthPixels * DEFAULT_CAMERA_HEIGHT / dm.heightPixels;
		this.height = DEFAULT_CAMERA_HEIGHT;
		
		mSounds = new Audio();
		zxingLibConfig = new ZXingLibConfig();
		zxingLibConfig.useFrontLight = true;
		
		// The SmoothCamera starts at the origin with the computed size. 800 and 200 are its
		// maximum scroll speeds along x and y, and 0.24 is its maximum zoom change rate.
		mCamera = new SmoothCamera(0.0f, 0.0f, width, height, 800, 200f, 0.24f);
		// RatioResolutionPolicy keeps the width:height ratio. Since that ratio already matches the
		// screen apart from rounding, the surface fills the landscape display.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(this.width, this.height), mCamera);
		
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
		
		// audio settings
		
		engineOptions.getAudioOptions().setNeedsMusic(true);
		// AndEngine creates its music and sound managers only when these flags are set, so both
		// are needed before any audio can be loaded.
		engineOptions.getAudioOptions().setNeedsSound(true);
		
		// Runs on every activity creation, before any game resource is loaded.
		DataMigration.migrate(this.getApplicationContext());
		
		return engineOptions;
	}
	
	// Splash Screen - only graphics
	
	protected void onCreateResources() {
		// Only the splash atlas is built in the engine's resource phase, so the splash scene can
		// appear quickly; everything else waits for onLoadResources.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		// A 1024 by 512 atlas with the splash image at its top-left corner.
		mTextureAtlasSplash = new BitmapTextureAtlas(this.getTextureManager(), 1024, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR_PREMULTIPLYALPHA); 
		
		this.mTextureRegionSplash = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlasSplash, this, "popups/splash.png", 0, 0); 
		
		getTextureManager().loadTexture(mTextureAtlasSplash);
	}
	
	/**
	 * Builds all game textures, fonts, sounds and the scene singletons after the splash is on
	 * screen, then runs the callback. It is called once, from the timer set in onCreateScene.
	 */
	private void onLoadResources(final ICallback callback) {

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		FontFactory.setAssetBasePath("font/");
		
		// Three 1024 by 1024 atlases. Each region below is placed at a hand-chosen x, y offset, so
		// a resized image or a new region must not overlap its neighbors or cross the 1024 edge.
		final BitmapTextureAtlas mTextureAtlasSprites = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR_PREMULTIPLYALPHA); 
		final BitmapTextureAtlas mTextureAtlasMenu = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR_PREMULTIPLYALPHA); 
		final BitmapTextureAtlas mTextureAtlasBoxes = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Each atlas first gets a full-size image at 0, 0; the regions below are then drawn over
		// it at their own offsets.
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasSprites, this, "clear_1024_1024.png", 0, 0); 
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasMenu, this, "clear_1024_1024.png", 0, 0); 
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasBoxes, this, "clear_1024_1024.png", 0, 0); 
		
		// [0] | BARCODE - /assets/gfx/buttons/

		this.mTextureRegionController = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureAtlasSprites, this, "buttons/controller.png", 1, 386, 1, 4);
		this.mTextureRegionBarcode = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasSprites, this, "buttons/barcode.png", 162, 723);
		this.mTextureRegionBarcodeStar = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasSprites, this, "buttons/barcode_star.png", 419, 772);
		this.mTextureRegionBarcodeScanner = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasSprites, this, "buttons/barcode_scanner.png", 419, 929);
		
		// [1] | BUTTONS - /assets/gfx/buttons/
		
		this.mTextureRegionPlay = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasMenu, this, "buttons/play.png", 669, 1);
		// Settings sheet is 3 columns by 2 rows, six frames, on the menu atlas.
		this.mTextureRegionSettings = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureAtlasMenu, this, "buttons/settings.png", 797, 112, 3, 2);
		this.mTextureRegionBackButton = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasSprites, this, "buttons/back.png", 548, 946);
		this.mTextureRegionButtonQuit = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasMenu, this, "buttons/button_quit.png", 797, 259);
		this.mTextureRegionButtonPlay = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasMenu, this, "buttons/button_play.png", 797, 370);
		// Level buttons come from the boxes atlas as 6 by 2 tiles, twelve frames.
		this.mTextureRegionLevel = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureAtlasBoxes, this, "buttons/levelbutton.png", 1, 402, 6, 2);
		this.mTextureRegionButton768 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasBoxes, this, "buttons/box768.png", 1, 1);
		this.mTextureRegionButton512 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasBoxes, this, "buttons/box512.png", 1, 659);
		this.mTextureRegionButton256 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasSprites, this, "buttons/box256.png", 419, 515);

		// [2] | HUD - /assets/gfx/hud/
		
		this.mTextureRegionStars = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureAtlasMenu, this, "hud/stars.png", 540, 1, 1, 6);
		this.mTextureRegionEdges = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureAtlasSprites, this, "hud/edges.png", 510, 992, 2, 2);
		
		// [3] POPUPS - /assets/gfx/popups/
		
		this.mTextureRegionLevelPointStars = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureAtlasSprites, this, "popups/stars_lvl_finished.png", 162, 386, 1, 7);
		this.mTextureRegionStartup = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasMenu, this, "popups/startup.png", 1, 1);
		
		// [4] | SPRITES - /assets/gfx/ */
		
		this.mTextureRegionPlayer = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureAtlasSprites, this, "player.png", 1, 1, 8, 3);
		this.mTextureRegionTrapsFluid = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureAtlasSprites, this, "fluid.png", 1, 887, 1, 7);
		this.mTextureRegionTrapsSpring = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasSprites, this, "spring.png", 1, 958);	
		
		this.mTextureRegionBubblesplash = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasSprites, this, "bubblesplash.png", 62, 887);
		this.mTextureRegionTrapsSting = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasSprites, this, "sting.png", 62, 952);
		// A single row of four frames.
		this.mTextureRegionTrapsRemove = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureAtlasSprites, this, "remove.png", 419, 946, 4, 1);
		this.mTextureRegionCheckpoint = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasSprites, this, "checkpoint.png", 419, 979);
		this.mTextureRegionBullet = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasSprites, this, "bullet.png", 510, 979);
		
		this.mTextureRegionCollectableStar = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureAtlasSprites, this, "star.png", 419, 386, 4, 2);
		this.mTextureRegionCollectableTime = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureAtlasSprites, this, "time.png", 162, 880, 4, 2);
		
		// [6] | HUD STATUSBAR - /assets/gfx/
		
		this.mTextureRegionHintStar = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasMenu, this, "hint_point.png", 1, 948);
		this.mTextureRegionHintTime = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasMenu, this, "hint_time.png", 258, 948);
		
		// [7] | ENEMY & SCENERY - /assets/gfx/

		this.mTextureRegionEnemy = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureAtlasSprites, this, "enemy.png", 676, 386, 2, 4);
		
		// [8] | STAGES - /assets/gfx/stages/
		
		this.mTextureRegionStages.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasMenu, this, "stages/stage_1.png", 1, 691));
		this.mTextureRegionStages.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasMenu, this, "stages/stage_2.png", 258, 691));
		this.mTextureRegionStages.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasMenu, this, "stages/stage_3.png", 515, 691));
		this.mTextureRegionStages.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasMenu, this, "stages/stage_4.png",  1, 434));
		this.mTextureRegionStages.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasMenu, this, "stages/stage_5.png", 258, 434));
		this.mTextureRegionStages.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasMenu, this, "stages/stage_6.png", 515, 434));
		// Stage 7 sits apart from the other six, which form two rows of three at y 691 and y 434.
		this.mTextureRegionStages.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureAtlasMenu, this, "stages/stage_7.png", 540, 152));

		// Laden der Textureninformationen
		getEngine().getTextureManager().loadTexture(mTextureAtlasSprites);
		getEngine().getTextureManager().loadTexture(mTextureAtlasMenu);
		getEngine().getTextureManager().loadTexture(mTextureAtlasBoxes);
		
		// Schriftarten
		
		final BitmapTextureAtlas mFontTexture20 = new BitmapTextureAtlas(this.getTextureManager(), 1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final BitmapTextureAtlas mFontTexture25 = new BitmapTextureAtlas(this.getTextureManager(), 1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final BitmapTextureAtlas mFontTexture48 = new BitmapTextureAtlas(this.getTextureManager(), 1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final BitmapTextureAtlas mFontTexture114 = new BitmapTextureAtlas(this.getTextureManager(), 1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		mFont20 = FontFactory.createFromAsset(this.getFontManager(), mFontTexture20, this.getAssets(), "OLIVERSB.ttf", 20, true, Color.WHITE);
		mFont25 = FontFactory.createFromAsset(this.getFontManager(), mFontTexture25, this.getAssets(), "OLIVERSB.ttf", 25, true, Color.BLACK);
		mFont48 = FontFactory.createFromAsset(this.getFontManager(), mFontTexture48, this.getAssets(), "OLIVERSB.ttf", 48, true, Color.BLACK);
		mFont114 = FontFactory.createFromAsset(this.getFontManager(), mFontTexture114, this.getAssets(), "OLIVERSB.ttf", 114, true, Color.BLACK);
		
		// prepareLetters renders these glyphs into the font atlases ahead of first use; mFont20
		// gets only digits.
		mFont20.prepareLetters("0123456789".toCharArray());
		mFont25.prepareLetters("abcdefghijklmnopqrstuvwxyz!?'".toCharArray());
		mFont48.prepareLetters("learntoflyupsidwgrckhxwm'".toCharArray());
		
		getTextureManager().loadTexture(mFontTexture20);
		getTextureManager().loadTexture(mFontTexture25);
		getTextureManager().loadTexture(mFontTexture48);
		getTextureManager().loadTexture(mFontTexture114);
		// Each font's atlas is loaded before the font itself is registered with the font manager.
		getFontManager().loadFont(mFont20);
		getFontManager().loadFont(mFont25);
		getFontManager().loadFont(mFont48);
		getFontManager().loadFont(mFont114);
		
		// sound and music ids to load
		mSounds.loadResources(new int[] {Audio.SOUND_CLICK, Audio.SOUND_CLACK, Audio.SOUND_WALK, Audio.SOUND_JUMP, Audio.SOUND_LAND, Audio.SOUND_GET_STAR, Audio.SOUND_GET_TIME, Audio.SOUND_BUBBLE, Audio.SOUND_TIC, Audio.SOUND_TAC, Audio.SOUND_POSITIVE, Audio.SOUND_NEGATIVE, Audio.SOUND_BORING, Audio.MUSIC_SONG_1});
		
		// The three scene singletons are requested only here, after all regions and fonts above
		// are set.
		SceneStartup.getInstance();
		SceneMenu.getInstance();
		SceneGame.getInstance();
		
		// Hands control back to onCreateScene's callback, which calls startApp.
		callback.run();
	}

	/**
	 * Returns the splash scene at once and schedules the full load 0.1 seconds later, so the
	 * engine can draw the splash before the long loading work runs on the update thread.
	 */
	protected Scene onCreateScene() {

		// set update frames per second logging
		this.mEngine.registerUpdateHandler(new FPSLogger());
		
		this.mCurrentScene = new SceneSplash();
		
		this.mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// The handler unregisters itself when it fires, so the load runs just once.
				mEngine.unregisterUpdateHandler(pTimerHandler);
				
				onLoadResources(new ICallback() {

					public boolean run() {
						startApp();
						return true;
					}
				});
			}
		}));
		
		return this.mCurrentScene;
	}
	
	/**
	 * Runs after onLoadResources. It attaches the HUD to the camera, starts the music if audio is
	 * ready, and transitions to the startup scene with color code -1 and no finish callback.
	 */
	private void startApp() {
		mCamera.setHUD(Hud.getInstance());	
		
		if(getAudio() != null && getAudio().isInitialized()) {
			getAudio().playMusic(Audio.MUSIC_SONG_1);
		}
		
		setCurrentScene(SceneStartup.getInstance(), -1, null);
	}
	
	/**
	 * Drops the splash region and unloads its atlas. The atlas field itself stays set, so a second
	 * call unloads it again.
	 */
	public void cleanSplashTextures() {
		if(this.mTextureAtlasSplash != null) {
			this.mTextureRegionSplash = null; // Speicher freigeben
			mEngine.getTextureManager().unloadTexture(mTextureAtlasSplash);
		}
	}
	
	/**
	 * Switches immediately: pauses the outgoing scene, resumes the incoming one and makes it the
	 * engine's scene. The banner is shown only while the menu scene is current and hidden for
	 * every other scene. A null scene throws at resumeScene after the old scene is already paused.
	 */
	public void setCurrentScene(SceneGeneric scene) {
		if(mCurrentScene != null){
			mCurrentScene.pauseScene();
			mCurrentScene = null;
		}

		mCurrentScene = scene;
		mCurrentScene.resumeScene();
		
		getEngine().setScene(mCurrentScene);
		
		if(scene instanceof SceneMenu) {
			adsShow();
		} else {
			adsHide();
		}
		
	}
	
	/**
	 * Switches through a HUD transition. startTransition receives a callback that performs the
	 * actual switch, plus callbackFinished, which may be null.
	 */
	public void setCurrentScene(final SceneGeneric scene, int colorCode, ICallback callbackFinished) {
		Hud.getInstance().startTransition(colorCode, new ICallback() { public boolean run() {
			setCurrentScene(scene);
			return true;
		}}, callbackFinished);
	}
	
	/**
	 * Regaining focus reloads the audio settings and restarts the music that onPause stopped;
	 * losing focus does nothing here.
	 */
	public synchronized void onWindowFocusChanged(boolean hasWindowFocus){
		if(hasWindowFocus && getAudio() != null && getAudio().isInitialized()) {
			getAudio().loadSettings();
			getAudio().playMusic(Audio.MUSIC_SONG_1);
		}
	}
		
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		// Music is stopped and both music and sound listening are turned off before the activity
		// pauses.
		if(getAudio() != null && getAudio().isInitialized()) {
			getAudio().stopMusic(true);
			getAudio().setListenMusic(false, false);
			getAudio().setListenSound(false, false);
		}
		
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}
	
	/**
	 * Back handling in priority order: close the top popup if there is one; otherwise step back
	 * from menu to startup or from game to menu; on any other scene, open a quit confirmation.
	 * Scene changes are posted to the update thread because AndEngine scene graphs are modified
	 * there, while this method may be called from the UI thread.
	 */
	public void goBack(){
		getAudio().playSound(Audio.SOUND_CLICK);
		Hud.getInstance().hidePopup();
		
		// mActivePopups works as a stack whose last element is the visible popup; closing it means
		// clearing it and removing it.
		if(mActivePopups.size() > 0) {
			mActivePopups.get(mActivePopups.size() - 1).clearPopup();
			mActivePopups.remove(mActivePopups.size() - 1);
		} else {
			if (mCurrentScene instanceof SceneMenu) {
				runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						// When SceneMenu.goBack returns false, the menu has nowhere left to go
						// back within itself, so the menu is detached and the startup scene is
						// shown.
						if(!SceneMenu.getInstance().goBack()) {
							SceneMenu.getInstance().detach();
							setCurrentScene(SceneStartup.getInstance(), -1, null);
						}
					}
				});
				
			} else if (mCurrentScene instanceof SceneGame) {
				runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						SceneGame.getInstance().detach();
						setCurrentScene(SceneMenu.getInstance(), Color.BLACK, null);				
						// Leaving a game refreshes the banner, which setCurrentScene shows again
						// once the menu is active.
						adsRefresh();
					}
				});
				
			} else {
				Popup popup;
				popup = new Popup(getCamera());
				
				// The quit button transitions to black, then nulls the current scene and finishes
				// the activity inside the transition callback.
				popup.addButton(new PopupButton("", new Sprite(0, 0, mTextureRegionButtonQuit, getVertexBufferObjectManager())) {
					@Override
					public boolean onAreaTouched(TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
						if(sceneTouchEvent.isActionDown()){
							getAudio().playSound(Audio.SOUND_CLICK);
							
							Hud.getInstance().startTransition(Color.BLACK, new ICallback() { public boolean run() {
								mCurrentScene = null;
								ActivityBase.this.finish();
								return true;
							}}, null);
						}
						
						return true;
					}
				});
				
				popup.addButton(new PopupButton("", new Sprite(0, 0, mTextureRegionButtonPlay, getVertexBufferObjectManager())) {
					@Override
					public boolean onAreaTouched(TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
						if(sceneTouchEvent.isActionDown()){
							// Calling goBack here closes this popup, because it was pushed onto
							// the stack below.
							goBack();
						}
						
						return true;
					}
				});
				
				popup.addText("Are you sure you want to quit?");
				
				// Pushed with addToStack true, so the next back press or the play button pops it.
				this.setPopup(popup.build(), true);
			}
		}
	}
	
	@Override
	public void finish() {
		// Clears the same static singletons as onCreateEngineOptions, and the instance too, so
		// none of them keeps referring to this activity after it finishes.
		Hud.clear();
		SceneStartup.clear();
		SceneMenu.clear();
		SceneGame.clear();
		Levels.clear();
		instance = null;
		
		super.finish();
	}
		
	/**
	 * Shows a popup on the HUD. With no popup open, it is shown at once and pushed if addToStack
	 * is true. Otherwise the current top is cleared and the new popup attached 0.35 seconds later,
	 * replacing the top of the stack if addToStack is true; if it is false, the cleared popup
	 * stays on the stack. A popup shown with addToStack false on an empty stack is not tracked, so
	 * goBack only hides the HUD popup layer for it.
	 */
	public void setPopup(final Popup popup, final boolean addToStack) {
		
		if(mActivePopups.size() == 0) {
			Hud.getInstance().showPopup();
			if(addToStack) mActivePopups.add(popup);
			Hud.getInstance().setChildScene(popup, false, false, true);
		} else {
			mActivePopups.get(mActivePopups.size() - 1).clearPopup();
			
			// The false argument means the timer fires once and is not reset.
			mEngine.registerUpdateHandler(new TimerHandler(0.35f, false, new ITimerCallback() {
				public void onTimePassed(final TimerHandler pTimerHandler) {
					if(addToStack) {
						mActivePopups.remove(mActivePopups.size() - 1);
						mActivePopups.add(popup);
					}
					
					Hud.getInstance().setChildScene(popup, false, false, true);
				}
			}));
		}
		
	}
	
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// HELPER
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	public SmoothCamera getCamera() { return this.mCamera; }
	public Scene getScene() { return this.mCurrentScene; }
	public Audio getAudio() { return this.mSounds; }
	
	/**
	 * Loads the default shared preferences lazily, once per process, because the field is static.
	 */
	public SharedPreferences getPrefs(){
		if(mPrefs == null){
			mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		}
		
		return mPrefs;
	}
	
	/**
	 * Returns one shared editor; edits from all callers accumulate in it until savePrefs commits
	 * them.
	 */
	public SharedPreferences.Editor setPrefs(){
		if(mEditor == null){
			mEditor = getPrefs().edit();
		}
		
		return mEditor;
	}
	
	/**
	 * Commits synchronously. If setPrefs was never called, there is nothing to commit and only an
	 * error is logged.
	 */
	public void savePrefs(){		
		if(mEditor == null) {
			Log.e("error", "preferences have not been initialized before saving changes! " +
					"Maybe nothing has changed before trying to save.");
		} else {
			mEditor.commit();
		}
	}
	
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// ZXING Barcode-Scanner
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	
	public void getCodeFromScanner() {
		// Starts the scanner activity; its answer arrives in onActivityResult under
		// IntentIntegrator.REQUEST_CODE.
		IntentIntegrator.initiateScan(this, zxingLibConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
			// request code of the barcode scanner
			case IntentIntegrator.REQUEST_CODE:
				// A non-null result with null contents leaves the scene unchanged but still
				// refreshes the banner.
				IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			
				// process received data here
				if(scanResult != null) {
					String result = scanResult.getContents();
					if(result != null) {
						SceneMenu.getInstance().onReceiveCode(result);
						// Switches directly, without a transition, right after the code has been
						// handed to the menu.
						setCurrentScene(SceneMenu.getInstance());
					}
					
					adsRefresh();
				}
				break;
		}
	}
	
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// ADS
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	
	public void adsShow() {
		// Each ad method checks the flag first because mAdView exists only when ads are enabled.
		// It posts the change to the UI thread because Android views may be touched only there,
		// while these calls come from engine code.
		if(Advertising.ads_enabled()) {
			this.runOnUiThread(new Runnable() {
				public void run() {
					mAdView.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	public void adsHide() {
		if(Advertising.ads_enabled()) {
			this.runOnUiThread(new Runnable() {
				public void run() {
					mAdView.setVisibility(View.GONE);
				}
			});
		}
	}
	
	public void adsRefresh() {
		if(Advertising.ads_enabled()) {
			this.runOnUiThread(new Runnable() {
				public void run() {
					// Replaces the banner's content with a fresh request built by
					// Advertising.requestAd.
					mAdView.loadAd(Advertising.requestAd());
				}
			});
		}
	}
	
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// ADDITIONALLY LAYOUT
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	
	@Override
	protected void onSetContentView() {
		// Replaces AndEngine's default content view with a FrameLayout so the banner can be
		// layered over the render surface.
		mFrameLayout = new FrameLayout(this);

		// Create the layout for the whole frame.
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		// Create the layout for the adMobView.
		FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);

		// Create the adView:
		if(Advertising.ads_enabled()) {
			// The banner starts hidden and an ad is requested at once, so one may already be
			// loaded when setCurrentScene first shows the menu.
			this.mAdView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID"); 
			this.mAdView.refreshDrawableState();
			this.mAdView.setVisibility(View.GONE);
			this.adsRefresh();
		}
		
		// The surface view renders this engine, sized with the layout params that the base
		// activity computes.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.getEngine(), this);

		FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(createSurfaceViewLayoutParams());

		this.mFrameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		// Added after the surface, so the FrameLayout draws the banner on top of the game at the
		// top-left corner.
		if(Advertising.ads_enabled()) this.mFrameLayout.addView(mAdView, adViewLayoutParams);
		
		this.setContentView(mFrameLayout, frameLayoutLayoutParams);
	}
}
