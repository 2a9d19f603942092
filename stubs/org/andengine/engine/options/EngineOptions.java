/*
 * Stand-in for AndEngine's EngineOptions with its touch and audio options: what the game asks of
 * the engine. Only the camera is used; full screen, multi-touch, music and sound are always there.
 */
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	private final Camera mCamera;
	private final TouchOptions mTouchOptions = new TouchOptions();
	private final AudioOptions mAudioOptions = new AudioOptions();

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final RatioResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		this.mCamera = pCamera;
	}

	public Camera getCamera() { return this.mCamera; }
	public TouchOptions getTouchOptions() { return this.mTouchOptions; }
	public AudioOptions getAudioOptions() { return this.mAudioOptions; }

	public static class TouchOptions {
		public void setNeedsMultiTouch(final boolean pNeedsMultiTouch) { }
	}

	public static class AudioOptions {
		public void setNeedsMusic(final boolean pNeedsMusic) { }
		public void setNeedsSound(final boolean pNeedsSound) { }
	}
}
