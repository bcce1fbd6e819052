package com.valberia.fruitpopzzc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void splashThenMainMenu() {
		ActivityController<FruitPop> controller = Robolectric.buildActivity(FruitPop.class).setup();
		FruitPop activity = controller.get();
		System.out.println("scene " + activity.getEngine().getScene());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		System.out.println("scene " + activity.getEngine().getScene());
		controller.pause().stop().destroy();
	}
}
