/*
 * Loads and plays the game's sound effects and one looping music track through AndEngine,
 * addressed by the integer constants below. The constructor only records asset paths in two
 * SparseArrays; loadResources must then be called with the wanted keys to create the Sound and
 * Music objects before playSound, playMusic or stopMusic can make any noise. Music volume is faded
 * by 0.1-second TimerHandlers registered on the engine, which share mCurrentFadingTime,
 * mCurrentMusicVolume and mCurrentMusicIndex. The listen_music and listen_sound preferences gate
 * playback and are read from and saved through the activity.
 */
package com.zenrivo.tinyjack.game;

import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.ease.EaseCubicInOut;
import org.andengine.util.modifier.ease.IEaseFunction;

public class Audio {
    public static final float BORING_TIME = 3.8f;
    /**
     * Music keys live in a separate map, but loadResources checks the sound keys first, so a music
     * key must not equal any sound key.
     */
    public static final int MUSIC_SONG_1 = 1001;
    public static final int SOUND_BORING = 2;
    public static final int SOUND_BUBBLE = 10;
    public static final int SOUND_CLACK = 4;
    public static final int SOUND_CLICK = 3;
    public static final int SOUND_GET_STAR = 5;
    public static final int SOUND_GET_TIME = 6;
    public static final int SOUND_JUMP = 8;
    public static final int SOUND_LAND = 9;
    /**
     * SOUND_POSITIVE, SOUND_NEGATIVE and SOUND_BORING are group keys: each picks a random clip
     * from its own list instead of one entry of mSoundMap.
     */
    public static final int SOUND_NEGATIVE = 1;
    public static final int SOUND_POSITIVE = 0;
    public static final int SOUND_TAC = 12;
    public static final int SOUND_TIC = 11;
    public static final int SOUND_WALK = 7;
    public static final float TIME_FADE_IN = 1.0f;
    public static final float TIME_FADE_OUT = 0.25f;

