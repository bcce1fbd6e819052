package com.valberia.fruitpopzzc;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h480dp-land")
public class LaunchTest {
	@Test
	public void splashThenMainMenu() {
		Game game = Game.launch();
		FruitPop a = game.activity;
		System.out.println("camera " + a.getEngine().getCamera().getWidth() + "x" + a.getEngine().getCamera().getHeight() + " s=" + FruitPop.sScaleFactor
			+ " view " + game.surface().getWidth() + "x" + game.surface().getHeight());
		MainMenuScene mm = Game.field(a, "mMainMenuScene");
		System.out.println("menu? " + (game.scene() == mm.getScene()));
		SceneSelectScene ss = Game.field(mm, "mSceneSelectScene");
		org.anddev.andengine.entity.shape.Shape play = Game.field(mm, "mSinglePlayButton");
		game.tap(play);
		game.advance(1);
		System.out.println("ss? " + (game.scene() == ss.getScene()));
		java.util.List<?> nails = Game.field(ss, "mManagedSceneNails");
		game.tap((org.anddev.andengine.entity.shape.Shape) nails.get(0));
		game.advance(1);
		LevelSelectScene ls = Game.field(ss, "mLevelSelectScene");
		System.out.println("ls? " + (game.scene() == ls.getScene()));
		game.back();
		System.out.println("ss? " + (game.scene() == ss.getScene()));
		game.back();
		System.out.println("mm? " + (game.scene() == mm.getScene()));
		game.back();
		System.out.println("finishing " + a.isFinishing());
		game.close();
	}
}
