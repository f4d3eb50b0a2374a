// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: an entity with a size that can be a touch area.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class Shape extends Entity implements Scene.ITouchArea {
	private float mWidth;
	private float mHeight;

	public Shape(float x, float y, float w, float h) {
		super(x, y);
		mWidth = w;
		mHeight = h;
		setScaleCenter(w / 2, h / 2);
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(float w) {
		mWidth = w;
	}

	public void setHeight(float h) {
		mHeight = h;
	}

	// the scaled box, grown from the scale centre, in scene coordinates
	@Override
	public boolean contains(float sceneX, float sceneY) {
		float left = getSceneX() + mScaleCenterX * (1 - getScaleX());
		float top = getSceneY() + mScaleCenterY * (1 - getScaleY());
		return sceneX >= left && sceneX < left + mWidth * getScaleX()
				&& sceneY >= top && sceneY < top + mHeight * getScaleY();
	}

	@Override
	public boolean onAreaTouched(TouchEvent e, float localX, float localY) {
		return false;
	}
}
