// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: a texture atlas (holds nothing; regions carry their own size).
package org.anddev.andengine.opengl.texture.atlas.bitmap;

public class BuildableBitmapTextureAtlas {
	private final int mWidth;
	private final int mHeight;

	public BuildableBitmapTextureAtlas(int w, int h) {
		mWidth = w;
		mHeight = h;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
