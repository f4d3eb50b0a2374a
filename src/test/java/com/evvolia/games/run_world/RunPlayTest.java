package com.evvolia.games.run_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.games.run_world.scenes.SceneBase;
import com.evvolia.games.run_world.ui.RunningUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;

/** The prepare screen, the run, the result and the progress kept, by taps from the menu. */
public class RunPlayTest extends GameTest {

	private void toPrepare() {
		tap(250, 150);	// the menu's game button
		idle(20);
		tap(95, 230);	// Town
		idle(20);
	}

	/** START, the first run's tutorial pages, READY/START. */
	private void startRun() {
		tap(530, 425);
		idle(10);
		for (int i = 0; i < 6 && RunningUI.isTutorial(); i++) {
			tap(400, 300);
			idle(10);
		}
		idle(60);
	}

	private void runToResult() {
		for (int i = 0; i < 1500 && sprite("ui_result_bg") == null; i++) {
			idle(2);
		}
		assertNotNull(sprite("ui_result_bg"));
	}

	/** The digits shown by the visible number sprites of that drawable, left to right. */
	private String digits(String source) {
		return digits(source, GAME_HEIGHT);
	}

	/** The digits shown by the visible number sprites of that drawable above maxY, left to right. */
	private String digits(String source, float maxY) {
		List<TiledSprite> list = new ArrayList<TiledSprite>();
		for (Entity e : shown()) {
			if (e instanceof TiledSprite && ((TiledSprite) e).getTextureRegion().getSource().equals(source)
					&& e.getSceneY() < maxY) {
				list.add((TiledSprite) e);
			}
		}
		Collections.sort(list, new Comparator<TiledSprite>() {
			public int compare(TiledSprite a, TiledSprite b) {
				return Float.compare(a.getSceneX(), b.getSceneX());
			}
		});
		StringBuilder sb = new StringBuilder();
		for (TiledSprite t : list) {
			sb.append(t.getCurrentTileIndex());
		}
		return sb.toString();
	}

	/** Rings and cans taken in the run. */
	private static long takes(Runner r) {
		long n = 0;
		for (int kind : new int[]{Runner.TAKE_RING_BRONZE, Runner.TAKE_RING_SILVER, Runner.TAKE_RING_GOLD, Runner.TAKE_CAN_RED, Runner.TAKE_CAN_BLUE}) {
			n += r.getRunData(Runner.TYPE_TAKE + kind);
		}
		return n;
	}

	private static int bonus(Runner r) {
		return r.getRingBonusMission() + r.getRingBonusScore() + r.getRingBonusDst();
	}

	@Test
	public void prepareShowsRingsBirdsItemsAndStarts() {
		start();
		Runner r = SceneBase.mRunner;
		r.addRing(1234);
		r.getPartner(1).addHatch(100);
		r.addItem(0, 3);
		toPrepare();
		assertEquals(5, RunRunRun.mSceneId);
		assertEquals("1234", digits("ui_result_num_ring", 60));
		assertNotNull(sprite("ui_bird_egg"));
		assertTrue(text("Jump 15 times"));
		tap(411, 212);	// an egg is not chosen
		assertEquals(0, r.getPartnerIndex());
		tap(301, 212);	// the hatched chicken is
		assertEquals(1, r.getPartnerIndex());
		tap(351, 332);	// item 1: none owned
		assertFalse(r.getItem().isEquipItem(1));
		tap(241, 332);
		assertTrue(r.getItem().isEquipItem(0));
		tap(241, 332);
		assertFalse(r.getItem().isEquipItem(0));
		tap(241, 332);
		tap(675, 337);	// right arrow
		assertNotNull(sprite("ui_store_item_pocket00"));
		assertNull(sprite("ui_store_item_grass00"));
		tap(140, 337);	// left arrow
		assertNotNull(sprite("ui_store_item_grass00"));
		tap(260, 425);	// STORE; BACK returns here
		idle(30);
		assertEquals(6, RunRunRun.mSceneId);
		key(KeyEvent.KEYCODE_BACK);
		idle(30);
		assertEquals(5, RunRunRun.mSceneId);
		assertNotNull(sprite("ui_btn_go_store"));
		tap(530, 425);	// START: the first run shows the tutorial, the equipped catnip is spent
		idle(5);
		assertTrue(RunningUI.isTutorial());
		assertNull(sprite("ui_btn_game_start"));
		assertEquals(2, r.getItem().getItemCnt(0));
	}

