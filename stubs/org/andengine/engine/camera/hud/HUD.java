/*
 * Stand-in for AndEngine's HUD: the camera scene drawn over the world, with no background.
 */
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {
	public HUD() {
		super(null);
		this.setBackgroundEnabled(false);
	}
}
