// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: a shape showing a texture region.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Sprite extends Shape {
	private final TextureRegion mTextureRegion;

	public Sprite(float x, float y, TextureRegion region) {
		this(x, y, region.getWidth(), region.getHeight(), region);
	}

	public Sprite(float x, float y, float w, float h, TextureRegion region) {
		super(x, y, w, h);
		mTextureRegion = region;
	}

	public TextureRegion getTextureRegion() {
		return mTextureRegion;
	}
}
