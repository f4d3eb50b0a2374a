package com.evvolia.games.run_world.scenes;

import android.view.KeyEvent;

import com.evvolia.base.actMain;
import com.evvolia.games.run_world.R;
import com.evvolia.games.run_world.scenes.sprites.SpriteManager;
import com.evvolia.games.run_world.ui.Popup;
import com.evvolia.util.GameUtil;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Slot 0: the game's name on a plain background while the notice check runs (RunRunRun.initFront),
 * then the title.
 */
public class SceneLogo extends SceneBase {

	public static final int FRAME_LOGO = 30;	// frames the logo stays at least
	public static final int TITLE_SIZE = 48;
	public static final int COLOR_TITLE = 0xFFFFFFFF;

	// colour, x, y, width, height, align (1 center)
	public static final int[] TXT_TITLE = {COLOR_TITLE, 0, 210, 800, 60, 1};

	private Shape[] mSprites = null;	// background, title
	private int mFrame = 0;
	// set by a worker thread: null while the check runs, "" when there is no notice
	private volatile String mNotice = null;

	public SceneLogo(actMain act, Engine engine) {
		super(act, engine);
	}

	public void setNotice(String notice) {
		mNotice = notice;
	}

	@Override
	protected void createTextures() {
	}

	@Override
	protected void createSprites(Scene scene) {
		mSprites = new Shape[] {
			SpriteManager.createFullRectangle(scene),
			SceneTitle.text(scene, mAct.getString(R.string.app_name), TITLE_SIZE, TXT_TITLE),
		};
		SpriteManager.setSpriteColor(mSprites[0], 0xFF3C8DD8);
		mFrame = 0;
	}

	@Override
	protected void clearSprites() {
		SpriteManager.clearShapes(mSprites);
		mSprites = null;
	}

	@Override
	protected void doAction() {
		GameUtil.mOption.playMediaPlayer(0);	// logo bgm
		if (mFrame++ == 0) {
			Popup.openPopup(Popup.POPUP_CHECK_NOTICE, this);
		}
		else if (mFrame > FRAME_LOGO && mNotice != null) {
			String notice = mNotice;
			mNotice = null;
			Popup.closePopup();
			if (notice.length() > 0)
				GameUtil.showToast(notice, mAct);
			mSceneCallback.changeScene(2);	// title
		}
	}

	@Override
	protected boolean touchScene(TouchEvent touchEvent) {
		return false;
	}

	@Override
	protected void keyUp(int keyCode) {
	}

	// keys do nothing here (BACK neither closes the check popup nor the game)
	@Override
	public boolean applyKeyEvent(KeyEvent event) {
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
	}
}
