/*
 * Stand-in for AndEngine's MusicFactory: makes a Music from an asset under the asset base path.
 * The asset is opened (and closed again) so that a missing one throws an IOException as in the
 * engine.
 */
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		// Opened only to see that it is there.
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		final Music music = new Music(pAssetPath);
		pMusicManager.add(music);
		return music;
	}
}
