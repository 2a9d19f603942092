package com.zenrivo.tinyjack.game;

import com.zenrivo.tinyjack.level.Bar;
import com.zenrivo.tinyjack.level.Platform;

import java.util.ArrayList;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

/**
 * Enemies!
 */
public class Enemy {

    /**
     * Static fields are reassigned by every constructor, so they hold the latest activity and
     * scene.
     */
    private static ActivityBase activity;
    private static SceneGame game;

    // All the enemies.
    private ArrayList<EnemySprite> mEnemies;

    public Enemy() {
        activity = ActivityBase.getInstance();
        game = SceneGame.getInstance();

        mEnemies = new ArrayList<EnemySprite>();
    }

    /**
     * Add an enemy at the bottom.
     *
     * @param pGap        The gap the enemy will stand in.
     * @param pCurrentPos The current position.
     */
    public void addEnemyBottom(Bar pGap, float pCurrentPos) {
        // Centres the enemy in the gap, taking 60 px per size unit, e.g. size 4 at x=1000 gives
        // 1120.
        float pX = pCurrentPos + pGap.getSize() * Platform.GRID / 2;
        // Arguments after the 36x36 size are sight, move and start radii of 200, 280 and 120.
        EnemySprite pEnemy = new EnemySprite(pX, EnemySprite.Y_BOTTOM, 36, 36, 200, 280, 120, activity.mTextureRegionEnemy);
        game.attachChild(pEnemy);
        mEnemies.add(pEnemy);
    }

    /**
     * Add an enemy at the top.
     *
     * @param pGap        The gap the enemy will stand in.
     * @param pCurrentPos The current position.
     */
    public void addEnemyTop(Bar pGap, float pCurrentPos) {
        float pX = pCurrentPos + pGap.getSize() * Platform.GRID / 2;
        EnemySprite pEnemy = new EnemySprite(pX, EnemySprite.Y_TOP, 36, 36, 200, 280, 120, activity.mTextureRegionEnemy);
        pEnemy.setRotationCenter(activity.mTextureRegionEnemy.getWidth() / 2, activity.mTextureRegionEnemy.getHeight() / 2);
        // Top enemies are flipped upside down about the texture centre.
        pEnemy.setRotation(180);
        game.attachChild(pEnemy);
        mEnemies.add(pEnemy);
    }

    /**
     * Random "animation" for idle enemies.
     */
    public void activateNonsense() {
        // Guarded because getRandom would be called with size 0 and the timer would fire forever
        // with nothing to pick.
        if (mEnemies.size() > 0) {
            // Repeating 0.4 s timer that is never unregistered; calling this twice doubles the
            // rate.
            game.registerUpdateHandler(new TimerHandler(0.4f, true, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    mEnemies.get(Tools.getRandom(mEnemies.size())).doNonsense();
                }
            }));
        }
    }

}
