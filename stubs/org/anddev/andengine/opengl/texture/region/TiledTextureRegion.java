// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: an image split into cols x rows tiles.
package org.anddev.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion {
	private final int mCols;
	private final int mRows;

	public TiledTextureRegion(String source, int w, int h, int cols, int rows) {
		super(source, w, h);
		mCols = cols;
		mRows = rows;
	}

	public int getTileWidth() {
		return getWidth() / mCols;
	}

	public int getTileHeight() {
		return getHeight() / mRows;
	}

	public int getTileCount() {
		return mCols * mRows;
	}
}