	@Test
	public void runJumpsActsPausesFeversAndEndsAtNoHearts() {
		start();
		Runner r = SceneBase.mRunner;
		r.addItem(6, 1);
		r.setEquipItem(6);
		toPrepare();
		tap(530, 425);
		idle(10);
		for (int i = 0; i < 5; i++) {
			tap(400, 300);
			idle(10);
		}
		assertTrue(RunningUI.isTutorial());
		tap(400, 300);	// the sixth page ends it: READY
		idle(5);
		assertNotNull(sprite("ui_run_ready00"));
		idle(60);
		assertFalse(RunningUI.isRunReady());
		assertNotNull(sprite("ui_run_menu_btn"));
		assertEquals("00000", digits("ui_run_life_heart"));	// 3 + the first-aid kit's 2

		float layer = sprite("bg00_400").getX();
		float pillar = sprite("bg00_510").getX();	// layer 5: objects only
		idle(5);
		assertNotEquals(layer, sprite("bg00_400").getX(), 0);
		assertTrue(sprite("bg00_510").getX() < pillar);
		assertTrue(RunningUI.mTime > 0.1f);

		tap(100, 300);
		assertTrue(r.getY() < Runner.GROUND_Y);
		tap(100, 300);
		assertEquals(1, r.getRunData(3));	// a double jump
		assertFalse(r.isCanJump());
		idle(60);
		assertEquals(Runner.GROUND_Y, r.getY(), 0);
		assertTrue(r.isCanJump());

		tap(600, 300);	// the bluebird slides
		assertEquals(1, r.getRunData(Runner.TYPE_BIRD_ACTION));
		assertTrue(r.getPartner().getEnergyRate() < 1);
		idle(1);	// the gauge bars scaled by the bird's energy and the fever gauge
		assertEquals(r.getPartner().getEnergyRate(), sprite("ui_run_gauge_energy10").getScaleX(), 0.01f);
		assertNotNull(sprite("ui_run_gauge_fever01"));
		r.takeItem(Runner.TAKE_CAN_BLUE);
		idle(1);
		assertNotNull(sprite("ui_run_gauge_up00"));

		tap(24, 24);	// menu: paused until the next tap
		long dst = RunningUI.mDistance;
		idle(10);
		assertEquals(dst, RunningUI.mDistance);
		tap(400, 300);
		idle(2);
		assertTrue(RunningUI.mDistance > dst);

		for (int i = 0; i < 5; i++) {
			r.takeItem(Runner.TAKE_CAN_RED);	// arranged: a full fever gauge
		}
		idle(15);
		assertTrue(sprite("ui_run_btn_fever00") != null || sprite("ui_run_btn_fever01") != null);
		tap(392, 430);
		assertTrue(Runner.isFever());

		long takes = takes(r);
		for (int i = 0; i < 5000 && !r.isDeath(); i++) {
			int score = r.getRunScore();
			idle(1);
			long taken = takes(r);
			if (taken > takes) {
				assertTrue(r.getRunScore() >= score + 10);	// a ring's or a can's points
			}
			takes = taken;
		}
		assertTrue(r.isDeath());
		assertTrue(takes > 5);
		idle(2);
		assertEquals("11111", digits("ui_run_life_heart"));
		runToResult();
	}

	@Test
	public void resultCountsBonusesMarksNewRanksAndRetries() {
		start();
		Runner r = SceneBase.mRunner;
		r.getPartner(1).addHatch(100);
		toPrepare();
		startRun();
		runToResult();
		int total = bonus(r);
		assertTrue(total > 0);
		for (int i = 0; i < 150 && !digits("ui_result_num_ring").equals(String.valueOf(total)); i++) {
			idle(2);	// counted up to the total
		}
		assertEquals(String.valueOf(total), digits("ui_result_num_ring"));
		assertEquals(total, r.getRing());
		idle(30);
		assertNotNull(sprite("ui_result_newrec"));
		assertEquals(r.getRunScore(), r.getHighScore());

		tap(400, 329);	// rank: registered with the server stand-in (a worker thread)
		waitFor(r::isDoneUpdateRank, 0);
		idle(2);
		assertEquals("1", digits("ui_result_num_rank"));
		assertNotNull(sprite("ui_result_rank_score"));
		assertNotNull(sprite("ui_result_rank_up"));

		tap(600, 428);	// RETRY: the prepare screen without the run's HUD
		idle(20);
		assertNotNull(sprite("ui_btn_game_start"));
		assertNull(sprite("ui_run_menu_btn"));
		assertEquals(String.valueOf(total), digits("ui_result_num_ring"));
		tap(301, 212);	// the chicken
		tap(530, 425);	// no tutorial any more
		idle(5);
		assertTrue(RunningUI.isRunReady());
		idle(60);
		touch(MotionEvent.ACTION_DOWN, 600, 300);
		idle(1);
		assertEquals(1, ((TiledSprite) sprite("ui_run_ctrl_btn11")).getCurrentTileIndex());	// pressed
		touch(MotionEvent.ACTION_UP, 600, 300);

		runToResult();
		idle(12);	// counting the mission bonus (none): a tap skips to the total
		assertNull(sprite("ui_result_check"));
		assertNotEquals(String.valueOf(bonus(r)), digits("ui_result_num_ring"));
		tap(400, 200);
		assertNotNull(sprite("ui_result_check"));
		assertEquals(String.valueOf(bonus(r)), digits("ui_result_num_ring"));
		assertEquals(total + bonus(r), r.getRing());

		tap(430, 428);	// WORLD MAP
		idle(30);
		assertEquals(2, RunRunRun.mSceneId);
		assertTrue(text("WORLD MAP"));
	}

	@Test
	public void ringsBestsAndCountersKeptAfterRestart() {
		start();
		Runner r = SceneBase.mRunner;
		toPrepare();
		startRun();
		runToResult();
		key(KeyEvent.KEYCODE_BACK);	// still counting: ignored
		idle(15);
		int ring = r.getRing();
		int score = r.getHighScore();
		int dst = r.getHighDst();
		long meters = r.getTrophyData(-1, 1);
		assertTrue(ring > 0 && score > 0 && dst > 0);
		assertTrue(file("door.properties").mkdir());	// the server can't answer
		tap(400, 200);
		idle(30);
		tap(400, 329);	// rank
		waitFor(r::isDoneUpdateRank, 0);
		idle(2);
		assertEquals("", digits("ui_result_num_rank"));
		assertNull(sprite("ui_result_rank_up"));
		assertNotNull(sprite("ui_result_btn_rank"));	// to try again
		assertTrue(file("door.properties").delete());

		restart();
		r = SceneBase.mRunner;
		assertEquals(ring, r.getRing());
		assertEquals(score, r.getHighScore());
		assertEquals(dst, r.getHighDst());
		assertEquals(1, r.getTrophyData(-1, 22));	// plays
		assertEquals(meters, r.getTrophyData(-1, 1));
		toPrepare();
		assertEquals(String.valueOf(ring), digits("ui_result_num_ring"));
	}
}
