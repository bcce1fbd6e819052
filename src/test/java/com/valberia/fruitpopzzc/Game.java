/*
 * Test driver around a Robolectric ActivityController for FruitPop. Time moves only by idling the
 * main looper in slices of at most 100 ms. Every touch and key helper advances the clock a little
 * after it dispatches, so whatever the game posts in reply has run before the caller checks. field
 * reads private state by reflection, so tests can reach scenes and shapes that have no accessors.
 */
package com.valberia.fruitpopzzc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives FruitPop under Robolectric the way a player does: time, taps, keys. */
final class Game {
	final ActivityController<FruitPop> controller;
	final FruitPop activity;

	private Game() {
		// setup runs the activity through create, start and resume, so the engine and the splash
		// exist when the constructor returns.
		controller = Robolectric.buildActivity(FruitPop.class).setup();
		activity = controller.get();
	}

	/** Starts the game; the splash is showing. */
	static Game start() {
		return new Game();
	}

	/** Starts the game and waits out the splash. */
	static Game launch() {
		final Game game = new Game();
		// Four seconds outlasts the splash, which LaunchTest shows switching at 3 s.
		game.advance(4);
		return game;
	}

	void advance(double seconds) {
		final long end = SystemClock.uptimeMillis() + (long) (seconds * 1000);
		while (SystemClock.uptimeMillis() < end) {
			// Example: advance(0.25) idles for 100, 100 and 50 ms; the last slice is capped so
			// time does not pass end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, end - SystemClock.uptimeMillis())));
		}
	}

	Scene scene() {
		return activity.getEngine().getScene();
	}

	View surface() {
		return activity.findViewById(R.id.render_surface_view);
	}

	void touch(int action, float x, float y) {
		touch(surface(), action, x, y);
	}

	private void touch(View target, int action, float x, float y) {
		final long now = SystemClock.uptimeMillis();
		// Coordinates are the surface's pixels, with no meta state.
		final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		target.dispatchTouchEvent(event);
		// Recycled after dispatch, because obtain takes the event from a pool.
		event.recycle();
		// The 50 ms after each event lets the engine handle the touch, so a tap costs 0.1 s of
		// game time.
		advance(0.05);
	}

	/** Taps the window, where the banner over the engine's view sees the tap first. */
	void tapWindow(float x, float y) {
		touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, x, y);
		touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_UP, x, y);
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the centre of a shape laid out in screen coordinates. */
	void tap(Shape shape) {
		// Scene coordinates are used as view pixels, which holds while the camera starts at (0,0)
		// with the display's size, as BMTCamera is built in FruitPop.
		final float[] center = shape.getSceneCenterCoordinates();
		tap(center[0], center[1]);
	}

	void drag(float fromX, float toX, float y, int steps) {
		touch(MotionEvent.ACTION_DOWN, fromX, y);
		for (int i = 1; i <= steps; i++) {
			// Evenly spaced moves. Example: from 0 to 300 in 3 steps gives moves at 100, 200 and
			// 300, then UP at 300.
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, y);
		}
		touch(MotionEvent.ACTION_UP, toX, y);
	}

	void back() {
		// DOWN and UP are both sent, as a real key press would be; FruitPop.onKeyDown acts on the
		// DOWN.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		advance(0.1);
	}

	void close() {
		// Runs the rest of the lifecycle, so FruitPop.onDestroy releases the ads, the menu and the
		// shared resources.
		controller.pause().stop().destroy();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		// Walks up the superclasses, so private fields declared in a base class such as
		// BaseGameScene are found too.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				final Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				// Unchecked cast: a wrong T fails with ClassCastException where the caller assigns
				// the result.
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Sends one event with a pointer at each (x, y) pair, e.g. a second finger's ACTION_POINTER_DOWN. */
	void multiTouch(int action, float... xy) {
		// Pointer ids run from 0 to count-1 in argument order; an odd trailing value is ignored.
		// For ACTION_POINTER_DOWN the caller must encode the pointer index in the action itself.
		final int count = xy.length / 2;
		final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		final long now = SystemClock.uptimeMillis();
		// Meta and button state 0, x and y precision 1, then device, edge flags, source and flags
		// all 0.
		final MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		surface().dispatchTouchEvent(event);
		event.recycle();
		advance(0.05);
	}
}
