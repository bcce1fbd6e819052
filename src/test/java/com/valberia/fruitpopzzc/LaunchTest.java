/*
 * Checks the launch sequence against the simulated clock. The splash stays just under 3 s and the
 * main menu replaces it within the next 40 ms. Home music plays and the splash texture is no
 * longer loaded. BACK finishes the activity, and closing unloads the scene select card font.
 */
package com.valberia.fruitpopzzc;

import static org.junit.Assert.*;

import android.util.SparseArray;

import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts FruitPop and prints the screens it reaches; the README's start command runs it. The
 * game's own classes are instrumented so that System.nanoTime, which the splash times itself
 * with, follows the same clock as the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h480dp-land", instrumentedPackages = "com.valberia.fruitpopzzc")
public class LaunchTest {
	@Test
	public void splashForThreeSecondsThenMainMenuAndBackLeaves() {
		Game game = Game.start();
		SplashLogoScene splash = Game.field(game.activity, "mSplashLogoScene");
		Scene splashScene = splash.getScene();
		assertSame(splashScene, game.scene());
		System.out.println("Screen: splash logo");

		// 2.99 and then 0.04 bracket the 3 s switch: still the splash at 2.99, the menu by 3.03.
		game.advance(2.99);
		assertSame("the splash stays up for 3 s", splashScene, game.scene());
		game.advance(0.04);
		MainMenuScene menu = Game.field(game.activity, "mMainMenuScene");
		assertSame("the main menu follows at 3 s", menu.getScene(), game.scene());
		System.out.println("Screen: main menu");

		SparseArray<Music> musics = Game.field(BMTResourceFactory.getInstance(), "mMusicLib");
		assertTrue("home music plays", musics.get(9).isPlaying());
		assertEquals("music toggle shows on", 0, ((TiledSprite) Game.field(menu, "mMusicButton")).getCurrentTileIndex());
		Texture logo = Game.field(splash, "mTexture");
		// loadTexture returns true only for a texture the manager is not already holding, so true
		// means the splash unloaded it; MapLoadTest uses the same check the other way round.
		assertTrue("splash texture was unloaded", game.activity.getEngine().getTextureManager().loadTexture(logo));

		game.back();
		assertTrue("BACK on the main menu leaves the game", game.activity.isFinishing());
		System.out.println("Left the game with BACK");
		// Closing runs onDestroy, which must also unload the scene select's card font.
		game.close();
		Texture cardFont = Game.field(Game.field(menu, "mSceneSelectScene"), "mNailTitleFontTexture");
		assertTrue("world card font was unloaded", game.activity.getEngine().getTextureManager().loadTexture(cardFont));
	}
}
