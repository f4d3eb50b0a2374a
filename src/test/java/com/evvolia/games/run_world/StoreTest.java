package com.evvolia.games.run_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.evvolia.games.run_world.objects.Partner;
import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.games.run_world.scenes.SceneBase;
import com.evvolia.google.IabResult;
import com.evvolia.google.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The store, opened from the menu or the prepare screen. */
public class StoreTest extends GameTest {
	static final int YES_X = 290, NO_X = 510, BTN_Y = 330;

	private Runner runner() {
		return SceneBase.mRunner;
	}

	// the menu's STORE button, the store's appear animation
	private void openStore(int rings) {
		start();
		runner().addRing(rings);
		tap(470, 410);
		idle(25);
		assertEquals(6, RunRunRun.mSceneId);
	}

	private void page(int n) {
		for (int i = 0; i < n; i++) {
			tap(755, 237);
		}
	}

	// a unit, then YES once its popup has appeared
	private void buy(float x, float y) {
		tap(x, y);
		idle(15);
		tap(YES_X, BTN_Y);
	}

	@Test
	public void storeBuysItemsBackAndKeptAfterRestart() {
		openStore(5000);
		buy(400, 130);	// Catnip*10 for 500
		assertEquals(4500, runner().getRing());
		assertEquals(10, runner().getItem().getItemCnt(1));
		assertTrue(text("Quantity :  10"));
		tap(715, 440);	// BACK
		idle(30);
		assertEquals(2, RunRunRun.mSceneId);
		assertNotNull(sprite("ui_mark_new"));	// the purchase completed "Consume 500R"

		restart();
		assertEquals(4500, runner().getRing());
		assertEquals(10, runner().getItem().getItemCnt(1));
	}

	@Test
	public void priceAndCapChecks() {
		openStore(4000);
		tap(190, 130);	// 4,500 for Catnip*100
		idle(15);
		assertTrue(text("Possess Ring is not enough"));
		tap(NO_X, BTN_Y);
		idle(5);
		assertEquals(4000, runner().getRing());
		assertEquals(0, runner().getItem().getItemCnt(0));

		runner().addRing(96000);
		runner().addItem(0, 9950);
		tap(190, 130);
		idle(15);
		assertTrue(text("maximum quantity(9999)"));
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(100000, runner().getRing());
		assertEquals(9950, runner().getItem().getItemCnt(0));

		// LACK_RING's YES leads to the ring packs
		runner().useRing(100000);
		tap(190, 130);
		idle(15);
		tap(YES_X, BTN_Y);
		idle(5);
		assertTrue(text("2,500R\n1,000 WON"));
	}

	@Test
	public void hatchTriesSpendPriceAndSucceedByHatchability() {
		openStore(100000);
		page(3);
		Partner egg = runner().getPartner(1);
		buy(270, 130);	// 0%: fails, raises it
		assertEquals(99000, runner().getRing());
		assertEquals(10, egg.getHatch());
		assertTrue(text("Hatchability : 10%"));

		// at 50% both outcomes come: hatched, or 60%
		int hatched = 0, failed = 0;
		for (int i = 0; i < 20; i++) {
			egg.addHatch(50 - egg.getHatch());
			buy(270, 130);
			if (egg.isCompleteHatch()) {
				hatched++;
			} else {
				assertEquals(60, egg.getHatch());
				failed++;
			}
		}
		assertTrue(hatched > 0 && failed > 0);
		assertEquals(99000 - 20 * 1000, runner().getRing());

		// a hatched bird (the Bluebird too: the trophy counts all five) trains a level at a time, up to the top
		for (int i = 0; i <= Partner.TRAINING_MAX; i++) {
			tap(140, 360);
		}
		assertEquals(Partner.TRAINING_MAX, runner().getPartner(0).getTraining());
		assertEquals(79000 - 15500, runner().getRing());
	}

	@Test
	public void unpaidPurchaseLeavesAllAsItWas_paidAddsPack() {
		openStore(3000);
		page(4);
		tap(140, 130);	// 2,500 ring pack: billing answers unpaid
		idle(5);
		assertEquals("Failed to purchase the item", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		tap(655, 130);	// premium
		idle(5);
		assertEquals(3000, runner().getRing());

		ConnectivityManager cm = (ConnectivityManager) act().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(140, 130);
		idle(15);
		assertTrue(text("Failed to purchase."));
		assertEquals(3000, runner().getRing());
		assertEquals(0, runner().getItem().getItemCnt(0));

		// in the test alone: a paid result adds the pack's rings
		act().mConsumeFinishedListener.onConsumeFinished(new Purchase("2500ring"), new IabResult(0, "OK"));
		assertEquals(5500, runner().getRing());
	}
}
