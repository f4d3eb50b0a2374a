/*
 * Checks trophies and ranking: the trophy screen driven through the UI, the ranking screen fed by
 * rank lines in the door info (name;score;distance;trophy percent), trophy award and seen flags on
 * a bare Runner, and Scroll's clamping. openRanking holds WSEvvoliaDoor's class lock while
 * tapping, so no answer arrives before the test has pressed BACK on the loading popup, then waits
 * for the runner to report the rank updated.
 */
package com.evvolia.games.run_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.evvolia.door.WSEvvoliaDoor;
import com.evvolia.games.run_world.gamedatas.Trophy;
import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.games.run_world.scenes.SceneBase;
import com.evvolia.games.run_world.ui.Scroll;

import org.junit.Test;

/** Trophies and ranking, and the rules they rest on. */
public class TrophyRankTest extends GameTest {
	/**
	 * Trophy indexes of the two ranking trophies, read back through getPercentValue.
	 */
	static final int ROOKIE = 32, NOVICE = 33;

	@Test
	public void trophyScreenListsPaysAndMarksSeen() {
		start();
		Runner r = SceneBase.mRunner;
		// a run's first jump and first collision, fed to the trophies as the run's end does
		r.initRun();
		r.jump();
		r.hitObstacle();
		// Recomputing from the runner's data marks the new completions, which shows ui_mark_new on
		// the menu.
		r.getTrophy().setTrophyProgress(r);
		idle(5);
		assertNotNull(sprite("ui_mark_new"));
		tap(300, 420);
		idle(20);
		assertTrue(text("First Jump  100% NEW"));
		assertFalse(text("First collision"));
		// Dragging up scrolls the list; 90 frames let it settle so the next row is shown.
		drag(400, 400, 400, 80);
		idle(90);
		assertTrue(text("First collision  100% NEW"));

		r.addRunData(2, 5000, true);	// 4 trophies more: the overall percent passes 10
		r.addRunData(3, 1000, true);
		r.getTrophy().setTrophyProgress(r);
		// The award button is tapped twice: the first claim pays 10 of item 3 and shows achieve!!,
		// the second shows nothing and the count stays 10.
		for (int i = 0; i < 2; i++) {
			tap(70, 445);
			idle(20);
			assertEquals(10, r.getItem().getItemCnt(3));
			assertEquals(i == 0, text("achieve!!"));
			key(KeyEvent.KEYCODE_BACK);
			idle(10);
		}
		key(KeyEvent.KEYCODE_BACK);
		idle(20);
		assertEquals(2, RunRunRun.mSceneId);
		// Leaving the trophy screen marks its entries seen, so the menu's new mark is gone.
		assertNull(sprite("ui_mark_new"));
	}

	@Test
	public void rankingRegistersAndListsRanks() throws Exception {
		// Ann ranks above the player's 1000 and 300 in every column, Bob below in score and
		// distance but above on a 0% trophy.
		doorInfo("rank.1=Ann;5000;800;40\nrank.2=Bob;100;10;5\n");
		start();
		SceneBase.mRunner.setHighScore(1000);
		SceneBase.mRunner.setHighDst(300);
		openRanking(true);
		// Score and distance rank 2nd; with 0% the trophy column ranks 3rd, behind both.
		assertTrue(text("SCORE #2   DISTANCE #2   TROPHY #3"));
		assertTrue(text("1.  Ann   5,000p   800m   40%"));
		assertTrue(text("2.  YOU   1,000p   300m   0%"));
		assertTrue(text("3.  Bob"));
		// the grade of the answer feeds the ranking trophies: registered, not in the best half
		assertEquals(100, SceneBase.mRunner.getTrophy().getPercentValue(ROOKIE));
		assertEquals(0, SceneBase.mRunner.getTrophy().getPercentValue(NOVICE));
		key(KeyEvent.KEYCODE_BACK);
		idle(20);
		assertNotNull(sprite("ui_mmenu_item01"));
	}

