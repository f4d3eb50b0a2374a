// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: the 800x480 view of the game.
package org.anddev.andengine.engine.camera;

public class Camera {
	private final float mWidth;
	private final float mHeight;

	public Camera(float x, float y, float w, float h) {
		mWidth = w;
		mHeight = h;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}
}
