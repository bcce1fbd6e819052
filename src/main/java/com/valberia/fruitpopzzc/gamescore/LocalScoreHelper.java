/*
 * Static store of level results. Each public method parses the scene's saved string into a new
 * list, reads or edits that list, and writes it back. All of this runs under the class lock, so
 * two calls cannot interleave a read and a write. A level counts as passed exactly when it has an
 * entry, so the list length is the number of levels passed in order from the first.
 */
package com.valberia.fruitpopzzc.gamescore;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;

import com.valberia.fruitpopzzc.FruitPop;

/**
 * Passed levels of each scene, in level order, kept in SharedPreferences as one string per scene
 * key: "score:stars,score:stars". Every call reads storage and every change is written at once.
 */
public class LocalScoreHelper {
	private static final String PREFERENCES_NAME = "local_scores";

	public static synchronized List<ScoreValue> reloadLocalSceneScores(String sceneKey) {
		return load(sceneKey);
	}

	public static synchronized int getScenePassedLevelCount(String sceneKey) {
		return load(sceneKey).size();
	}

	/**
	 * Null when the level has not been passed.
	 */
	public static synchronized ScoreValue getSceneLevelScore(String sceneKey, int levelID) {
		final List<ScoreValue> scores = load(sceneKey);
		// Example: with two entries, levelID 0 and 1 return them and levelID 2 returns null.
		return levelID < scores.size() ? scores.get(levelID) : null;
	}

	/**
	 * Called only for the furthest level, so levelID equals the passed count and the pass is appended.
	 */
	public static synchronized void passedLevel(String sceneKey, int levelID, int score, int stars) {
		final List<ScoreValue> scores = load(sceneKey);
		// Appends whatever levelID holds; the list position alone decides which level the result
		// belongs to.
		scores.add(new ScoreValue(score, stars));
		save(sceneKey, scores);
	}

	public static synchronized void updateLevel(String sceneKey, int levelID, int score, int stars) {
		final List<ScoreValue> scores = load(sceneKey);
		// Overwrites an existing entry; a levelID at or beyond the stored count throws
		// IndexOutOfBoundsException.
		scores.set(levelID, new ScoreValue(score, stars));
		save(sceneKey, scores);
	}

	public static synchronized int getSceneStarCount(String sceneKey) {
		int stars = 0;
		for (ScoreValue value : load(sceneKey)) {
			stars += value.stars;
		}
		return stars;
	}

	private static List<ScoreValue> load(String sceneKey) {
		final List<ScoreValue> scores = new ArrayList<ScoreValue>();
		// A key never saved gives an empty list, meaning no level has been passed.
		final String saved = getPreferences().getString(sceneKey, "");
		if (saved.length() > 0) {
			for (String entry : saved.split(",")) {
				// Example: "1200:3,800:1" gives the entries (1200, 3) and (800, 1).
				final String[] parts = entry.split(":");
				scores.add(new ScoreValue(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])));
			}
		}
		return scores;
	}

	private static void save(String sceneKey, List<ScoreValue> scores) {
		final StringBuilder saved = new StringBuilder();
		for (ScoreValue value : scores) {
			if (saved.length() > 0) {
				saved.append(',');
			}
			saved.append(value.score).append(':').append(value.stars);
		}
		// commit writes synchronously, so the next load sees the change.
		getPreferences().edit().putString(sceneKey, saved.toString()).commit();
	}

	private static SharedPreferences getPreferences() {
		// Depends on FruitPop.instance, so it fails before the activity has loaded its engine.
		return FruitPop.instance.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
