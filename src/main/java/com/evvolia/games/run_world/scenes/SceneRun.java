/*
 * Runs one stage as a state machine in mRunState: the prepare screen, the run, a short pause after
 * death, then the result screen. doAction advances it once per frame, and touchScene and keyUp
 * feed it input. createSprites builds the map, the running HUD inside mRunUi and the prepare,
 * result, mission and bird UIs. It then enters the prepare screen, or goes straight into the run
 * for HELP. The static mIsHelp outlives each load, so setTutorial must come before the scene
 * loads. doRun clears it when the tutorial ends, and keyUp clears it when BACK leaves.
 */
package com.evvolia.games.run_world.scenes;

import android.view.KeyEvent;

import com.evvolia.base.actMain;
import com.evvolia.games.run_world.scenes.maps.MapManager;
import com.evvolia.games.run_world.scenes.sprites.SpriteManager;
import com.evvolia.games.run_world.ui.BirdUI;
import com.evvolia.games.run_world.ui.MissionUI;
import com.evvolia.games.run_world.ui.Popup;
import com.evvolia.games.run_world.ui.RetryPrePare;
import com.evvolia.games.run_world.ui.RunResultUI;
import com.evvolia.games.run_world.ui.RunningUI;
import com.evvolia.util.GameUtil;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * The run on the stage of mMapManager: prepare screen, (tutorial,) READY/START, the run, the
 * result.
 */
public class SceneRun extends SceneBase {
	/**
	 * No case in doAction, touchScene or keyUp matches it, so the scene ignores touches and keys,
	 * and does nothing per frame except play music, until a state is chosen.
	 */
	public static final int STATE_NONE = -1;	// leaving
	public static final int STATE_PREPARE = 0;
	public static final int STATE_RUN = 1;
	public static final int STATE_DEATH = 2;
	public static final int STATE_RESULT = 3;
	/**
	 * Counted in doAction frames: mRunFrame starts at 0 at death and the result opens on the 30th
	 * frame after it.
	 */
	public static final int FRAME_DEATH = 30;	// pause between the death and the result

	/**
	 * Static so SceneTitle can set it before this scene exists; it stays set across reloads until
	 * doRun or keyUp clears it.
	 */
	private static boolean mIsHelp = false;	// the menu's HELP: tutorial pages only
	private RetryPrePare mPrepare = null;
	private RunResultUI mResult = null;
	private Scene mRunUi = null;	// holds RunningUI's scene: hidden on the prepare screen
	private int mRunState = STATE_NONE;
	/**
	 * Used only in STATE_DEATH; doRun resets it to 0 when the runner dies.
	 */
	private int mRunFrame = 0;
	/**
	 * While true, doRun is skipped and the curtain shows; any touch is then taken, and a touch up
	 * resumes the run.
	 */
	private boolean mIsPause = false;

	public SceneRun(actMain act, Engine engine) {
		super(act, engine);
	}

	public static void setTutorial() {
		mIsHelp = true;
	}

	@Override
	protected void createTextures() {
		// New instances are made on each resource load, so createSprites and clearSprites always
		// work on this load's prepare and result UIs.
		mPrepare = new RetryPrePare();
		mResult = new RunResultUI();
		RunningUI.createTextures();
		mPrepare.createTextures();
		mResult.createTextures();
		MissionUI.createTextures();
		BirdUI.createTextures();
	}

	@Override
	protected void createSprites(Scene scene) {
		mMapManager.createSprites(scene);
		RunningUI.createSprites();
		// A child scene holds the whole HUD so one setVisible hides it; it is attached before the
		// prepare, result and mission UIs, which therefore draw above it.
		mRunUi = SpriteManager.createScene(0, false);
		scene.attachChild(mRunUi);
		RunningUI.attachUiScene(mRunUi);
		RunningUI.showCurtain(false);
		mPrepare.createSprites();
		mPrepare.attachUiScene(scene);
		mResult.createSprites();
		mResult.attachUiScene(scene);
		MissionUI.createSprites();
		MissionUI.attachUiScene(scene);
		BirdUI.createSprites();

		// HELP skips the prepare screen and goes straight into the run.
		if (mIsHelp)
			startRun();
		else
			openPrepare();
	}