	@Test
	public void rankingFailsWhenTheServerCannotAnswer() {
		start();
		// A directory at door.properties makes the records unreadable, so the ranking fails.
		assertTrue(file("door.properties").mkdir());	// the records can't be read
		openRanking(false);
		assertTrue(text("Ranking has failed update."));
		// A failed ranking leaves ROOKIE at 0.
		assertEquals(0, SceneBase.mRunner.getTrophy().getPercentValue(ROOKIE));
		key(KeyEvent.KEYCODE_BACK);
		idle(20);
		assertFalse(text("Ranking has failed update."));
		assertNotNull(sprite("ui_mmenu_item01"));

		// Without a network the error comes before any request is made.
		shadowOf((ConnectivityManager) act().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(150, 400);
		idle(20);
		assertTrue(text("The current network is not connected."));
	}

	private void openRanking(boolean backOnLoading) {
		// The tap and the optional BACK happen inside the lock, so the answer comes only after
		// both.
		synchronized (WSEvvoliaDoor.class) {	// the server stand-in answers once this lock is free
			tap(150, 400);
			if (backOnLoading) {
				idle(12);
				key(KeyEvent.KEYCODE_BACK);	// closes "Loading..." before the answer
			}
		}
		waitFor(SceneBase.mRunner::isDoneUpdateRank, 1);
		idle(20);
	}

	@Test
	public void awardFlagsAndSeenMarksOutliveRecomputing() {
		Runner r = new Runner();
		Trophy t = r.getTrophy();
		// Slot 2 at 1 completes trophy 5 but gives only 2% overall, below the first award.
		r.addRunData(2, 1, true);
		t.setTrophyProgress(r);
		assertFalse(t.isNewAward(0, r));	// 2%: below the first threshold
		assertTrue(t.isNewCmplt(5));
		// setCheckNewCmpltAll marks every completion seen.
		t.setCheckNewCmpltAll();
		assertFalse(t.isNewAnyCmplt());

		r.addRunData(2, 5000, true);
		r.addRunData(3, 1000, true);
		t.setTrophyProgress(r);
		assertTrue(t.isNewCmplt(6));
		assertFalse(t.isNewCmplt(5));	// seen stays seen
		t.setCheckNewCmpltAll();
		// 12% reaches award 0; it reports new once, then stays claimed.
		assertTrue(t.isNewAward(0, r));	// 12%; seen marks leave the award flags alone
		assertFalse(t.isNewAward(0, r));
		assertFalse(t.isNewAward(1, r));
		r.addRunData(21, 500, true);
		t.setTrophyProgress(r);
		// Slot 21 at 500 lifts the master trophy to 19%, yet award 0 stays claimed and no second
		// 10 items are paid.
		assertEquals(19, t.getPercentValue(Trophy.TROPHY_MASTER));
		assertFalse(t.isNewAward(0, r));	// recomputing keeps the claimed flag
		assertEquals(10, r.getItem().getItemCnt(3));
	}

	@Test
	public void scrollClampsListAndBar() {
		Scroll s = new Scroll();
		int[] area = {0, 10, 80, 750, 330};
		// A 1410 list in a 330 view scrolls from 0 down to 330 - 1410 = -1080 and no further
		// either way.
		s.initScroll(Scroll.SCROLL_TYPE_VERTICAL, area, new int[]{0, 760, 80, 36, 330}, new int[]{0, 770, 80, 16, 290}, 1410);
		s.touchDownScrollArea(400, 300);
		s.touchMoveScrollArea(400, 350);
		assertEquals(0, s.getScrollTop(), 0);
		s.touchMoveScrollArea(400, -5000);
		assertEquals(-1080, s.getScrollTop(), 0);
		assertEquals(290, s.getScrollPosition(), 0);
		s.setTouchMove();	// inertia stays inside too
		assertEquals(-1080, s.getScrollTop(), 0);
		// Touching the bar at y 245 puts it at 145, half its 290 range, and the list follows to
		// half of -1080: -540.
		s.touchDownScrollBarArea(778, 245);
		assertEquals(-540, s.getScrollTop(), 0);
		assertEquals(145, s.getScrollPosition(), 0);

		// A 300 list fits the 330 view, so the top stays 0.
		s.initScroll(Scroll.SCROLL_TYPE_VERTICAL, area, area, area, 300);	// fits: never moves
		s.touchDownScrollArea(400, 300);
		s.touchMoveScrollArea(400, 0);
		assertEquals(0, s.getScrollTop(), 0);
	}
}
