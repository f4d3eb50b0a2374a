/*
 * Checks missions in two ways. Some tests play through the UI: a run is started from the menu,
 * progress is arranged on the shared Runner, and hitObstacle forces the run to end. The others
 * work directly on a new Runner, a MapManager and Mission's state, with no activity. A main
 * mission goes through the progress, complete and result steps, and clearing the last one opens
 * the next map. A fever fails a without-fever mission. General missions are taken in order on free
 * tries.
 */
package com.evvolia.games.run_world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.evvolia.games.run_world.gamedatas.Mission;
import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.games.run_world.scenes.SceneBase;
import com.evvolia.games.run_world.scenes.maps.MapManager;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;

/** Main and general missions, their progress, marks, bonus and the stage clear. */
public class MissionsTest extends GameTest {

	/** From the menu to a run on Town (no tutorial), past READY/START. */
	private void runTown(String missionText) {
		// Because a high score is already set, START leads straight to READY/START with no
		// tutorial pages to tap through.
		SceneBase.mRunner.setHighScore(1);
		tap(250, 150);	// GAME
		idle(20);
		tap(95, 250);	// Town
		idle(40);
		assertTrue(text(missionText));
		tap(536, 426);	// START
		// At 33 ms a frame, 90 frames lets READY/START finish before the run is touched.
		idle(90);
	}

	/** Three hits end the run; the result counts up. */
	private void endRun() {
		for (int i = 0; i < 3; i++) {
			// Each hit is followed by idle frames so it plays out before the next one.
			SceneBase.mRunner.hitObstacle();
			idle(65);
		}
		idle(80);
	}

	@Test
	public void townMissionProgressCompleteAndBonus() {
		start();
		runTown("Jump 15 times");
		// Four jumps are arranged, so the tapped jump makes 5 of 15; progress values read {target,
		// value}.
		SceneBase.mRunner.addRunData(2, 4, false);
		tap(200, 250);	// a jump
		idle(5);
		assertArrayEquals(new long[]{15, 5}, Runner.getProgressValues());
		// the HUD reads value / target: "5/15"
		assertEquals(5, ((TiledSprite) sprite("ui_run_num_mission")).getCurrentTileIndex());
		// Adding 9 makes 14, and the next tapped jump reaches 15, which completes the mission.
		SceneBase.mRunner.addRunData(2, 9, false);
		idle(40);
		tap(200, 250);
		idle(5);
		assertNotNull(sprite("ui_run_mission_cmplt"));
		endRun();
		assertNotNull(sprite("ui_mission_cmplt"));
		assertEquals(200, SceneBase.mRunner.getRingBonusMission());
		assertTrue(SceneBase.mRunner.getRing() >= 200);
		tap(400, 240);	// skips the count
		key(KeyEvent.KEYCODE_BACK);	// to the world map
		idle(30);
		assertTrue(text("MISSION 2/4"));
	}

	@Test
	public void lastMainMissionClearsStageAndOpensNext() {
		start();
		// Index 3 is Town's last main mission; the run needs 16 bird actions, and 15 are arranged
		// before one tap.
		SceneBase.mRunner.setMainMission(0, 3);
		runTown("Bird action 16 times");
		SceneBase.mRunner.addRunData(Runner.TYPE_BIRD_ACTION, 15, false);
		tap(600, 250);	// the bird acts
		endRun();
		assertNotNull(sprite("ui_mission_clear"));
		assertTrue(SceneBase.mRunner.isClearMap(0));
		tap(400, 240);
		key(KeyEvent.KEYCODE_BACK);
		idle(30);
		assertTrue(text("ALL CLEAR"));
		assertTrue(text("MISSION 1/5"));
		restart();
		tap(250, 150);
		idle(20);
		assertTrue(text("MISSION 1/5"));
		assertTrue(SceneBase.mRunner.isOpenMap(1));
		assertFalse(SceneBase.mRunner.isOpenMap(2));
	}

	@Test
	public void withoutFeverMissionFailsOnFever() {
		Runner r = new Runner();
		r.setMainMission(3, 3);
		r.initRun();
		MapManager map = new MapManager();
		map.setMap(3, MapManager.TRY_MAIN);
		map.setMainMissionCondition(r);
		assertEquals("      (with) Reach 250m without fever", map.getMainMissionTxt());
		// This distance stays short of 250m, so the mission is still in progress.
		r.addDistance(240 * 100);
		Mission.checkCompleteMission(r);
		assertTrue(Mission.isMissionState(Mission.STATE_PROGRESS));
		// Run data type 5 counts a fever; once a fever has happened, reaching the distance can no
		// longer complete the mission.
		r.addRunData(5, 1, false);	// a fever
		r.addDistance(240 * 200);
		Mission.checkCompleteMission(r);
		assertTrue(Mission.isMissionState(Mission.STATE_FAIL));
		r.endRun();
		assertEquals(0, r.getRingBonusMission());
		// A failed mission pays no bonus and leaves the main mission index at 3.
		assertEquals(3, r.getMainMission(3));
	}

	@Test
	public void generalMissionsTakenInOrderUnmetOneFailsAtResult() {
		Runner r = new Runner();
		r.setMainMission(0, 4);	// Town all clear: free tries take the general missions
		MapManager map = new MapManager();
		map.setMap(0, MapManager.TRY_FREE);
		r.initRun();
		map.setMainMissionCondition(r);
		assertEquals("Reach 100m distance", map.getMainMissionTxt());
		r.endRun();
		assertTrue(Mission.isMissionState(Mission.STATE_FAIL));
		map.setMainMissionCondition(r);
		// After the 100m mission fails, the next call gives the next general mission in order
		// rather than the same one again.
		assertEquals("Reach 200m distance", map.getMainMissionTxt());
	}
}