	@Override
	protected void clearSprites() {
		mMapManager.clearSprites();
		RunningUI.clearSprites();
		mPrepare.clearSprites();
		mResult.clearSprites();
		MissionUI.clearSprites();
		BirdUI.clearSprites();
		mRunUi = null;
		// Back to STATE_NONE so no state handler touches the cleared sprites before the next
		// createSprites picks a state.
		mRunState = STATE_NONE;
	}

	/**
	 * The stage without the HUD and the last run's objects, the cat on the ground.
	 */
	private void openPrepare() {
		mRunUi.setVisible(false);
		// One map step with isRun false lays out the fresh stage without moving the run forward.
		mMapManager.initRun();
		mMapManager.doAction(mRunner, false);
		mPrepare.openPrepare();
		mRunState = STATE_PREPARE;
		GameUtil.setHandlerMessage(8388608, "ADDMOB_DATA", mPosAddmob, true);	// banner shown
	}

	/**
	 * The first run ever (no best yet) and HELP show the tutorial pages first; HELP spends nothing.
	 */
	private void startRun() {
		// Example: with high score 0 and best distance 0 the tutorial plays; a best distance of
		// 120 skips it even when the best score is still 0.
		boolean isTutorial = mIsHelp || (mRunner.getHighScore() == 0 && mRunner.getHighDst() == 0);
		// HELP leaves the runner's run data alone, so a tutorial from the menu costs nothing.
		if (!mIsHelp)
			mRunner.initRun();
		// The main mission condition is set before the map's initRun, so the new run uses the
		// current mission.
		mMapManager.setMainMissionCondition(mRunner);
		mMapManager.initRun();
		RunningUI.setRunState(RunningUI.RUN_STATE_NONE);	// so a tutorial left halfway restarts
		RunningUI.initDatas(isTutorial ? RunningUI.RUN_STATE_TUTORIAL : RunningUI.RUN_STATE_NONE);
		RunningUI.initMissionDatas();
		mRunUi.setVisible(true);
		// Clears a pause left over from the last run.
		setRunPause(false);
		mRunState = STATE_RUN;
		GameUtil.setHandlerMessage(16777216, true);	// banner hidden
	}

	private void setRunPause(boolean isPause) {
		mIsPause = isPause;
		RunningUI.showCurtain(isPause);
	}

	private boolean isRunning() {
		// True only once the tutorial and READY/START are over; before then the runner does not
		// move and taps do nothing.
		return !RunningUI.isRunInit() && !RunningUI.isTutorial() && !RunningUI.isRunReady();
	}

	/**
	 * Each action is checked on its own, so one frame can both jump and start fever.
	 */
	private void doRunTouch() {
		if (RunningUI.isTouchAction(RunningUI.TOUCH_ACTION_RUNNER))
			mRunner.jump();
		if (RunningUI.isTouchAction(RunningUI.TOUCH_ACTION_PARTNER))
			mRunner.doPartnerAction();
		if (RunningUI.isTouchAction(RunningUI.TOUCH_ACTION_FEVER))
			mRunner.startFever();
	}

	@Override
	protected void doAction() {
		GameUtil.mOption.playMediaPlayer(2);
		switch (mRunState) {
		case STATE_PREPARE:
			mPrepare.doAction();
			// The else makes START win if both actions are reported in the same frame.
			if (mPrepare.isTouchAction(RetryPrePare.TOUCH_ACTION_START))
				startRun();
			else if (mPrepare.isTouchAction(RetryPrePare.TOUCH_ACTION_STORE))
				GameUtil.setHandlerMessage(131072, false);
			break;
		case STATE_RUN:
			if (!mIsPause)
				doRun();
			break;
		case STATE_DEATH:
			RunningUI.doAction(0, mRunner);
			if (++mRunFrame >= FRAME_DEATH) {
				mResult.openResult();
				mRunState = STATE_RESULT;
				// The banner comes back for the result, as it does on the prepare screen.
				GameUtil.setHandlerMessage(8388608, "ADDMOB_DATA", mPosAddmob, true);
			}
			break;
		case STATE_RESULT:
			mResult.doAction();
			if (mResult.isTouchAction(RunResultUI.TOUCH_ACTION_RETRY))
				openPrepare();
			else if (mResult.isTouchAction(RunResultUI.TOUCH_ACTION_WORLDMAP))
				toWorldMap();
			break;
		}
	}

