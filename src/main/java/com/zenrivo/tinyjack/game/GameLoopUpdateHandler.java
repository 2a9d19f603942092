/*
 * Forwards each frame's elapsed seconds to the game scene's main loop.
 */
package com.zenrivo.tinyjack.game;

import org.andengine.engine.handler.IUpdateHandler;

public class GameLoopUpdateHandler implements IUpdateHandler {
    @Override
    public void onUpdate(float pSecondsElapsed) {
        ((SceneGame)ActivityBase.getInstance().getScene()).runMainloop(pSecondsElapsed);
    }

    @Override
    public void reset() {
    }
}
