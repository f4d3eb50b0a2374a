// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: a sprite showing one tile of a tiled region.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class TiledSprite extends Sprite {
	private int mTile;

	public TiledSprite(float x, float y, TiledTextureRegion region) {
		super(x, y, region.getTileWidth(), region.getTileHeight(), region);
	}

	public int getCurrentTileIndex() {
		return mTile;
	}

	public void setCurrentTileIndex(int tile) {
		mTile = tile;
	}

	public int getTileCount() {
		return ((TiledTextureRegion) getTextureRegion()).getTileCount();
	}
}
