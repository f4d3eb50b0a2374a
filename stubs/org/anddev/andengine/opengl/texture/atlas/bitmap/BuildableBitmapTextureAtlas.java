// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: a texture atlas (holds nothing; regions carry their own size).
package org.anddev.andengine.opengl.texture.atlas.bitmap;

public class BuildableBitmapTextureAtlas {
	public BuildableBitmapTextureAtlas(int w, int h) {
	}
}
