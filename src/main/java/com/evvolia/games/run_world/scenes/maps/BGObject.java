package com.evvolia.games.run_world.scenes.maps;

import com.evvolia.games.run_world.scenes.sprites.SpriteManager;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;

/**
 * A background object of a layer (LayerBackGround): one sprite, plus sprites shown only in fever,
 * placed at offsets from it (rows {drawable, dx, dy, w, h, [flags]}).
 */
public class BGObject {
	private int[] mRsrc;
	private int[][] mFeverRsrcs;
	private Shape[] mSprites;	// [0] the object, then the fever sprites
	private float mX, mY;
	private boolean mIsScroll = true;

	public BGObject(Scene scene, int[] rsrc, float x, float y, int[][] feverRsrcs) {
		mRsrc = rsrc;
		mFeverRsrcs = feverRsrcs;
		mSprites = new Shape[1 + (feverRsrcs == null ? 0 : feverRsrcs.length)];
		for (int i = 0; i < mSprites.length; i++) {
			int[] row = getRsrc(i);
			mSprites[i] = SpriteManager.createSprite(scene, row[0], 0, 0, row[3], row[4], SpriteManager.getRsrcValue(row, 5, 0), false);
		}
		setPosition(x, y);
	}

	private int[] getRsrc(int i) {
		return (i == 0) ? mRsrc : mFeverRsrcs[i-1];
	}

	public void clearSprites() {
		SpriteManager.clearShapes(mSprites);
	}

	/**
	 * isFever: the fever sprites are shown too.
	 */
	public void setVisible(boolean isVisible, boolean isFever) {
		for (int i = 0; i < mSprites.length; i++)
			SpriteManager.setEntityVisible(mSprites[i], isVisible && (i == 0 || isFever));
	}

	public boolean isBGObject(int drawableId) {
		return mRsrc[0] == drawableId;
	}

	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
		for (int i = 0; i < mSprites.length; i++)
			SpriteManager.setSpritePosition(mSprites[i], x, y, getRsrc(i));
	}

	public void setIsScroll(boolean isScroll) {
		mIsScroll = isScroll;
	}

	/**
	 * Moves by speed (and dy) when scrolling; shown while on screen. False once it has left the
	 * screen on the left, so the layer recycles it. Fixed objects never leave.
	 */
	public boolean actionObject(float speed, float dy, boolean isFever) {
		if (mIsScroll)
			setPosition(mX + speed, mY + dy);
		float right = mX + mRsrc[3];
		setVisible(mX < LayerBackGround.LAYER_WIDTH && right > 0, isFever);
		return !mIsScroll || right > 0;
	}
}
