/*
 * Writes the door info file before the activity starts, then checks that the menu shows the gift
 * or event popup, adds its rings, and pays nothing more on a restart or when the same event key
 * comes back.
 */
package com.evvolia.games.run_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvolia.games.run_world.scenes.SceneBase;
import com.evvolia.games.run_world.ui.MainMenu;

import org.junit.Test;

/** The door info's gift and event rings on the main menu. */
public class GiftsTest extends GameTest {

	private void closePopup() {
		// OK is tapped in game coordinates; the idle frames let the popup close before the caller
		// checks it.
		tap(399, 330);	// OK
		idle(20);
	}

	@Test
	public void giftOpensPopupPaysItsRingsOnce() throws Exception {
		doorInfo("gift=500\ngift.comment=Welcome back\ngift.id=77\n");
		start();
		idle(30);
		assertTrue(text("Welcome back") && text("500R"));
		assertNotNull(sprite("ui_popup_btn_ok"));
		assertEquals(500, SceneBase.mRunner.getRing());
		// The gift lines are removed from the file once paid, which is why a restart adds no
		// rings.
		assertFalse(fileText("door.properties").contains("gift"));	// acknowledged (4194304)
		closePopup();
		assertNull(sprite("ui_popup_btn_ok"));

		restart();
		idle(30);
		assertEquals(500, SceneBase.mRunner.getRing());
		assertNull(sprite("ui_popup_btn_ok"));
	}

	/** key;codes;amount[;comment]: paid once per key, only when TelecomUtil.getCode() is among the codes. */
	@Test
	public void eventPaysOncePerKeyWhenTheCodeMatches() throws Exception {
		doorInfo("_eventkey_e=ev1;KT,GOOGLE;300\n");
		start();
		idle(30);
		assertEquals(300, SceneBase.mRunner.getRing());
		assertTrue(text("Event"));
		closePopup();

		// The menu reads MainMenu.mEventData while frames pass, so each assignment needs idle
		// frames to take effect.
		MainMenu.mEventData = "ev1;GOOGLE;300";	// the same key again
		idle(10);
		MainMenu.mEventData = "ev2;KT,SK;300";	// another telecom's event
		idle(10);
		assertEquals(300, SceneBase.mRunner.getRing());
		assertNull(sprite("ui_popup_btn_ok"));

		MainMenu.mEventData = "ev3;GOOGLE;200;Thanks";
		idle(10);
		// 300 from ev1 plus 200 from ev3 gives 500.
		assertEquals(500, SceneBase.mRunner.getRing());
		assertTrue(text("Thanks"));
	}

	private String fileText(String name) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(file(name).toPath()), "UTF-8");
	}
}