    /**
     * Static, so every Audio instance shares the activity set by the most recently built one.
     */
    private static ActivityBase activity;
    private int mCurrentMusicIndex = -1;
    private float mCurrentMusicVolume;
    private boolean mListenMusic;
    private boolean mListenSound;
    private boolean mInitialized = false;
    private SparseArray<Soundfile> mSoundMap = new SparseArray<>();
    private SparseArray<Musicfile> mMusicMap = new SparseArray<>();
    private List<Sound> mSoundPositive = new ArrayList<>();
    private List<Sound> mSoundNegative = new ArrayList<>();
    private List<Sound> mSoundBoring = new ArrayList<>();
    private int mLastSoundPositive = -1;
    private int mLastSoundNegative = -1;
    private int mLastSoundBoring = -1;
    private float mCurrentFadingTime = 0.0f;
    private IEaseFunction mFadingEase = EaseCubicInOut.getInstance();
    /**
     * Fade-in tick: the volume follows the cubic ease of the elapsed time over TIME_FADE_IN, so it
     * rises from near 0 to 1 over about ten ticks, after which the handler removes itself.
     */
    private TimerHandler mFadeIn = new TimerHandler(0.1f, new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            Audio.this.mCurrentFadingTime += 0.1f;
            Audio.this.mCurrentMusicVolume = Audio.this.mFadingEase.getPercentage(Audio.this.mCurrentFadingTime, TIME_FADE_IN);
            if (Audio.this.mMusicMap.get(Audio.this.mCurrentMusicIndex) != null && Audio.this.mMusicMap.get(Audio.this.mCurrentMusicIndex).getMusic() != null) {
                Audio.this.mMusicMap.get(Audio.this.mCurrentMusicIndex).getMusic().setVolume(Audio.this.mCurrentMusicVolume);
            }
            if (Audio.this.mCurrentFadingTime >= TIME_FADE_IN) {
                Audio.activity.getEngine().unregisterUpdateHandler(Audio.this.mFadeIn);
            }
            // This timer is not auto-resetting, so reset is needed for it to fire again on the
            // next 0.1 seconds.
            Audio.this.mFadeIn.reset();
        }
    });
    /**
     * Fade-out tick: the volume falls as one minus the eased fraction of TIME_FADE_OUT, so with
     * 0.25 seconds the elapsed time runs 0.1, 0.2, 0.3 and the third tick ends the fade.
     */
    private TimerHandler mFadeOut = new TimerHandler(0.1f, new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            Audio.this.mCurrentFadingTime += 0.1f;
            Audio.this.mCurrentMusicVolume = 1.0f - Audio.this.mFadingEase.getPercentage(Audio.this.mCurrentFadingTime, TIME_FADE_OUT);
            if (Audio.this.mMusicMap.get(Audio.this.mCurrentMusicIndex) != null && Audio.this.mMusicMap.get(Audio.this.mCurrentMusicIndex).getMusic() != null) {
                Audio.this.mMusicMap.get(Audio.this.mCurrentMusicIndex).getMusic().setVolume(Audio.this.mCurrentMusicVolume);
            }
            if (Audio.this.mCurrentFadingTime >= TIME_FADE_OUT) {
                // Pausing and rewinding to 0 makes the next musicFadeIn start the track from its
                // beginning.
                if (Audio.this.mMusicMap.get(Audio.this.mCurrentMusicIndex) != null && Audio.this.mMusicMap.get(Audio.this.mCurrentMusicIndex).getMusic() != null && Audio.this.mMusicMap.get(Audio.this.mCurrentMusicIndex).getMusic().isPlaying()) {
                    Audio.this.mMusicMap.get(Audio.this.mCurrentMusicIndex).getMusic().pause();
                    Audio.this.mMusicMap.get(Audio.this.mCurrentMusicIndex).getMusic().seekTo(0);
                }
                Audio.activity.getEngine().unregisterUpdateHandler(Audio.this.mFadeOut);
            }
            Audio.this.mFadeOut.reset();
        }
    });
    /**
     * Auto-resetting, so while registered it plays a random boring clip every 3.8 seconds until
     * stopSound(SOUND_BORING) unregisters it.
     */
    private TimerHandler mBoringTimer = new TimerHandler(BORING_TIME, true, new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            Audio.this.playBoringSound();
        }
    });

    /**
     * Holds a music key and its asset path; the Music object exists only after loadResource
     * succeeds.
     */
    class Musicfile {
        private Music mMusic;
        final int mIndex;
        final String mFile;

        public Musicfile(int pIndex, String pFile) {
            this.mIndex = pIndex;
            this.mFile = pFile;
        }

        /**
         * The path is resolved against the base path that loadResources sets first; on an
         * IOException the error is logged and mMusic stays null, which is why every user checks
         * getMusic for null.
         */
        public void loadResource() {
            try {
                this.mMusic = MusicFactory.createMusicFromAsset(Audio.activity.getEngine().getMusicManager(), Audio.activity, this.mFile);
            } catch (IOException e) {
                Debug.e(e);
            }
        }

        public Music getMusic() {
            return this.mMusic;
        }

        public int getIndex() {
            return this.mIndex;
        }
    }

    /**
     * Same pattern as Musicfile for a single sound effect; mSound stays null if loading fails.
     */
    class Soundfile {
        private Sound mSound;
        final int mIndex;
        final String mFile;

        public Soundfile(int pIndex, String pFile) {
            this.mIndex = pIndex;
            this.mFile = pFile;
        }

        public void loadResource() {
            try {
                this.mSound = SoundFactory.createSoundFromAsset(Audio.activity.getEngine().getSoundManager(), Audio.activity, this.mFile);
            } catch (IOException e) {
                Debug.e(e);
            }
        }

        public Sound getSound() {
            return this.mSound;
        }

        public int getIndex() {
            return this.mIndex;
        }
    }

    /**
     * Only registers paths and reads preferences; no audio is loaded until loadResources runs.
     */
    public Audio() {
        activity = ActivityBase.getInstance();
        loadSettings();
        initializeSound(SOUND_CLICK, "sounds/click.ogg");
        initializeSound(SOUND_CLACK, "sounds/clack.ogg");
        initializeSound(SOUND_GET_STAR, "sounds/get_star.ogg");
        initializeSound(SOUND_GET_TIME, "sounds/get_time.ogg");
        initializeSound(SOUND_WALK, "sounds/walk.ogg");
        initializeSound(SOUND_JUMP, "sounds/jump.ogg");
        initializeSound(SOUND_LAND, "sounds/land.ogg");
        initializeSound(SOUND_BUBBLE, "sounds/bubble.ogg");
        initializeSound(SOUND_TIC, "sounds/tic.ogg");
        initializeSound(SOUND_TAC, "sounds/tac.ogg");
        initializeMusic(MUSIC_SONG_1, "music/DST-GameForest.ogg");
    }

    public void loadSettings() {
        this.mListenMusic = activity.getPrefs().getBoolean("listen_music", true);
        this.mListenSound = activity.getPrefs().getBoolean("listen_sound", true);
    }

    /**
     * Marks the object initialized even when some keys fail; the result is false only when a key
     * is unknown, while files that fail to load are just logged, and an empty array returns true.
     */
    public boolean loadResources(int[] pSoundsToLoad) {
        boolean pError = false;
        SoundFactory.setAssetBasePath("mfx/");
        MusicFactory.setAssetBasePath("mfx/");
        this.mInitialized = true;
        for (int pSoundToLoad : pSoundsToLoad) {
            if (pSoundToLoad == SOUND_POSITIVE) {
                // If one clip throws, the clips before it stay in the list and the rest of the
                // group is skipped; calling this again for the same group appends the clips a
                // second time.
                try {
                    this.mSoundPositive.add(SoundFactory.createSoundFromAsset(activity.getEngine().getSoundManager(), activity, "vocals/hui_1.ogg"));
                    this.mSoundPositive.add(SoundFactory.createSoundFromAsset(activity.getEngine().getSoundManager(), activity, "vocals/hui_2.ogg"));
                    this.mSoundPositive.add(SoundFactory.createSoundFromAsset(activity.getEngine().getSoundManager(), activity, "vocals/uii.ogg"));
                    this.mSoundPositive.add(SoundFactory.createSoundFromAsset(activity.getEngine().getSoundManager(), activity, "vocals/yipie.ogg"));
                    this.mSoundPositive.add(SoundFactory.createSoundFromAsset(activity.getEngine().getSoundManager(), activity, "vocals/patau_1.ogg"));
                    this.mSoundPositive.add(SoundFactory.createSoundFromAsset(activity.getEngine().getSoundManager(), activity, "vocals/patau_2.ogg"));
                } catch (IOException e) {
                    Debug.e(e);
                }
            } else if (pSoundToLoad == SOUND_NEGATIVE) {
                try {
                    this.mSoundNegative.add(SoundFactory.createSoundFromAsset(activity.getEngine().getSoundManager(), activity, "vocals/autsch.ogg"));
                    this.mSoundNegative.add(SoundFactory.createSoundFromAsset(activity.getEngine().getSoundManager(), activity, "vocals/grr.ogg"));
                    this.mSoundNegative.add(SoundFactory.createSoundFromAsset(activity.getEngine().getSoundManager(), activity, "vocals/ohoh.ogg"));
                } catch (IOException e) {
                    Debug.e(e);
                }
            } else if (pSoundToLoad == SOUND_BORING) {
                try {
                    this.mSoundBoring.add(SoundFactory.createSoundFromAsset(activity.getEngine().getSoundManager(), activity, "vocals/pfeif.ogg"));
                    this.mSoundBoring.add(SoundFactory.createSoundFromAsset(activity.getEngine().getSoundManager(), activity, "vocals/hop.ogg"));
                } catch (IOException e) {
                    Debug.e(e);
                }
            } else if (this.mSoundMap.indexOfKey(pSoundToLoad) >= 0) {
                this.mSoundMap.get(pSoundToLoad).loadResource();
            } else if (this.mMusicMap.indexOfKey(pSoundToLoad) >= 0) {
                this.mMusicMap.get(pSoundToLoad).loadResource();
                if (this.mMusicMap.get(pSoundToLoad).getMusic() != null) {
                    // Music is looped and silenced here so the first fade-in starts from zero
                    // volume instead of jumping to full.
                    this.mMusicMap.get(pSoundToLoad).getMusic().setLooping(true);
                    this.mMusicMap.get(pSoundToLoad).getMusic().setVolume(0.0f);
                }
            } else {
                pError = true;
                Log.e("error", "sound " + pSoundToLoad + " not found");
            }
        }
        if (!pError) {
            return true;
        }
        return false;
    }

    public void playSound(int pIndex) {
        // Everything here is skipped while sound is off; keys that were never loaded or failed to
        // load are ignored silently.
        if (this.mListenSound) {
            if (pIndex == SOUND_POSITIVE) {
                playPositiveSound();
            } else if (pIndex == SOUND_NEGATIVE) {
                playNegativeSound();
            } else if (pIndex == SOUND_BORING) {
                // Starting the boring group does not play at once; reset restarts the 3.8-second
                // countdown before the first clip.
                activity.getEngine().registerUpdateHandler(this.mBoringTimer);
                this.mBoringTimer.reset();
            } else if (this.mSoundMap.indexOfKey(pIndex) >= 0 && this.mSoundMap.get(pIndex).getSound() != null) {
                this.mSoundMap.get(pIndex).getSound().play();
            }
        }
    }

    /**
     * Not gated by mListenSound, so sounds can be stopped even after sound was switched off.
     */
    public void stopSound(int pIndex) {
        if (pIndex == SOUND_POSITIVE) {
            for (Sound pSound : this.mSoundPositive) {
                pSound.stop();
            }
        } else if (pIndex == SOUND_NEGATIVE) {
            for (Sound pSound : this.mSoundNegative) {
                pSound.stop();
            }
        } else if (pIndex == SOUND_BORING) {
            activity.getEngine().unregisterUpdateHandler(this.mBoringTimer);
        } else if (this.mSoundMap.indexOfKey(pIndex) >= 0 && this.mSoundMap.get(pIndex).getSound() != null) {
            this.mSoundMap.get(pIndex).getSound().stop();
        }
    }

    /**
     * The key is remembered even while music is off, so a later setListenMusic(true) can resume
     * it; keys not in the music map are ignored.
     */
    public void playMusic(int pIndex) {
        if (this.mMusicMap.indexOfKey(pIndex) >= 0) {
            this.mCurrentMusicIndex = pIndex;
            if (this.mListenMusic) {
                musicFadeIn();
            }
        }
    }

    public void stopMusic(boolean pNow) {
        // Immediate stop pauses and rewinds without touching the fade handlers, so a running fade
        // keeps ticking on the engine.
        if (pNow) {
            if (this.mMusicMap.get(this.mCurrentMusicIndex) != null && this.mMusicMap.get(this.mCurrentMusicIndex).getMusic() != null && this.mMusicMap.get(this.mCurrentMusicIndex).getMusic().isPlaying()) {
                this.mMusicMap.get(this.mCurrentMusicIndex).getMusic().pause();
                this.mMusicMap.get(this.mCurrentMusicIndex).getMusic().seekTo(0);
            }
        } else {
            musicFadeOut();
        }
    }

    /**
     * Both handlers are removed first so an unfinished fade cannot keep changing the volume
     * against this one; play starts at whatever volume the track currently has, 0 after loading.
     */
    private void musicFadeIn() {
        activity.getEngine().unregisterUpdateHandler(this.mFadeIn);
        activity.getEngine().unregisterUpdateHandler(this.mFadeOut);
        this.mCurrentFadingTime = 0.0f;
        if (this.mMusicMap.get(this.mCurrentMusicIndex) != null && this.mMusicMap.get(this.mCurrentMusicIndex).getMusic() != null) {
            activity.getEngine().registerUpdateHandler(this.mFadeIn);
            this.mMusicMap.get(this.mCurrentMusicIndex).getMusic().play();
        }
    }

    private void musicFadeOut() {
        activity.getEngine().unregisterUpdateHandler(this.mFadeIn);
        activity.getEngine().unregisterUpdateHandler(this.mFadeOut);
        this.mCurrentFadingTime = 0.0f;
        // Registered even if no music is loaded; each tick checks for a null track itself.
        activity.getEngine().registerUpdateHandler(this.mFadeOut);
    }

    private void playPositiveSound() {
        if (this.mListenSound) {
            int rand = this.mLastSoundPositive;
            // With two or more clips the loop redraws until the index differs from the last one,
            // e.g. with three clips and last 1 it ends on 0 or 2; the first call has last -1 so
            // any pick ends the loop.
            if (this.mSoundPositive.size() >= 2) {
                // pick a different sound than the one played last time
                while (rand == this.mLastSoundPositive) {
                    rand = getRandom(this.mSoundPositive.size());
                }
                this.mLastSoundPositive = rand;
            } else {
                // With one clip this always picks 0; with none, nextInt(0) throws, so this group
                // must have been loaded before it is played.
                rand = getRandom(this.mSoundPositive.size());
            }
            this.mSoundPositive.get(rand).play();
        }
    }

    private void playNegativeSound() {
        if (this.mListenSound) {
            int rand = this.mLastSoundNegative;
            if (this.mSoundNegative.size() >= 2) {
                while (rand == this.mLastSoundNegative) {
                    rand = getRandom(this.mSoundNegative.size());
                }
                this.mLastSoundNegative = rand;
            } else {
                rand = getRandom(this.mSoundNegative.size());
            }
            this.mSoundNegative.get(rand).play();
        }
    }

    /**
     * Runs from mBoringTimer on the engine's update; if sound is switched off the timer keeps
     * firing but stays silent here.
     */
    private void playBoringSound() {
        if (this.mListenSound) {
            int rand = this.mLastSoundBoring;
            if (this.mSoundBoring.size() >= 2) {
                while (rand == this.mLastSoundBoring) {
                    rand = getRandom(this.mSoundBoring.size());
                }
                this.mLastSoundBoring = rand;
            } else {
                rand = getRandom(this.mSoundBoring.size());
            }
            this.mSoundBoring.get(rand).play();
        }
    }

    public void setListenMusic(boolean pListenMusic, boolean pSaveToConfig) {
        this.mListenMusic = pListenMusic;
        // Turning music on resumes the remembered track with a fade-in; turning it off fades out,
        // and with no track chosen yet both do nothing audible.
        if (this.mListenMusic) {
            playMusic(this.mCurrentMusicIndex);
        } else {
            stopMusic(false);
        }
        if (pSaveToConfig) {
            activity.setPrefs().putBoolean("listen_music", this.mListenMusic);
            activity.savePrefs();
        }
    }

    /**
     * Only changes the flag; clips already playing are not stopped.
     */
    public void setListenSound(boolean pListenSound, boolean pSaveToConfig) {
        this.mListenSound = pListenSound;
        if (pSaveToConfig) {
            activity.setPrefs().putBoolean("listen_sound", this.mListenSound);
            activity.savePrefs();
        }
    }

    public boolean getListenMusic() {
        return this.mListenMusic;
    }

    public boolean getListenSound() {
        return this.mListenSound;
    }

    /**
     * True once loadResources has been called, whether or not every key loaded.
     */
    public boolean isInitialized() {
        return this.mInitialized;
    }

    /**
     * Returns 0 to pRange minus 1 from a fresh Random on each call, and throws when pRange is 0 or
     * less.
     */
    private static int getRandom(int pRange) {
        return new Random().nextInt(pRange);
    }

    private void initializeSound(int pIndex, String pFile) {
        // Only records the key and path; append is a plain put when keys arrive out of increasing
        // order.
        this.mSoundMap.append(pIndex, new Soundfile(pIndex, pFile));
    }

    private void initializeMusic(int pIndex, String pFile) {
        this.mMusicMap.append(pIndex, new Musicfile(pIndex, pFile));
    }
}