	/**
	 * Leaving a stage entered with an air ticket ends the ticket, so it is asked first.
	 */
	private void toWorldMap() {
		// A ticket run whose ticket stage is still set asks first; touchPopup clears the stage on
		// YES, so the second call goes through.
		if (mMapManager.isMapTryType(MapManager.TRY_TICKET) && mMapManager.getTicketStage() >= 0) {
			Popup.openPopup(Popup.POPUP_BACK_WORLDMAP_TICKET, this);
			return;
		}
		// STATE_NONE stops further state handling before the scene changes.
		mRunState = STATE_NONE;
		GameUtil.setHandlerMessage(2097152, false);
	}

	@Override
	protected void touchPopup() {
		if (Popup.isTouchAction(Popup.TOUCH_ACTION_YES) && Popup.isPopup(Popup.POPUP_BACK_WORLDMAP_TICKET)) {
			// With the ticket stage at -1, the check in toWorldMap fails and the scene is left.
			mMapManager.setTicketStage(-1);
			toWorldMap();
		}
	}

	/**
	 * Tutorial pages, then READY/START (the UI alone), then the run until the runner dies.
	 */
	private void doRun() {
		if (RunningUI.isRunInit()) {	// the tutorial is over, or there was none
			if (mIsHelp) {
				mIsHelp = false;
				mSceneCallback.changeScene(2);
				return;
			}
			RunningUI.setRunReady();
		}
		RunningUI.isRunStartEnd();
		// Read once so the runner, map and HUD all see the same running state this frame.
		boolean isRun = isRunning();
		// The return skips the map and HUD update for this frame; the menu is ignored during the
		// tutorial.
		if (!RunningUI.isTutorial() && RunningUI.isTouchAction(RunningUI.TOUCH_ACTION_MENU)) {
			setRunPause(true);
			return;
		}
		if (isRun) {
			doRunTouch();
			mRunner.doAction();
			if (mRunner.isSpeedUpStep())
				RunningUI.initSpeedUp();
		}
		// The map and HUD update every frame; before the run starts the HUD gets a speed of 0.
		mMapManager.doAction(mRunner, isRun);
		RunningUI.doAction(isRun ? mRunner.getSpeed() : 0, mRunner);
		// Death is checked only while running, so endRun runs once before the state becomes
		// STATE_DEATH.
		if (isRun && mRunner.isDeath()) {
			mRunner.endRun();
			mRunState = STATE_DEATH;
			mRunFrame = 0;
		}
	}

	@Override
	protected boolean touchScene(TouchEvent e) {
		switch (mRunState) {
		case STATE_PREPARE:
			return mPrepare.checkTouch(e);
		case STATE_RESULT:
			return mResult.checkTouch(e);
		case STATE_RUN:
			if (mIsPause) {
				if (e.isActionUp())
					setRunPause(false);	// the next tap resumes
				return true;
			}
			boolean ret = RunningUI.checkTouch(e);
			if (isRunning())
				doRunTouch();	// at once, so a tap shorter than a frame still counts
			return ret;
		}
		return false;
	}

	@Override
	protected void keyUp(int keyCode) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return;
		switch (mRunState) {
		case STATE_PREPARE:
			mSceneCallback.changeScene(2);
			break;
		case STATE_RUN:
			if (mIsHelp) {
				mIsHelp = false;
				mSceneCallback.changeScene(2);
			}
			else
				setRunPause(true);
			break;
		case STATE_RESULT:
			// BACK on the result screen leaves only once mResult.isTouchResult allows it.
			if (mResult.isTouchResult())
				toWorldMap();
			break;
		}
	}

	@Override
	public void pause() {
		// When the app pauses in the middle of a run, the run pauses too and resumes behind the
		// curtain on the next tap.
		super.pause();
		if (mRunState == STATE_RUN)
			setRunPause(true);
	}
}
