/*
 * Robolectric tests of the main menu on a 720x480 landscape screen. Each test launches the game
 * through Game, reads menu sprites by field name, taps them, and checks the results in three
 * places: the shared BMTResourceFactory singleton, the engine's music and sound managers, and the
 * activity the tap starts. Each test closes its game before it returns.
 */
package com.valberia.fruitpopzzc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valberia.fruitpopzzc.map.utils.BMTHelper;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.moregames.MoreGames;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h480dp-land")
public class MenuTest {
	@Test
	public void musicToggleMutesAndRestores() {
		Game game = Game.launch();
		MainMenuScene menu = Game.field(game.activity, "mMainMenuScene");
		TiledSprite toggle = Game.field(menu, "mMusicButton");
		Engine engine = game.activity.getEngine();

		// The first tap mutes, so music must be on right after launch.
		game.tap(toggle);
		assertFalse(BMTResourceFactory.getInstance().isMusicOn());
		assertEquals(1, toggle.getCurrentTileIndex());
		assertEquals(0f, engine.getMusicManager().getMasterVolume(), 0f);
		assertEquals(0f, engine.getSoundManager().getMasterVolume(), 0f);

		game.tap(toggle);
		assertTrue(BMTResourceFactory.getInstance().isMusicOn());
		assertEquals(0, toggle.getCurrentTileIndex());
		assertEquals(1f, engine.getMusicManager().getMasterVolume(), 0f);
		assertEquals(1f, engine.getSoundManager().getMasterVolume(), 0f);

		// Muted, then resources reloaded on the same engine: sound comes back on, volumes too.
		game.tap(toggle);
		// The unload and load order matters: a reload after a mute is expected to switch music
		// back on and restore both volumes, not to keep the muted state.
		BMTResourceFactory.getInstance().unloadResource(engine);
		BMTResourceFactory.getInstance().loadResource(game.activity, engine);
		assertTrue(BMTResourceFactory.getInstance().isMusicOn());
		assertEquals(1f, engine.getMusicManager().getMasterVolume(), 0f);
		assertEquals(1f, engine.getSoundManager().getMasterVolume(), 0f);
		game.close();
	}

	@Test
	public void moreOpensTheGamesPageAndBackLeavesIt() {
		Game game = Game.launch();
		MainMenuScene menu = Game.field(game.activity, "mMainMenuScene");
		game.tap((Sprite) Game.field(menu, "mBtMore"));

		// The tap only queues an intent under Robolectric, so the test reads it here and then
		// builds MoreGames itself from that same intent.
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(MoreGames.class.getName(), intent.getComponent().getClassName());
		// ShadowLog keeps log lines, so the analytics call is checked through a message containing
		// the event name under the MobclickAgent tag.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.contains("ad_moregame")));

		ActivityController<MoreGames> more = Robolectric.buildActivity(MoreGames.class, intent).setup();
		// The WebView is expected to be the first and only child of the content view.
		WebView page = (WebView) ((ViewGroup) more.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(BMTHelper.URI_EZJOY_GAMES_IN_MARKET, shadowOf(page).getLastLoadedUrl());
		more.get().onBackPressed();
		assertTrue(more.get().isFinishing());
		assertFalse("the game stays open", game.activity.isFinishing());
		// MoreGames is destroyed before the game closes so that the two activities shut down in
		// order.
		more.destroy();
		game.close();
	}
}
