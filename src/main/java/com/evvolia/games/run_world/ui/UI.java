package com.evvolia.games.run_world.ui;

import android.view.KeyEvent;

import com.evvolia.games.run_world.scenes.PopupOwner;
import com.evvolia.games.run_world.scenes.sprites.SpriteAnimate;
import com.evvolia.games.run_world.scenes.sprites.SpriteManager;

import java.util.Arrays;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Base of a screen: a child scene holding one sprite per row of the screen's table, opened and closed
 * by its scene, with the press, touch flags and touch action its subclasses share.
 */
public abstract class UI implements PopupOwner {

	protected Scene mUiScene = null;
	protected Shape[] mUiSprites = null;
	protected int mTouchDownUi = -1;	// row pressed by the tracked finger, -1 none
	protected int mFrame = 0;
	protected int mState = 0;

	private int mTouchPoint = -1;		// pointer id of the tracked finger, -1 none
	private int mTouchAction = -1;		// action of the last touch, read once by isTouchAction
	private boolean[] mTouchAreas = null;	// touchable flag per row (checkSpriteTouch(int[], x, y))
	private boolean mIsAppear = false;

	public abstract void createTextures();

	public abstract void createSprites();

	// shows the sprites of the opened screen (openUI)
	protected abstract void setVisible();

	protected void createTextures(int[][] rsrcs) {
		mUiScene = SpriteManager.createScene(0.0f, false);
		mUiScene.setVisible(false);	// closed until openUI
	}

	protected void createSprites(int[][] rsrcs) {
		mUiSprites = SpriteManager.createSprites(mUiScene, rsrcs, 0.0f, 0.0f);
	}

	protected void createTouchSprite() {
		mTouchAreas = new boolean[mUiSprites.length];
	}

	protected void initTouchSprite() {
		if (mTouchAreas != null)
			Arrays.fill(mTouchAreas, false);
	}

	public void clearSprites() {
		SpriteManager.clearShapes(mUiSprites);
		mUiSprites = null;
		mUiScene = null;
	}

	public void attachUiScene(Scene parent) {
		parent.attachChild(mUiScene);
	}

	public boolean isOpenUI() {
		return mUiScene != null && mUiScene.isVisible();
	}

	public void openUI() {
		openUI(1);
	}

	public void openUI(int state) {
		initDatas();
		setState(state);
		mUiScene.setVisible(true);
		setVisible();
	}

	public void closeUI() {
		mUiScene.setVisible(false);
		initTouchSprite();
	}

	/**
	 * Fades the visible sprites in over the appear frames (true while it runs); then everything is
	 * opaque and the screen counts as appeared.
	 */
	protected boolean appearUI() {
		int appear = SpriteAnimate.getAppearFrame();
		boolean isRun = mFrame < appear;
		float alpha = isRun ? (mFrame + 1) / (float)appear : 1.0f;
		for (int i = 0; i < mUiSprites.length; i++) {
			if (mUiSprites[i] != null && (!isRun || mUiSprites[i].isVisible()))
				mUiSprites[i].setAlpha(alpha);
		}
		if (!isRun)
			mIsAppear = true;
		return isRun;
	}

	public boolean isAppear() {
		return mIsAppear;
	}

	public void doAction() {
		mFrame++;
	}

	// true when the state changes; the frame count then restarts
	public boolean setState(int state) {
		if (mState == state)
			return false;
		mState = state;
		mFrame = 0;
		return true;
	}

	public void initDatas() {
		mFrame = 0;
		mIsAppear = false;
	}

	/**
	 * A popup of this owner takes the touch first. Else, while open: a down (when nothing is pressed)
	 * picks the row, move and up of that finger go to touchMove and touchUp. True when consumed.
	 */
	public boolean checkTouch(TouchEvent touchEvent) {
		if (Popup.isOpenPopup(this)) {
			if (Popup.checkTouch(touchEvent))
				touchPopup();
			return true;
		}
		if (!isOpenUI())
			return false;
		float x = touchEvent.getX();
		float y = touchEvent.getY();
		if (touchEvent.isActionDown()) {
			if (mTouchDownUi == -1) {
				mTouchPoint = touchEvent.getPointerID();
				mTouchDownUi = checkSpriteTouch(x, y);
				touchDown(x, y);
			}
		}
		else if (touchEvent.getPointerID() == mTouchPoint) {
			if (touchEvent.isActionMove())
				touchMove(x, y);
			else if (touchEvent.isActionUp())
				touchUp(x, y);
			else
				initTouchDatas();	// cancelled
		}
		return true;
	}

