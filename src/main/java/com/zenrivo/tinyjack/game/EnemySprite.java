package com.zenrivo.tinyjack.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Sprite for the enemies.
 */
class EnemySprite extends AnimatedSprite {

    private static ActivityBase activity;
    private static SceneGame game;

    private static final int MOVE_NOT = 0;
    private static final int MOVE_HOME = 1;
    private static final int MOVE_CATCH = 2;

    /**
     * Y values are the enemy's centre; the constructor offsets by half the size to get the
     * top-left corner.
     */
    public static final float Y_TOP = 467.0f;
    public static final float Y_BOTTOM = 783.0f;

    // How fast is the enemy running?
    public static final float speed = 16f / 10;

    // The body for physics.
    private Body enemyBody;

    // Current direction.
    private Vector2 velocity = new Vector2(0, 0);
    // Zero velocity.
    private final Vector2 velocityNull = new Vector2(0, 0);

    // Has the enemy spotted the player?
    private boolean inSight = false;

    // The current job.
    private int job = MOVE_NOT;

    // The home position of him and the distances.
    private float initialX;
    private float initialY;
    private float rSight;
    private float rMove;
    private float rStart;

    EnemySprite(float pX, float pY, float pWidth, float pHeight, float rSight, float rMove, float rStart, TiledTextureRegion pTexture) {
        // Converts the centre position to AndEngine's top-left position.
        super(pX - pWidth / 2, pY - pHeight / 2, pWidth, pHeight, pTexture, ActivityBase.getInstance().getVertexBufferObjectManager());
        // Set by every constructor, as in Enemy, so a new launch in the same process uses its own scene.
        activity = ActivityBase.getInstance();
        game = SceneGame.getInstance();

        this.initialX = pX;
        this.initialY = pY;
        this.rSight = rSight;
        this.rMove = rMove;
        this.rStart = rStart;

        // Register the movement logic.
        registerEnemyAction();

        // Sensor fixture with a kinematic body: it moves only by set velocity and detects the
        // player without pushing anything.
        enemyBody = PhysicsFactory.createCircleBody(game.getPhysicsWorld(), this, BodyDef.BodyType.KinematicBody, SceneGame.FIXTURE_SENSOR);
        enemyBody.setFixedRotation(true);
        // KILLER_SLOW marks touching this body as lethal for contact handling.
        enemyBody.setUserData(new BodyData(true, BodyData.BODY_TYPE_KILLER_SLOW));

        // Syncs the sprite's position from the body but not its rotation, so the top enemy's 180
        // degree flip is kept.
        game.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(this, enemyBody, true, false));

