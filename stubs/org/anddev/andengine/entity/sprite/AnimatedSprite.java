// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: a tiled sprite stepping through its tiles with the frames' elapsed time.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends TiledSprite {
	private boolean mRunning;
	private boolean mLoop;
	private long mFrameMs;
	private float mElapsedMs;

	public AnimatedSprite(float x, float y, TiledTextureRegion region) {
		super(x, y, region);
	}

	// from tile 0, frameMs a tile; without loop it stops on the last tile once that tile's time is over
	public void animate(long frameMs, boolean loop) {
		mFrameMs = frameMs;
		mLoop = loop;
		mElapsedMs = 0;
		mRunning = true;
		setCurrentTileIndex(0);
	}

	public void stopAnimation() {
		mRunning = false;
	}

	public boolean isAnimationRunning() {
		return mRunning;
	}

	@Override
	public void onUpdate(float secondsElapsed) {
		if (mRunning) {
			int count = getTileCount();
			mElapsedMs += secondsElapsed * 1000;
			int frame = (int) (mElapsedMs / mFrameMs);
			if (mLoop) {
				mElapsedMs %= count * mFrameMs;
				setCurrentTileIndex(frame % count);
			} else if (frame >= count) {
				setCurrentTileIndex(count - 1);
				mRunning = false;
			} else {
				setCurrentTileIndex(frame);
			}
		}
		super.onUpdate(secondsElapsed);
	}
}
