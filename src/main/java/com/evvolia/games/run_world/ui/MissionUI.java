/*
 * Keeps the mission panel as static state. createTextures must run first, since it makes the scene
 * and font that createSprites fills, and attachUiScene then adds that scene to a parent. setPanel
 * is the one place that fades and slides the panel and text: visibleMissionAll jumps it fully in
 * or out, appearMission follows a caller's frame count, and appearMissionAll and
 * disappearMissionAll step their own mFrame. Afterwards, appearMissionResult stamps in one mark
 * picked from the mission state and the flag set by visibleMissionClear. actionMissionClear then
 * pulses that mark.
 */
package com.evvolia.games.run_world.ui;

import com.evvolia.games.run_world.R;
import com.evvolia.games.run_world.gamedatas.Mission;
import com.evvolia.games.run_world.scenes.sprites.SpriteAnimate;
import com.evvolia.games.run_world.scenes.sprites.SpriteManager;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;

/**
 * The mission panel shown on the prepare screen, at the run's start and on the result: the text
 * and the complete, fail and stage clear marks.
 */
public class MissionUI {
	public static final int UI_MISSION_BG = 0;
	public static final int UI_MISSION_CMPLT = 1;
	public static final int UI_MISSION_FAIL = 2;
	public static final int UI_MISSION_CLEAR = 3;

	public static final int[][] RSRCS = {
		{ R.drawable.ui_mission_bg, 100, 62, 600, 60 },
		{ R.drawable.ui_mission_cmplt, 585, 66, 110, 52 },
		{ R.drawable.ui_mission_fail, 585, 66, 110, 52 },
		{ R.drawable.ui_mission_clear, 540, 50, 170, 84 },
	};
	public static final int TEXT_SIZE = 22;
	public static final int[] TXT_INFO = { 0xFF000000, 112, 78, 470, 30, 0 };
	public static final int SLIDE_Y = 60;	// the panel slides down from this far above

	private static Scene mScene = null;
	private static Shape[] mSprites = null;
	private static Shape mTxtSprite = null;
	private static int mFrame = 0;
	private static int mFrameClear = 0;
	private static boolean mIsClear = false;

	public static void createTextures() {
		mScene = SpriteManager.createScene(0, false);
		SpriteManager.getFont(TEXT_SIZE, TXT_INFO[0]);
	}

	public static void createSprites() {
		mSprites = SpriteManager.createSprites(mScene, RSRCS, false);
		// Only the three mark rows are set up for scaling, because appearMissionResult and
		// actionMissionClear scale them.
		for (int i = UI_MISSION_CMPLT; i <= UI_MISSION_CLEAR; i++)
			SpriteManager.setScaleCenterSprite(mSprites[i], RSRCS[i]);
		mTxtSprite = SpriteManager.createTxtSprite(mScene, "", TEXT_SIZE, TXT_INFO);
	}

	public static void clearSprites() {
		SpriteManager.clearShapes(mSprites);
		SpriteManager.clearShapes(new Shape[] { mTxtSprite });
		mSprites = null;
		mTxtSprite = null;
		mScene = null;
	}

	public static void attachUiScene(Scene parent) {
		if (mScene != null)
			parent.attachChild(mScene);
	}

	public static void setMissionTxt(String txt) {
		SpriteManager.changeText(mTxtSprite, txt);
	}

	/**
	 * Panel and text at rate 0..1 of their slide and fade; 0 hides them.
	 */
	private static void setPanel(float rate) {
		rate = Math.min(1f, rate);
		SpriteManager.setEntityVisible(mSprites[UI_MISSION_BG], rate > 0);
		SpriteManager.setEntityVisible(mTxtSprite, rate > 0);
		mSprites[UI_MISSION_BG].setAlpha(rate);
		mTxtSprite.setAlpha(rate);
		// The whole scene moves: rate 1 puts it at y 0, rate 0.5 at -30, and rate 0 at -60.
		mScene.setPosition(0, (rate - 1f) * SLIDE_Y);
	}

	public static void initMissionFrame(boolean isVisible) {
		mFrame = 0;
		visibleMissionAll(isVisible);
	}

	public static void visibleMissionAll(boolean isVisible) {
		// Hides every sprite, marks included, and resets the clear flag before the panel is set.
		SpriteManager.setVisibleSprites(mSprites, false);
		mIsClear = false;
		setPanel(isVisible ? 1f : 0f);
	}

	public static void appearMission(int frame, int frameMax) {
		// Adding 1 makes frame 0 already visible: with frameMax 10, frame 0 gives 0.1 and frame 9
		// gives 1.
		setPanel((frame + 1f) / frameMax);
	}

	// READY: slides in
	public static void appearMissionAll() {
		// mFrame stays within 0..appear frames, so a slide out starts from wherever the slide in
		// stopped.
		if (mFrame < SpriteAnimate.getAppearFrame())
			mFrame++;
		setPanel((float)mFrame / SpriteAnimate.getAppearFrame());
	}

	// START: slides out
	public static void disappearMissionAll() {
		if (mFrame > 0)
			mFrame--;
		setPanel((float)mFrame / SpriteAnimate.getAppearFrame());
	}

	/**
	 * The mark of the mission's end state stamps in (scale 2 -> 1, fade in).
	 */
	public static void appearMissionResult(int frame, int frameMax) {
		// COMPLETE shows the clear mark only if visibleMissionClear(true) ran first. FAIL shows
		// the fail mark, and any other state shows nothing.
		int ui = Mission.isMissionState(Mission.STATE_COMPLETE) ? (mIsClear ? UI_MISSION_CLEAR : UI_MISSION_CMPLT)
			: Mission.isMissionState(Mission.STATE_FAIL) ? UI_MISSION_FAIL : -1;
		if (ui < 0)
			return;
		float rate = Math.min(1f, (float)frame / frameMax);
		Shape s = mSprites[ui];
		s.setVisible(true);
		s.setAlpha(rate);
		// Rate 0.5 gives alpha 0.5 and scale 1.5. Rate 1 lands at scale 1.
		s.setScale(2f - rate);
	}

	// the stage clear mark pulses
	public static void actionMissionClear() {
		Shape s = mSprites[UI_MISSION_CLEAR];
		// Starts only once the stamp is fully opaque. The scale then runs 1.00, 1.02 ... 1.18 and
		// repeats every 10 calls.
		if (s.isVisible() && s.getAlpha() >= 1f)
			s.setScale(1f + (mFrameClear++ % 10) / 50f);
	}

	public static void visibleMissionClear(boolean isClear) {
		mIsClear = isClear;
		// Hides the mark that is not chosen: the complete mark when clear, otherwise the clear
		// mark.
		SpriteManager.setEntityVisible(mSprites[isClear ? UI_MISSION_CMPLT : UI_MISSION_CLEAR], false);
	}
}
