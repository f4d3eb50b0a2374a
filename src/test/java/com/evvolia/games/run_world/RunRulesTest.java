/*
 * Unit-checks Runner's rules on bare Runner objects, without the game scenes: hearts lost to hits
 * with a blink guard, the fever gauge and its score doubling, which items may be equipped and when
 * equips are spent, and a save and load round trip. Time passes only through frames(), which calls
 * doAction once per frame. The save test needs startIO, setSaveVersion, the runner's setSaveData
 * and saveDataFile in that order before a second Runner loads the file.
 */
package com.evvolia.games.run_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvolia.games.run_world.objects.Item;
import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.util.IOUtilBinary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the run rests on: hearts, fever, equips and the save order. */
@RunWith(RobolectricTestRunner.class)
public class RunRulesTest {

	/**
	 * Advances the runner n frames by calling doAction n times, so blink and fever timers can run
	 * out.
	 */
	private static void frames(Runner r, int n) {
		for (int i = 0; i < n; i++) {
			r.doAction();
		}
	}

	@Test
	public void heartLostOncePerBlinkAndDeathAtNone() {
		Runner r = new Runner();
		// Item 7 must be owned before setEquipItem takes it, and equipped before initRun, so
		// lifeMax counts the extra heart: 4 here against the 3 seen without it.
		r.addItem(7, 1);
		r.setEquipItem(7);	// the bandage: one more heart
		r.initRun();
		assertEquals(4, r.getLifeMax());
		// The first hit takes a heart (4 to 3) and starts the blink; the second comes inside the
		// blink and takes nothing.
		r.hitObstacle();
		r.hitObstacle();	// blinking: no loss
		assertEquals(3, r.getLife());
		// i is the heart count expected after each hit: 2, 1, 0; 60 frames end the blink, and jump
		// plus one frame put the runner in the air.
		for (int i = 2; i >= 0; i--) {
			frames(r, 60);
			r.jump();
			frames(r, 1);
			r.hitObstacle();	// in the air
			assertEquals(i, r.getLife());
		}
		assertTrue(r.isDeath());
		assertFalse(r.isCanJump());
		r.endRun();
		assertEquals(Runner.GROUND_Y, r.getY(), 0);	// on the ground for the prepare screen
		// Run data slot 15 counts collisions, so the hit during the blink is counted too: 4 hits.
		assertEquals(4, r.getRunData(15));	// collisions
	}

	@Test
	public void feverFillsStartsMultipliesAndEnds() {
		Runner r = new Runner();
		r.initRun();
		// Four red cans at 20% give 80%, not full, so startFever refuses; the fifth fills it.
		for (int i = 0; i < 4; i++) {
			r.takeItem(Runner.TAKE_CAN_RED);	// 20% each
		}
		assertFalse(r.isFeverFull());
		assertFalse(r.startFever());
		r.takeItem(Runner.TAKE_CAN_RED);
		assertTrue(r.isFeverFull());
		assertTrue(r.startFever());
		// isFever is static, so fever state is shared across Runner objects.
		assertTrue(Runner.isFever());
		for (int i = 0; i < 9; i++) {
			r.takeItem(Runner.TAKE_RING_BRONZE);
		}
		int score = r.getRunScore();
		// The tenth bronze ring reaches combo 10 and scores double: the expected +20 means a
		// bronze ring scores 10.
		r.takeItem(Runner.TAKE_RING_BRONZE);	// combo 10: x2
		assertEquals(10, r.getFeverCombo());
		assertEquals(score + 20, r.getRunScore());
		r.hitObstacle();	// fever guards
		assertEquals(3, r.getLife());
		// 180 frames outlast the fever; when it ends the gauge rate is back to 0.
		frames(r, 180);
		assertFalse(Runner.isFever());
		assertEquals(0, r.getRateFever(), 0);
	}

	@Test
	public void equipOwnedOnePerPairSpentByRun() {
		Runner r = new Runner();
		Item item = r.getItem();
		// Item 0 isn't owned yet, so the equip is ignored.
		r.setEquipItem(0);
		assertFalse(item.isEquipItem(0));	// not owned
		r.addItem(0, 1);
		r.addItem(1, 2);
		r.addItem(Item.TICKET, 1);
		r.setEquipItem(0);
		r.setEquipItem(1);	// its pair drops catnip 0
		// The ticket is owned but can't be equipped.
		r.setEquipItem(Item.TICKET);
		assertFalse(item.isEquipItem(0));
		assertTrue(item.isEquipItem(1));
		assertFalse(item.isEquipItem(Item.TICKET));
		// Calling setEquipItem on the equipped item takes it off.
		r.setEquipItem(1);
		assertFalse(item.isEquipItem(1));
		r.setEquipItem(0);
		// initRun spends one of each equipped item (1 to 0 for item 0) while its flag stays until
		// initEquipItems; item 1, not equipped, keeps its 2.
		r.initRun();
		assertEquals(0, item.getItemCnt(0));
		assertTrue(item.isEquipItem(0));	// shown until the next prepare
		item.initEquipItems();
		assertFalse(item.isEquipItem(0));
		assertEquals(2, item.getItemCnt(1));
	}

	@Test
	public void saveOrderRoundTrip() {
		Context c = RuntimeEnvironment.getApplication();
		Runner r = new Runner();
		r.addRing(777);
		r.addItem(5, 12);
		r.setEquipItem(5);
		r.getPartner(2).addHatch(100);
		r.getPartner(3).addHatch(40);
		r.setPartner(2);
		r.setHighScore(4321);
		r.setHighDst(210);
		r.addRunData(5, 3, true);
		r.setMainMission(1, 2);
		r.setGeneralMission(6);
		assertTrue(IOUtilBinary.startIO());
		IOUtilBinary.setSaveVersion();
		r.setSaveData();
		IOUtilBinary.saveDataFile(c, "rules.sav");

		// A fresh Runner loads the file, so each asserted value comes from the save.
		Runner b = new Runner();
		assertTrue(IOUtilBinary.loadDataFile(c, "rules.sav"));
		b.setLoadData();
		assertEquals(777, b.getRing());
		assertEquals(12, b.getItem().getItemCnt(5));
		assertTrue(b.getItem().isEquipItem(5));
		assertEquals(2, b.getPartnerIndex());
		assertEquals(40, b.getPartner(3).getHatch());
		assertEquals(4321, b.getHighScore());
		assertEquals(210, b.getHighDst());
		// Run data slot 5 reads back as the 3 added with addRunData.
		assertEquals(3, b.getTrophyData(-1, 5));
		assertEquals(2, b.getMainMission(1));
		assertEquals(6, b.getGeneralMission());

		// With no file loadDataFile returns false, and setLoadData gives new-game values: no rings
		// and a current partner already hatched.
		assertFalse(IOUtilBinary.loadDataFile(c, "none.sav"));	// no save: a new game
		Runner n = new Runner();
		n.setLoadData();
		assertEquals(0, n.getRing());
		assertTrue(n.getPartner().isCompleteHatch());
	}
}
