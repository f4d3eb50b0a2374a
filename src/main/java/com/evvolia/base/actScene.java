/*
 * Holds one game screen's Scene and builds sprites on it. actMain calls onLoadResources,
 * onLoadScene and onLoadComplete in that order, so onLoadScene must run before any add helper,
 * because the helpers attach to mScene. The texture helpers read only an image's pixel size by
 * decoding its bounds, then wrap the path and size in a region. Touchable sprites pass their
 * touches to a caller's listener and are registered as touch areas, which onRelease clears along
 * with every child.
 */
package com.evvolia.base;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;

// One screen of the game: its Scene, loaded by actMain.changeScene, with texture and sprite helpers.
public abstract class actScene implements Scene.IOnSceneTouchListener, IAccelerometerListener {
	// touch callback of a sprite made by addSprite / addTiledSprite
	public interface OnAreaTouchedistener {
		boolean onAreaTouched(TouchEvent e, float localX, float localY);
	}

	/**
	 * Used to reach the activity's assets when reading image sizes.
	 */
	protected actMain mAct;
	protected Scene mScene = null;

	public actScene(actMain act, Engine engine) {
		mAct = act;
	}

	protected void onLoadResources() {
	}

	protected Scene onLoadScene() {
		mScene = new Scene();
		mScene.setOnSceneTouchListener(this);
		return mScene;
	}

	protected void onLoadComplete() {
	}

	protected void onBackPressed() {
	}

	/**
	 * Detaches index 0 over and over because each detach shrinks the child list. This needs
	 * onLoadScene to have run first, since mScene starts null.
	 */
	protected void onRelease() {
		while (mScene.getChildCount() > 0) {
			mScene.getChild(0).detachSelf();
		}
		mScene.clearTouchAreas();
	}

	@Override
	public void onAccelerometerChanged(AccelerometerData data) {
	}

	protected BuildableBitmapTextureAtlas addTexture(int w, int h) {
		return new BuildableBitmapTextureAtlas(w, h);
	}

	protected TextureRegion addTextureRegion(BuildableBitmapTextureAtlas atlas, String assetPath) {
		BitmapFactory.Options o = getAssetBounds(assetPath);
		return new TextureRegion(assetPath, o.outWidth, o.outHeight);
	}

	protected TiledTextureRegion addTextureRegion(BuildableBitmapTextureAtlas atlas, String assetPath, int cols, int rows) {
		BitmapFactory.Options o = getAssetBounds(assetPath);
		return new TiledTextureRegion(assetPath, o.outWidth, o.outHeight, cols, rows);
	}

	// an image file on disk (not an asset)
	protected TextureRegion addTextureRegion2(BuildableBitmapTextureAtlas atlas, String filePath) {
		// Unlike the asset helpers, a missing or unreadable file does not throw here, because
		// decodeFile returns null instead.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);
		return new TextureRegion(filePath, o.outWidth, o.outHeight);
	}

	/**
	 * With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
	 * loaded. A missing asset becomes an unchecked IllegalStateException that keeps the
	 * IOException as its cause.
	 */
	private BitmapFactory.Options getAssetBounds(String assetPath) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try {
			InputStream in = mAct.getAssets().open(assetPath);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("missing asset " + assetPath, e);
		}
		return o;
	}

	protected Sprite addSprite(float x, float y, TextureRegion region) {
		Sprite s = new Sprite(x, y, region);
		mScene.attachChild(s);
		return s;
	}

	/**
	 * The anonymous Sprite overrides onAreaTouched to call the listener. registerTouchArea is what
	 * makes the scene deliver touches to it, and the listener's return value tells the scene
	 * whether the touch was handled.
	 */
	protected Sprite addSprite(float x, float y, TextureRegion region, final OnAreaTouchedistener listener) {
		Sprite s = new Sprite(x, y, region) {
			@Override
			public boolean onAreaTouched(TouchEvent e, float localX, float localY) {
				return listener.onAreaTouched(e, localX, localY);
			}
		};
		mScene.attachChild(s);
		mScene.registerTouchArea(s);
		return s;
	}

	/**
	 * Same as the touch-enabled addSprite, but for a tiled region, so the caller can switch
	 * frames.
	 */
	protected TiledSprite addTiledSprite(float x, float y, TiledTextureRegion region, final OnAreaTouchedistener listener) {
		TiledSprite s = new TiledSprite(x, y, region) {
			@Override
			public boolean onAreaTouched(TouchEvent e, float localX, float localY) {
				return listener.onAreaTouched(e, localX, localY);
			}
		};
		mScene.attachChild(s);
		mScene.registerTouchArea(s);
		return s;
	}
}