	// a popup of this owner takes the key; else BACK goes to keyBack (false)
	public boolean checkKeyUpPopup(int keyCode) {
		if (Popup.isOpenPopup(this)) {
			Popup.checkKeyUp(keyCode);
			touchPopup();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK)
			keyBack();
		return false;
	}

	protected void keyBack() {
	}

	// popups opened with this UI as owner
	protected void touchPopup() {
	}

	protected void touchDown(float x, float y) {
	}

	// leaving the pressed sprite cancels the press
	protected void touchMove(float x, float y) {
		if (mTouchDownUi != -1 && !isSpriteTouch(mTouchDownUi, x, y))
			initTouchDatas();
	}

	protected void touchUp(float x, float y) {
	}

	protected void initTouchDatas() {
		mTouchDownUi = -1;
		mTouchPoint = -1;
	}

	protected void initTouchDatas(int touchAction) {
		initTouchDatas();
		mTouchAction = touchAction;
	}

	// test and clear (-1 = none)
	public boolean isTouchAction(int touchAction) {
		if (mTouchAction != touchAction)
			return false;
		mTouchAction = -1;
		return true;
	}

	protected int checkSpriteTouch(float x, float y) {
		return -1;
	}

	// first row of touchUis that is touchable and under the point
	protected int checkSpriteTouch(int[] touchUis, float x, float y) {
		for (int i = 0; i < touchUis.length; i++) {
			int ui = touchUis[i];
			if (mTouchAreas != null && mTouchAreas[ui] && isSpriteTouch(ui, x, y))
				return ui;
		}
		return -1;
	}

	protected boolean isSpriteTouch(int ui, float x, float y) {
		return SpriteManager.isSpriteTouch(getUiSprite(ui), x, y);
	}

	protected void setVisible(int ui, boolean visible) {
		SpriteManager.setEntityVisible(getUiSprite(ui), visible);
	}

	protected void setVisible(int fromUi, int toUi, boolean visible) {
		for (int i = fromUi; i <= toUi; i++)
			setVisible(i, visible);
	}

	// also makes ui touchable while visible when it is one of touchUis
	protected void setVisible(int ui, boolean visible, int[] touchUis) {
		SpriteManager.setEntityVisible(getUiSprite(ui), visible);
		for (int i = 0; i < touchUis.length; i++) {
			if (touchUis[i] == ui)
				setTouchArea(ui, visible);
		}
	}

	protected void setTileUi(int ui, int tile, boolean visible) {
		SpriteManager.setTileIndex(getUiSprite(ui), tile, visible);
	}

	// touchable, tile 1 while pressed else 0
	protected void setTouchTile(int ui) {
		setTouchArea(ui, true);
		SpriteManager.setTileIndex(getUiSprite(ui), mTouchDownUi == ui ? 1 : 0);
	}

	protected void setTouchUiNoTile(int ui) {
		setTouchArea(ui, true);
	}

	// as setTouchTile, only while the sprite is visible
	protected void setTouchUi(int ui) {
		Shape sprite = getUiSprite(ui);
		if (sprite != null && sprite.isVisible())
			setTouchTile(ui);
		else
			setTouchArea(ui, false);
	}

	private void setTouchArea(int ui, boolean touchable) {
		if (mTouchAreas != null && ui >= 0 && ui < mTouchAreas.length)
			mTouchAreas[ui] = touchable;
	}

	// null for -1 (RunResultUI passes it when the rank did not move) and empty rows
	private Shape getUiSprite(int ui) {
		return (mUiSprites != null && ui >= 0 && ui < mUiSprites.length) ? mUiSprites[ui] : null;
	}
}
