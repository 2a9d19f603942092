/*
 * Stand-in for AndEngine's CameraScene: a scene laid out in the camera's screen coordinates rather
 * than in the world; the engine hands it touches in those coordinates.
 */
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;

public class CameraScene extends Scene {
	protected final Camera mCamera;

	public CameraScene(final Camera pCamera) {
		this.mCamera = pCamera;
	}
}
