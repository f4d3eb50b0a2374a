package com.evvolia.games.run_world.scenes;

import android.view.KeyEvent;

import com.evvolia.base.actMain;
import com.evvolia.base.actScene;
import com.evvolia.games.run_world.R;
import com.evvolia.games.run_world.RunRunRun;
import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.games.run_world.scenes.maps.MapManager;
import com.evvolia.games.run_world.ui.Popup;
import com.evvolia.games.run_world.ui.Store;
import com.evvolia.util.GameUtil;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Base of the game's scenes (RunRunRun.mScenes slots): the shared runner and map, sounds, the popup
 * layer, the per-frame action, touch and key routing, and the hooks RunRunRun calls.
 */
public abstract class SceneBase extends actScene implements PopupOwner {

	public static int mPosAddmob;
	public static SceneCallBack mSceneCallback;

	// bgm: 0 logo, 1 menu, 2 run, 3 store
	public static final int[] BGM_RSRCS = {R.raw.bgm00, R.raw.bgm01, R.raw.bgm02, R.raw.bgm03};
	public static final int[] SND_RSRCS = {
		R.raw.snd00, R.raw.snd01, R.raw.snd02, R.raw.snd03, R.raw.snd04, R.raw.snd05,
		R.raw.snd06, R.raw.snd07, R.raw.snd08, R.raw.snd09, R.raw.snd10, R.raw.snd11,
		R.raw.snd12, R.raw.snd13, R.raw.snd14, R.raw.snd15, R.raw.snd16, R.raw.snd17,
		R.raw.snd18, R.raw.snd19, R.raw.snd20, R.raw.snd21, R.raw.snd22, R.raw.snd23,
	};

	public static Runner mRunner = new Runner();
	public static boolean mIsShowPremPop;
	public static MapManager mMapManager = new MapManager();
	// the scene being left at the last change (initLoadCheckData)
	protected static int mPrevSceneId;

	// each frame: popups first, then the scene
	private final IUpdateHandler mFrameHandler = new IUpdateHandler() {
		@Override
		public void onUpdate(float secondsElapsed) {
			Popup.doAction();
			doAction();
		}
	};

	public SceneBase(actMain act, Engine engine) {
		super(act, engine);
	}

	public static void playSoundIndex(int index) {
		GameUtil.mOption.playSound(index);
	}

	protected abstract void createTextures();
	protected abstract void createSprites(Scene scene);
	protected abstract void clearSprites();
	protected abstract void doAction();
	protected abstract boolean touchScene(TouchEvent touchEvent);
	protected abstract void keyUp(int keyCode);

	// popups opened with this scene as owner
	protected void touchPopup() {
	}

	@Override
	protected void onLoadResources() {
		Popup.createTextures();
		createTextures();
	}

	@Override
	protected Scene onLoadScene() {
		Scene scene = super.onLoadScene();
		createSprites(scene);
		Popup.createSprites();
		Popup.attachUiScene(scene);	// last, on top
		scene.registerUpdateHandler(mFrameHandler);
		return scene;
	}

	@Override
	protected void onLoadComplete() {
		super.onLoadComplete();
		GameUtil.setHandlerMessage(32768, false);	// loaded: loading view off
	}

	@Override
	protected void onRelease() {
		clearSprites();
		Popup.clearSprites();
		super.onRelease();
	}

	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent touchEvent) {
		if (Popup.isOpenPopup(this)) {
			if (Popup.checkTouch(touchEvent))
				touchPopup();
			return true;
		}
		return touchScene(touchEvent);
	}

	public boolean applyKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (Popup.isOpenPopup(this)) {
				Popup.checkKeyUp(keyCode);
				touchPopup();
			}
			else
				keyUp(keyCode);
		}
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	public void resume() {
		GameUtil.mOption.resumeMediaPlayer();
		GameUtil.setHandlerMessage(32768, false);
	}

	public void pause() {
		GameUtil.mOption.pauseMediaPlayer();
	}

	public void stopMedia() {
		GameUtil.mOption.stopMediaPlayer();
	}

	// save and load run through IOUtilBinary; only the title scene writes (SceneTitle)
	public void setSaveData() {
	}

	public void setLoadData() {
	}

	public void resultHandle(int flags) {
		if (GameUtil.isAndValue(flags, 32))	// game data cleared
			mRunner.initDatas();
	}

	public void setPremium() {
	}

	// returns the rings bought (0 on failure, after the PAY_FAIL popup)
	public int donePay(int payType, int payResult) {
		if (GameUtil.isAndValue(payResult, 256)) {
			int ring = Store.getPayRing(payType);
			mRunner.addRing(ring);
			return ring;
		}
		Popup.openPopup(Popup.POPUP_PAY_FAIL, this);
		return 0;
	}

	public void initLoadCheckData() {
		mPrevSceneId = RunRunRun.mSceneId;
	}

	public void doneFreeCharge(int ring) {
		mRunner.addRing(ring);
	}
}
