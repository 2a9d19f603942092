/*
 * Single-action callback; Hud's transition calls it and ignores the result.
 */
package com.zenrivo.tinyjack.game;

public interface ICallback {
    public boolean run();
}
