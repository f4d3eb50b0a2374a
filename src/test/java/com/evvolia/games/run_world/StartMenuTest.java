/*
 * Drives the whole activity through GameTest's start, tap, key, idle and restart helpers to check
 * the title's main menu (scene id 2), the option panel, the quit popup, and pause and resume. Taps
 * use the game's 800x480 layout. restart() keeps the saved files and starts the program afresh, so
 * the tests use it to prove what option.sav and run.sav hold. The private helpers at the end read
 * view visibility and the entities now shown.
 */
package com.evvolia.games.run_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvolia.games.run_world.scenes.SceneBase;
import com.evvolia.util.GameUtil;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The title's main menu, its options, quit, the save and the life cycle. */
public class StartMenuTest extends GameTest {

	@Test
	public void startShowsMainMenuAfterNotice() throws Exception {
		// The door info's notice must appear as a toast once start reaches the menu.
		doorInfo("notice=Welcome back");
		start();
		assertEquals(2, RunRunRun.mSceneId);
		assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
		for (String s : new String[]{"ui_mmenu_bg", "ui_mmenu_cat", "ui_result_partner00", "ui_mmenu_item01", "ui_mmenu_item02",
				"ui_mmenu_item03", "ui_mmenu_btn_option", "ui_mmenu_more_games"})
			assertNotNull(s, sprite(s));
		assertEquals(1, GameUtil.mOption.getBgmIndex());
		assertFalse(loading());
	}

	@Test
	public void optionsToggleAndStayAfterRestart() {
		start();
		// The option panel slides in; a tap during the slide is ignored, so music stays on.
		tap(750, 430);	// option button: the panel slides in
		tap(750, 200);	// music, while still sliding: ignored
		assertTrue(GameUtil.mOption.isPlayMusic());
		// 12 frames let the slide finish before the toggles are tapped.
		idle(12);
		assertNotNull(sprite("ui_mmenu_option_bg"));
		tap(750, 200);
		tap(750, 348);	// vibration
		idle(2);
		// Music and vibration are off now, so two off marks are on screen.
		assertEquals(2, offMarks());
		tap(750, 430);	// closing saves
		idle(2);
		assertTrue(file("option.sav").exists());
		// After restart the options come from option.sav: music and vibration off, sound
		// untouched.
		restart();
		assertFalse(GameUtil.mOption.isPlayMusic());
		assertTrue(GameUtil.mOption.isPlaySound());
		assertFalse(GameUtil.mOption.isVibrate());
	}

	@Test
	public void backAsksToQuitAndYesSavesAndFinishes() {
		start();
		SceneBase.mRunner.addRing(1234);
		int ring = SceneBase.mRunner.getRing();
		key(KeyEvent.KEYCODE_BACK);
		// The quit popup needs 10 frames to appear before its text and buttons count.
		idle(10);
		assertTrue(text("Quit the game?"));
		tap(510, 330);	// NO
		assertFalse(text("Quit the game?"));
		key(KeyEvent.KEYCODE_BACK);
		idle(10);
		// BACK while the popup is open closes it, like NO.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(text("Quit the game?"));
		key(KeyEvent.KEYCODE_BACK);
		idle(10);
		tap(290, 330);	// YES
		assertTrue(act().isFinishing());
		assertTrue(file("option.sav").exists());
		// run.sav is read at the next start
		restart();
		// The rings survive restart because quitting with YES saved the progress.
		assertEquals(ring, SceneBase.mRunner.getRing());
		// clearing the game data (32) empties the progress and its file
		GameUtil.setHandlerMessage(32, false);
		// Two frames let the handler message run before the ring count and run.sav are checked.
		idle(2);
		assertEquals(0, SceneBase.mRunner.getRing());
		assertFalse(file("run.sav").exists());
	}

	@Test
	public void pauseSavesAndResumeReloads() {
		start();
		tap(750, 430);
		idle(12);
		tap(750, 200);	// music off, kept by help
		tap(750, 128);	// help: the tutorial in a run scene
		idle(30);
		// Help opens the run scene (id 5) with the tutorial, and the banner is hidden there.
		assertEquals(5, RunRunRun.mSceneId);
		assertNotNull(sprite("ui_tutorial_run00"));
		assertEquals(View.GONE, banner().getVisibility());
		// run.sav is deleted first, so its presence afterwards shows pause wrote it.
		file("run.sav").delete();
		mController.pause();
		assertTrue(file("run.sav").exists());
		assertTrue(curtain());	// the run is paused
		mController.resume();
		// Resume shows the loading layout, which clears after two frames.
		assertTrue(loading());
		idle(2);
		assertFalse(loading());
		AudioManager am = (AudioManager) act().getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		// Each volume key steps the music stream by one: 5 to 4, then back to 5.
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		key(KeyEvent.KEYCODE_BACK);	// leaves the tutorial for the title
		idle(10);
		assertEquals(2, RunRunRun.mSceneId);
		assertEquals(View.VISIBLE, banner().getVisibility());
		restart();
		// The music-off option, set before help, is still kept after restart.
		assertFalse(GameUtil.mOption.isPlayMusic());
	}

	private boolean loading() {
		return act().findViewById(R.id.loadingLayout).getVisibility() == View.VISIBLE;
	}

	/**
	 * Returns the first child of admobLayout, whose visibility tells whether the banner shows.
	 */
	private View banner() {
		return ((ViewGroup) act().findViewById(R.id.admobLayout)).getChildAt(0);
	}

	/**
	 * Counts off-mark sprites, skipping any whose y is at or below GAME_HEIGHT, outside the
	 * screen.
	 */
	private int offMarks() {
		int n = 0;
		for (Entity e : shown())
			if (e instanceof Sprite && ((Sprite) e).getTextureRegion().getSource().equals("ui_mmenu_option_off") && e.getY() < GAME_HEIGHT)
				n++;
		return n;
	}

	/**
	 * A shown rectangle at least screen-wide with alpha above 0 means the curtain is drawn.
	 */
	private boolean curtain() {
		for (Entity e : shown())
			if (e instanceof Rectangle && ((Rectangle) e).getWidth() >= GAME_WIDTH && e.getAlpha() > 0)
				return true;
		return false;
	}
}