        // Idle loop over frames 0-3; frames 4-5 are alert and 6-7 are the idle twitch.
        animate(new long[]{100, 100, 100, 100}, 0, 3, true);
    }

    /**
     * Does a random (but not really random but "unsure" looking) animation.
     */
    public void doNonsense() {
        if (!inSight) {
            // The 260 ms timer equals 130+230, so the idle loop resumes right after the one-shot
            // twitch.
            animate(new long[]{130, 230}, 6, 7, false);
            registerUpdateHandler(new TimerHandler(260 / 1000f, false, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    EnemySprite.this.unregisterUpdateHandler(pTimerHandler);
                    // A player spotted meanwhile keeps the alert animation.
                    if (!inSight) {
                        EnemySprite.this.animate(new long[]{100, 100, 100, 100}, 0, 3, true);
                    }
                }
            }));
        }
    }

    /**
     * Add the update handler for various situations.
     * Spot the player, return to base, start moving, finish moving.
     */
    private void registerEnemyAction() {
        registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void reset() {
            }

            @Override
            public void onUpdate(float pSecondsElapsed) {
                // Only act if the player is close enough or we are away from home.
                if (getPlayerHomeDistance() <= activity.width / 4f || getEnemyHomeDistance() >= 3) {

                    // We stopped moving, but the player gets visible. The enemy gets all exiting!
                    if (job == MOVE_CATCH && !inSight) {
                        EnemySprite.this.animate(new long[]{130, 130}, 4, 5, true);
                        inSight = true;
                    }
                    // We are in sight - action!
                    else if (getPlayerDistance() <= rSight && !inSight) {
                        EnemySprite.this.animate(new long[]{130, 130}, 4, 5, true);
                        inSight = true;
                    }
                    // We are not in sight anymore.
                    else if (inSight && getPlayerDistance() > rSight) {
                        EnemySprite.this.animate(new long[]{100, 100, 100, 100}, 0, 3, true);
                        inSight = false;
                    }

                    // We are home!
                    if (getEnemyHomeDistance() < 3 && job == MOVE_HOME) {
                        job = MOVE_NOT;
                    }

                    // Start the attack!
                    if (getPlayerHomeDistance() <= rStart && (job == MOVE_NOT || job == MOVE_HOME)) {
                        job = MOVE_CATCH;
                    }

                    // The player got too far away from home. Return.
                    if (getPlayerHomeDistance() > rMove && job == MOVE_CATCH) {
                        job = MOVE_HOME;
                    }

                    // Well, we're catching.
                    if (job == MOVE_CATCH) {

                        // The player is right at us?
                        if (getPlayerDistance() <= getHeightScaled() - 3) {
                            enemyBody.setLinearVelocity(velocityNull);
                        }
                        // The player is on the run. Gotta move.
                        else {
                            setDirectionCatch();
                            // scl changes velocity in place; setDirection recomputes it each
                            // frame, so the scaling does not build up.
                            enemyBody.setLinearVelocity(velocity.scl(speed));
                        }
                    }
                    // Returning home.
                    else if (job == MOVE_HOME) {
                        setDirectionHome();
                        enemyBody.setLinearVelocity(velocity.scl(speed));
                    }
                    // Doing nothing.
                    else if (job == MOVE_NOT) {
                        enemyBody.setLinearVelocity(velocityNull);
                    }
                } else {
                    // It is too far away. Doing nothing.
                    if (job != MOVE_NOT) {
                        job = MOVE_NOT;
                    }
                    enemyBody.setLinearVelocity(velocityNull);
                }
            }
        });
    }

    /**
     * Get the distance from the player to us.
     *
     * @return The distance.
     */
    private float getPlayerDistance() {
        float x = getPlayerX() - getEnemyX();
        float y = getPlayerY() - getEnemyY();
        return (float) Math.pow(Math.pow(x, 2) + Math.pow(y, 2), 0.5);
    }

    /**
     * Distance from the player to the enemy's home.
     * @return The distance.
     */
    private float getPlayerHomeDistance() {
        float x = getPlayerX() - initialX;
        float y = getPlayerY() - initialY;
        return (float) Math.pow(Math.pow(x, 2) + Math.pow(y, 2), 0.5);
    }

    /**
     * Distance from us (the enemy) to the home.
     * @return The distance.
     */
    private float getEnemyHomeDistance() {
        float x = initialX - getEnemyX();
        float y = initialY - getEnemyY();
        return (float) Math.pow(Math.pow(x, 2) + Math.pow(y, 2), 0.5);
    }

    /**
     * Compute the current direction of movement to go home.
     */
    private void setDirectionHome() {
        velocity.x = initialX - getEnemyX();
        velocity.y = initialY - getEnemyY();
        // Normalises to unit length; home distance is at least 3 here, so it is never zero.
        velocity.scl(1 / getEnemyHomeDistance());
    }


    /**
     * Compute the current direction of movement to catch the player.
     */
    private void setDirectionCatch() {
        velocity.x = getPlayerX() - getEnemyX();
        // Vertical chase is amplified (2.5x) near the home row and damped (0.8x) once off it, so
        // the enemy stays near its lane.
        velocity.y = (getPlayerY() - getEnemyY()) * (Math.abs(initialY - getEnemyY()) < getHeightScaled() / 2 ? 16 / 6.4f : 16 / 20f);
        // Divides by the real distance, not the length of the scaled vector, so the result is not
        // exactly unit length.
        velocity.scl(1 / getPlayerDistance());
    }

    private float getPlayerX() {
        // Distances are taken between sprite centres, using scaled sizes.
        return game.getPlayer().getX() + game.getPlayer().getWidthScaled() / 2;
    }

    private float getPlayerY() {
        return game.getPlayer().getY() + game.getPlayer().getHeightScaled() / 2;
    }

    private float getEnemyX() {
        return getX() + getWidthScaled() / 2;
    }

    private float getEnemyY() {
        return getY() + getHeightScaled() / 2;
    }
}
