package com.evvolia.games.run_world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evvolia.games.run_world.scenes.PopupOwner;
import com.evvolia.games.run_world.ui.Popup;
import com.evvolia.util.IOUtil;
import com.evvolia.util.IOUtilBinary;
import com.evvolia.util.OptionDatas;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the title rests on: saved options, the binary save, popups and touch routing. */
public class StartRulesTest extends GameTest {

	@Test
	public void optionsSaveAsBytesAndDefaultOn() {
		OptionDatas o = new OptionDatas();
		assertArrayEquals(new byte[]{1, 1, 1}, o.getSaveData());
		o.changePlayMusic();
		o.changeVibrate();
		assertArrayEquals(new byte[]{0, 1, 0}, o.getSaveData());
		o.setLoadData(new byte[]{1, 0});	// a short file: the missing option stays on
		assertTrue(o.isPlayMusic());
		assertFalse(o.isPlaySound());
		assertTrue(o.isVibrate());
		o.setLoadData(null);	// no file: all on
		assertArrayEquals(new byte[]{1, 1, 1}, o.getSaveData());
	}

	@Test
	public void binarySaveRoundTripAndVersion() {
		Context c = RuntimeEnvironment.getApplication();
		assertTrue(IOUtilBinary.startIO());
		assertFalse(IOUtilBinary.startIO());	// one save at a time
		IOUtilBinary.setSaveVersion();
		IOUtilBinary.setSaveData(-7);
		IOUtilBinary.setSaveData(1L << 40);
		IOUtilBinary.setSaveData(new int[]{1, 2, 3});
		IOUtilBinary.setSaveData(new long[]{5L});
		IOUtilBinary.saveDataFile(c, "t.sav");

		assertTrue(IOUtilBinary.loadDataFile(c, "t.sav"));
		assertEquals(-7, IOUtilBinary.getInt());
		assertEquals(1L << 40, IOUtilBinary.getLong());
		int[] two = new int[2];
		IOUtilBinary.getIntArray(two);	// a shorter array takes what fits, the rest is skipped
		assertArrayEquals(new int[]{1, 2}, two);
		long[] longs = new long[2];
		IOUtilBinary.getLongArray(longs);
		assertArrayEquals(new long[]{5L, 0L}, longs);
		assertEquals(0, IOUtilBinary.getInt());	// past the end

		byte[] other = IOUtil.loadDataFile(c, "t.sav");
		other[3] = 99;	// another version loads as no data
		IOUtil.saveDataFile(c, "t.sav", other);
		assertFalse(IOUtilBinary.loadDataFile(c, "t.sav"));
		assertEquals(0, IOUtilBinary.getInt());

		IOUtil.saveDataFile(c, "t.sav", null);
		assertNull(IOUtil.loadDataFile(c, "t.sav"));
		assertFalse(IOUtilBinary.loadDataFile(c, "t.sav"));
		int[] kept = {4};
		IOUtilBinary.getIntArray(kept);
		assertArrayEquals(new int[]{4}, kept);
	}

	@Test
	public void popupCloseRules() {
		start();
		PopupOwner owner = new PopupOwner() {};
		Popup.openPopup(Popup.POPUP_LOAD, owner);
		idle(3);
		assertFalse(Popup.closePopup());	// the loading popup stays its first 10 frames
		idle(10);
		assertTrue(Popup.closePopup());
		assertFalse(Popup.isOpenPopup(owner));

		Popup.openPopup(Popup.POPUP_PAY_FAIL, owner);
		Popup.checkKeyUp(KeyEvent.KEYCODE_BACK);	// not yet appeared: ignored
		assertTrue(Popup.isOpenPopup(owner));
		idle(10);
		Popup.checkKeyUp(KeyEvent.KEYCODE_BACK);	// BACK = OK where OK is offered
		assertFalse(Popup.isOpenPopup(owner));
		assertTrue(Popup.isTouchAction(Popup.TOUCH_ACTION_OK));

		Popup.openPopup(Popup.POPUP_USE_TICKET, owner);
		idle(10);
		Popup.checkKeyUp(KeyEvent.KEYCODE_BACK);	// BACK = no where YES/NO is offered
		assertFalse(Popup.isOpenPopup(owner));
		assertFalse(Popup.isTouchAction(Popup.TOUCH_ACTION_YES));
	}

	@Test
	public void menuPopupTakesTouchesFirst() {
		start();
		key(KeyEvent.KEYCODE_BACK);	// the menu's quit popup
		tap(290, 330);	// YES before the popup has appeared: ignored
		assertFalse(act().isFinishing());
		idle(10);
		tap(750, 430);	// the option button, outside the popup: the popup takes it
		idle(12);
		assertNull(sprite("ui_mmenu_option_bg"));
		assertTrue(text("Quit the game?"));
		tap(290, 330);
		assertTrue(act().isFinishing());
	}

	@Test
	public void menuPressCancelAndUp() {
		start();
		touch(MotionEvent.ACTION_DOWN, 750, 430);	// option button pressed, finger leaves it
		touch(MotionEvent.ACTION_MOVE, 600, 200);
		touch(MotionEvent.ACTION_UP, 750, 430);
		touch(MotionEvent.ACTION_DOWN, 750, 430);	// pressed, then cancelled
		touch(MotionEvent.ACTION_CANCEL, 750, 430);
		touch(MotionEvent.ACTION_UP, 750, 430);
		idle(12);
		assertNull(sprite("ui_mmenu_option_bg"));
		tap(750, 430);
		idle(12);
		assertNotNull(sprite("ui_mmenu_option_bg"));
	}
}
