package com.evvolia.games.run_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.evvolia.games.run_world.objects.Item;
import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.games.run_world.scenes.SceneBase;
import com.evvolia.games.run_world.scenes.maps.MapManager;

import org.junit.Test;

/** The world map, its unlock conditions and the air tickets. */
public class WorldMapTest extends GameTest {
	static final int[] STAGE_X = {95, 250, 405, 560, 715};

	private void openWorldMap() {
		start();
		tap(250, 150);	// the menu's game button
		idle(20);
	}

	private void tapStage(int stage) {
		tap(STAGE_X[stage], 250);
		idle(30);
	}

	@Test
	public void worldMapChoosesStageAndBackReturnsToMenu() {
		openWorldMap();
		assertTrue(text("WORLD MAP"));
		assertTrue(text("MISSION 1/4"));
		assertTrue(text("LOCKED\nTown Stage\nall clear\nor Chicken\nhatching"));
		tapStage(0);
		assertEquals(5, RunRunRun.mSceneId);
		assertEquals(0, SceneBase.mMapManager.getMap());
		assertTrue(SceneBase.mMapManager.isMapTryType(MapManager.TRY_MAIN));
		key(KeyEvent.KEYCODE_BACK);	// prepare -> title, still on the world map
		idle(30);
		assertTrue(text("WORLD MAP"));
		key(KeyEvent.KEYCODE_BACK);
		idle(10);
		assertFalse(text("WORLD MAP"));
		assertTrue(sprite("ui_mmenu_cat") != null);
	}

	@Test
	public void openWhenPreviousStageClearOrBirdHatched() {
		Runner r = new Runner();
		assertTrue(r.isOpenMap(0));
		assertFalse(r.isOpenMap(1));
		r.setMainMission(0, 3);
		assertFalse(r.isOpenMap(1));
		r.setMainMission(0, 4);	// Town all clear
		assertTrue(r.isClearMap(0));
		assertTrue(r.isOpenMap(1));
		assertFalse(r.isOpenMap(2));
		r.getPartner(3).addHatch(99);
		assertFalse(r.isOpenMap(3));
		r.getPartner(3).addHatch(1);	// the owl hatched opens the Mountains
		assertTrue(r.isOpenMap(3));
		assertFalse(r.isOpenMap(4));
	}

	@Test
	public void ticketEntersLockedStageOnce() {
		openWorldMap();
		tapStage(1);
		assertTrue(text("Out of air tickets."));
		tap(289, 330);	// YES: the store
		idle(30);
		assertEquals(6, RunRunRun.mSceneId);
		key(KeyEvent.KEYCODE_BACK);
		idle(30);

		SceneBase.mRunner.addItem(Item.TICKET, 2);
		tapStage(1);
		assertTrue(text("Do you want to use the air ticket?"));
		tap(289, 330);
		idle(30);
		assertEquals(5, RunRunRun.mSceneId);
		assertEquals(1, SceneBase.mRunner.getItem().getItemCnt(Item.TICKET));
		assertTrue(SceneBase.mMapManager.isMapTryType(MapManager.TRY_TICKET));

		key(KeyEvent.KEYCODE_BACK);	// prepare -> world map: the ticket stays in use
		idle(30);
		tapStage(2);
		assertTrue(text("Select stage you want."));
		tap(400, 330);	// OK
		tapStage(1);	// the ticket's stage again: nothing spent
		assertEquals(5, RunRunRun.mSceneId);
		assertEquals(1, SceneBase.mRunner.getItem().getItemCnt(Item.TICKET));

		// the run's result asks before leaving the ticket stage for the world map
		SceneBase.mRunner.setHighScore(1);	// no tutorial
		tap(536, 426);	// START
		idle(90);
		for (int i = 0; i < 3; i++) {
			SceneBase.mRunner.hitObstacle();
			idle(65);
		}
		idle(60);
		key(KeyEvent.KEYCODE_BACK);
		idle(20);
		assertTrue(text("Do you go to the world map?"));
		tap(289, 330);
		idle(30);
		assertEquals(2, RunRunRun.mSceneId);
		assertEquals(-1, SceneBase.mMapManager.getTicketStage());
		tapStage(2);	// a new ticket may be used
		assertTrue(text("Do you want to use the air ticket?"));
	}
}
