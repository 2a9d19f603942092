package com.zenrivo.tinyjack.game;

import android.content.Context;
import android.graphics.Color;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.Random;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseQuartInOut;

public class Tools {

	/**
	 * True when the package name contains "full" in any letter case, so the build variant is told
	 * apart only by its package name.
	 */
	public static boolean isFull(Context pContext) {
		String pPackage = pContext.getPackageName();
		return pPackage.toLowerCase().contains("full");
	}

	/**
	 * Gets an int from a hex string at the specified position.
	 * 
	 * @param code
	 *            Code.
	 * @param position
	 *            Position of part.
	 * @return int.
	 */
	public static int getIntFromHex(String code, int position) {
		// Reads exactly one hex digit at the given index, so the result is 0 to 15; an index past
		// the last character throws, and a non-hex character throws NumberFormatException.
		return Integer.parseInt(code.substring(position, position + 1), 16);
	}

	/**
	 * Calculate time Bonus.
	 * 
	 * @param pPlayTime
	 *            Time played.
	 * @param pBonusTime
	 *            Time as base for bonus calculation.
	 * @return Time bonus in stars.
	 */
	public static int getTimeBonus(float pPlayTime, float pBonusTime) {
		// Bands above the base time are truncated to whole numbers, so with a base of 10.5 the
		// 4-star limit is (int) 12.6 = 12, not 12.6.
		int pTimebonus = 0;
		if (pPlayTime <= pBonusTime) {
			pTimebonus = 5;
		} else if (pPlayTime <= (int) (pBonusTime * 1.2f)) {
			pTimebonus = 4;
		} else if (pPlayTime <= (int) (pBonusTime * 1.4f)) {
			pTimebonus = 3;
		} else if (pPlayTime <= (int) (pBonusTime * 1.6f)) {
			pTimebonus = 2;
		} else if (pPlayTime <= (int) (pBonusTime * 1.8f)) {
			// Anything slower than 1.8 times the base time keeps the starting value of 0 stars.
			pTimebonus = 1;
		}
		return pTimebonus;
	}

