// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: an image's region, named by its source (drawable entry name or asset path).
package org.anddev.andengine.opengl.texture.region;

public class TextureRegion {
	private final String mSource;
	private final int mWidth;
	private final int mHeight;

	public TextureRegion(String source, int w, int h) {
		mSource = source;
		mWidth = w;
		mHeight = h;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public String getSource() {
		return mSource;
	}
}
