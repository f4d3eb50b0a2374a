/*
 * Opens the more-games scene (id 7) from the menu button and checks that four of the bundled game
 * images are shown. Tapping one starts a VIEW intent with a market URI. START and BACK each return
 * to the menu, scene id 2.
 */
package com.evvolia.games.run_world.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.evvolia.games.run_world.GameTest;
import com.evvolia.games.run_world.RunRunRun;

import java.util.HashSet;
import java.util.Set;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;

/** The menu's more-games button, SceneMoreGame's bundled games, the store intent, START and BACK. */
public class MoreGamesTest extends GameTest {
	/**
	 * Names matched against sprite sources as gfx/more/<name>.png.
	 */
	static final String[] BUNDLED = {"checker", "jigsaw", "pool", "reversi", "strike1945", "tengai"};

	@Test
	public void moreGamesShowsFourGamesOpensStoreAndReturns() {
		start();
		idle(30);
		tap(36, 273);	// ui_mmenu_more_games
		idle(20);
		assertEquals(7, RunRunRun.mSceneId);
		assertEquals(4, shownGames().size());

		// Tapping a game only starts the intent; the scene stays.
		tap(200, 170);	// the upper left game
		Intent it = shadowOf(act()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("market", it.getData().getScheme());

		tap(730, 434);	// START
		idle(30);
		assertEquals(2, RunRunRun.mSceneId);
		assertNotNull(sprite("ui_mmenu_more_games"));

		tap(36, 273);
		idle(20);
		key(KeyEvent.KEYCODE_BACK);
		idle(30);
		assertEquals(2, RunRunRun.mSceneId);
		assertNotNull(sprite("ui_mmenu_more_games"));
	}

	/**
	 * A set, so a game whose sprite appears more than once counts once.
	 */
	private Set<String> shownGames() {
		Set<String> games = new HashSet<String>();
		for (Entity e : shown()) {
			for (String g : BUNDLED) {
				if (e instanceof Sprite && ((Sprite) e).getTextureRegion().getSource().equals("gfx/more/" + g + ".png")) {
					games.add(g);
				}
			}
		}
		return games;
	}
}