	/**
	 * Generate MD5 from String.
	 * 
	 * @param md5
	 *            String to be encoded into MD5.
	 * @return MD5 in String format (32 chars).
	 */
	public static String md5(String md5) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input can hash
			// differently on another charset.
			byte[] array = md.digest(md5.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length; ++i) {
				// OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps a leading
				// zero: byte 0x0A gives "10a" and then "0a".
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100)
						.substring(1, 3));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			// ignore
		}
		// Null is returned only when the MD5 algorithm is unavailable; callers must handle null.
		return null;
	}

	/**
	 * Gets a 13 chars string from the given calculation.
	 * 
	 * @param pCode
	 *            Code from calculation.
	 * @return Extrapolated EAN.
	 */
	public static String extrapolateEan(String pCode) {
		String pEan = pCode;
		// The code is repeated 13 times in all, so any non-empty input of length 1 or more reaches
		// 13 characters; "12" gives "1212121212121".
		if (pEan.length() < 13) { // Fill to 13 chars
			pEan += pEan + pEan + pEan + pEan + pEan + pEan + pEan + pEan + pEan
					+ pEan + pEan + pEan;
		}
		// An empty input stays empty and substring(0, 13) throws; longer inputs are cut to their
		// first 13 characters.
		pEan = pEan.substring(0, 13); // Reduce EAN to 13 chars if more than
										// that
		return pEan;
	}

	/**
	 * Gets a rectangle with animated Sprites for the Points Screen.
	 * 
	 * @return Screen.
	 */
	public static Rectangle getPointsScreen(int pStage, int pLevel,
			Camera pCamera, int pCollected, int pTries, int pTimebonus) {

		final ActivityBase pActivity = ActivityBase.getInstance();
		final SceneGame pGame = SceneGame.getInstance();

		// A new font texture is created and loaded on every call to this method.
		BitmapTextureAtlas pFontTexture = new BitmapTextureAtlas(
				pActivity.getTextureManager(), 1024, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		Font pFont = FontFactory.createFromAsset(pActivity.getFontManager(),
				pFontTexture, pActivity.getAssets(), "OLIVERSB.ttf", 25f, true,
				Color.BLACK);
		pActivity.getTextureManager().loadTexture(pFontTexture);
		pActivity.getFontManager().loadFont(pFont);
		// Fully transparent holder, so only the attached texts and stars are visible.
		Rectangle pScreen = new Rectangle(0, 0, 456, 228,
				pActivity.getVertexBufferObjectManager());
		pScreen.setAlpha(0f);
		// pCenter Text in Label
		TextOptions pCenter = new TextOptions(HorizontalAlign.CENTER);
		// Create labels
		Text pText1 = new Text(0, 17, pFont, "points", 6, pCenter,
				pActivity.getVertexBufferObjectManager());
		Text pText2 = new Text(0, 77, pFont, "tries", 5, pCenter,
				pActivity.getVertexBufferObjectManager());
		Text pText3 = new Text(0, 137, pFont, "speed", 5, pCenter,
				pActivity.getVertexBufferObjectManager());
		Text pText4 = new Text(0, 197, pFont, "total", 5, pCenter,
				pActivity.getVertexBufferObjectManager());

		// Sprites for points screen
		// fb = finish background behind text
		AnimatedSprite pStars1fb = new AnimatedSprite(200, 0,
				pActivity.mTextureRegionLevelPointStars,
				pActivity.getVertexBufferObjectManager());
		AnimatedSprite pStars2fb = new AnimatedSprite(200, 60,
				pActivity.mTextureRegionLevelPointStars,
				pActivity.getVertexBufferObjectManager());
		AnimatedSprite pStars3fb = new AnimatedSprite(200, 120,
				pActivity.mTextureRegionLevelPointStars,
				pActivity.getVertexBufferObjectManager());
		// ff = finish foreground in front of text
		AnimatedSprite pStars1ff = new AnimatedSprite(200, 0,
				pActivity.mTextureRegionLevelPointStars,
				pActivity.getVertexBufferObjectManager());
		AnimatedSprite pStars2ff = new AnimatedSprite(200, 60,
				pActivity.mTextureRegionLevelPointStars,
				pActivity.getVertexBufferObjectManager());
		AnimatedSprite pStars3ff = new AnimatedSprite(200, 120,
				pActivity.mTextureRegionLevelPointStars,
				pActivity.getVertexBufferObjectManager());
		// mb = menu background behind text
		AnimatedSprite pStars1mb = new AnimatedSprite(200, 0,
				pActivity.mTextureRegionLevelPointStars,
				pActivity.getVertexBufferObjectManager());
		AnimatedSprite pStars2mb = new AnimatedSprite(200, 60,
				pActivity.mTextureRegionLevelPointStars,
				pActivity.getVertexBufferObjectManager());
		AnimatedSprite pStars3mb = new AnimatedSprite(200, 120,
				pActivity.mTextureRegionLevelPointStars,
				pActivity.getVertexBufferObjectManager());
		// mf = menu foreground in front text
		AnimatedSprite pStars1mf = new AnimatedSprite(200, 0,
				pActivity.mTextureRegionLevelPointStars,
				pActivity.getVertexBufferObjectManager());
		AnimatedSprite pStars2mf = new AnimatedSprite(200, 60,
				pActivity.mTextureRegionLevelPointStars,
				pActivity.getVertexBufferObjectManager());
		AnimatedSprite pStars3mf = new AnimatedSprite(200, 120,
				pActivity.mTextureRegionLevelPointStars,
				pActivity.getVertexBufferObjectManager());

		// finish background
		pStars1fb.stopAnimation(6); // translucent stars for all background
		pStars2fb.stopAnimation(6);
		pStars3fb.stopAnimation(6);

		// finish foreground
		pStars1ff.stopAnimation(pCollected);
		// Tries map to stars as 5 minus tries, floored at 0, so 0 tries gives frame 5 and 7 tries
		// gives frame 0.
		pStars2ff.stopAnimation(Math.max(0, 5 - pTries));
		pStars3ff.stopAnimation(pTimebonus);
		pStars1fb.setAlpha(0.3f);
		pStars2fb.setAlpha(0.3f);
		pStars3fb.setAlpha(0.3f);
		pStars1ff.setAlpha(0.3f);
		pStars2ff.setAlpha(0.3f);
		pStars3ff.setAlpha(0.3f);

		// menu background
		pStars1mb.stopAnimation(6);
		pStars2mb.stopAnimation(6);
		pStars3mb.stopAnimation(6);

		// menu foreground
		pStars1mf.stopAnimation(pCollected);
		pStars2mf.stopAnimation(Math.max(0, 5 - pTries));
		pStars3mf.stopAnimation(pTimebonus);

		// Finish animation
		// Stars For Time Bonus
		pGame.registerUpdateHandler(new TimerHandler(1.4f,
				new ITimerCallback() {
					@Override
					public void onTimePassed(
							final TimerHandler pTimerHandler) {
						// The rows move one after another at 1.4 s, 2.2 s and 3.2 s, each moving
						// its star row vertically to y 180 while x stays at 200.
						pStars3mb.registerEntityModifier(new MoveModifier(0.8f,
								200, 200, pStars3mb.getY(), 180, EaseQuartInOut
										.getInstance()));
						pStars3mf.registerEntityModifier(new MoveModifier(0.8f,
								200, 200, pStars3mf.getY(), 180, EaseQuartInOut
										.getInstance()));
					}
				}));
		// Stars For Tries
		pGame.registerUpdateHandler(new TimerHandler(2.2f,
				new ITimerCallback() {
					@Override
					public void onTimePassed(
							final TimerHandler pTimerHandler) {
						pStars2mb.registerEntityModifier(new MoveModifier(1.0f,
								200, 200, pStars2mb.getY(), 180, EaseQuartInOut
										.getInstance()));
						pStars2mf.registerEntityModifier(new MoveModifier(1.0f,
								200, 200, pStars2mf.getY(), 180, EaseQuartInOut
										.getInstance()));
					}
				}));
		// Stars For Points
		pGame.registerUpdateHandler(new TimerHandler(3.2f,
				new ITimerCallback() {
					@Override
					public void onTimePassed(
							final TimerHandler pTimerHandler) {
						pStars1mb.registerEntityModifier(new MoveModifier(1.2f,
								200, 200, pStars1mb.getY(), 180, EaseQuartInOut
										.getInstance()));
						pStars1mf.registerEntityModifier(new MoveModifier(1.2f,
								200, 200, pStars1mf.getY(), 180, EaseQuartInOut
										.getInstance()));
					}
				}));

		pScreen.attachChild(pText1);
		pScreen.attachChild(pText2);
		pScreen.attachChild(pText3);
		pScreen.attachChild(pText4);
		// finish background stars
		pScreen.attachChild(pStars1fb);
		pScreen.attachChild(pStars2fb);
		pScreen.attachChild(pStars3fb);
		// finish foreground sstars
		pScreen.attachChild(pStars1ff);
		pScreen.attachChild(pStars2ff);
		pScreen.attachChild(pStars3ff);
		// menu background stars
		pScreen.attachChild(pStars1mb);
		pScreen.attachChild(pStars2mb);
		pScreen.attachChild(pStars3mb);
		// menu foreground stars
		pScreen.attachChild(pStars1mf);
		pScreen.attachChild(pStars2mf);
		pScreen.attachChild(pStars3mf);

		return pScreen;
	}

	/**
	 * Creates a random code of 13 digits.
	 * 
	 * @return String (EAN-13 code)
	 */
	public static String getRandomCode() {
		String code = "";
		// Runs 13 times, one digit per pass.
		for (int i = 0; i <= 12; i++) {
			// getRandom(9) returns 0 to 8, so the digit 9 never appears.
			code += getRandom(9);
		}
		return code;
	}

	/**
	 * Creates a random number
	 * 
	 * @param pMax
	 *            Maximum (exclusive).
	 * @return Random number between 0 and pMax.
	 */
	public static int getRandom(int pMax) {
		// A new Random is created on every call; pMax must be positive or nextInt throws.
		return new Random().nextInt(pMax);
	}

	/**
	 * Creates an octangular body.
	 * 
	 * @param pPhysicsWorld
	 *            PhysixWorld.
	 * @param pShape
	 *            RectangularShape of the body.
	 * @param pBodyType
	 *            BodyType.
	 * @param pFixtureDef
	 *            FixtureDef.
	 * @return Octangular Body
	 */
	public static Body createOktantBody(
			final PhysicsWorld pPhysicsWorld,
			final RectangularShape pShape,
			final BodyDef.BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		final float pPixelToMeterRatio = PhysicsConnector.PIXEL_TO_METER_RATIO_DEFAULT;

		// Half sizes use the scaled shape size converted to meters with the default pixel-to-meter
		// ratio, so the body matches the shape as drawn.
		final float halfWidth = pShape.getWidthScaled() * 0.5f
				/ pPixelToMeterRatio;
		final float halfHeight = pShape.getHeightScaled() * 0.5f
				/ pPixelToMeterRatio;

		final float topY = -halfHeight;
		final float bottomY = +halfHeight;
		final float leftX = -halfWidth;
		final float rightX = +halfWidth;
		// Corner cut in meters: each corner is trimmed 0.04 m along both edges, giving eight
		// vertices.
		final float cornerCut = 0.04f;

		final float cutTopY = topY + cornerCut;
		final float cutBottomY = bottomY - cornerCut;
		final float cutLeftX = leftX + cornerCut;
		final float cutRightX = rightX - cornerCut;

		// Vertices run around the outline in one winding order starting at the top edge;
		// reordering them changes the polygon.
		final Vector2[] vertices = { new Vector2(cutLeftX, topY),
				new Vector2(cutRightX, topY), new Vector2(rightX, cutTopY),
				new Vector2(rightX, cutBottomY),
				new Vector2(cutRightX, bottomY),
				new Vector2(cutLeftX, bottomY), new Vector2(leftX, cutBottomY),
				new Vector2(leftX, cutTopY) };

		return PhysicsFactory.createPolygonBody(
				pPhysicsWorld, pShape, vertices, pBodyType, pFixtureDef);
	}

}
