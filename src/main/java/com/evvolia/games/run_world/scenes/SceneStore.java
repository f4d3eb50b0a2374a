package com.evvolia.games.run_world.scenes;

import com.evvolia.base.actMain;
import com.evvolia.games.run_world.ui.Store;
import com.evvolia.util.GameUtil;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Store scene (slot 6), opened from the title menu or the run scene's prepare screen; BACK returns
 * there.
 */
public class SceneStore extends SceneBase {

	private Store mStore = new Store();

	public SceneStore(actMain act, Engine engine) {
		super(act, engine);
	}

	@Override
	protected void createTextures() {
		mStore.createTextures();
	}

	@Override
	protected void createSprites(Scene scene) {
		mStore.createSprites();
		mStore.attachUiScene(scene);
		mStore.openStore();
		GameUtil.setHandlerMessage(64, false);	// billing set up before any purchase
	}

	@Override
	protected void clearSprites() {
		mStore.clearSprites();
	}

	@Override
	protected void doAction() {
		GameUtil.mOption.playMediaPlayer(3);
		mStore.doAction();
	}

	@Override
	protected boolean touchScene(TouchEvent e) {
		boolean result = mStore.checkTouch(e);
		checkBack();
		return result;
	}

	@Override
	protected void keyUp(int keyCode) {
		mStore.checkKeyUpPopup(keyCode);
		checkBack();
	}

	// back to the run scene's prepare screen when opened from there, else the title menu
	private void checkBack() {
		if (mStore.isTouchAction(Store.TOUCH_ACTION_BACK))
			mSceneCallback.changeScene(mPrevSceneId == 5 ? 5 : 2);
	}

	@Override
	public int donePay(int payType, int payResult) {
		int ring = super.donePay(payType, payResult);
		mStore.refreshStore();
		return ring;
	}
}
