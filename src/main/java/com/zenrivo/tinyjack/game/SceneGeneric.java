package com.zenrivo.tinyjack.game;

import org.andengine.entity.scene.Scene;

/**
 * Base for game scenes. Every hook is a no-op, so subclasses override only what they need.
 */
public class SceneGeneric extends Scene {
    /**
     * Triggered when scene is detached, clear for instance references to objects and textures
     */
    public void detach() {
        //Override on childs class
    }

    /**
     * Pause the scene when a dialog is popup
     */
    public void pauseScene() {
        //Override on childs class
    }

    /**
     * Resume the current scene paused
     */
    public void resumeScene() {
        //Override on childs class
    }

    /**
     * Quick event triggered when press back button, return false by default
     * @return True if we handle in back button, defaultly, false
     */
    public boolean goBack() {
        // False tells the caller the back press was not handled, leaving the default behaviour.
        return false;
    }
}
