package com.evvolia.base;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.LayoutGameActivity;

// The game activity: an 800x480 engine showing one actScene at a time.
public abstract class actMain extends LayoutGameActivity {
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;

	private actScene mCurScene = null;

	protected abstract void onLoadGlobalResources();

	protected abstract void onLoadGlobalRelease();

	// the scene shown first (asked once the game loads, in the first onResume)
	protected abstract actScene firstScene();

	@Override
	public Engine onLoadEngine() {
		mEngine = new Engine(new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT));
		return mEngine;
	}

	@Override
	public void onLoadResources() {
		onLoadGlobalResources();
	}

	@Override
	public Scene onLoadScene() {
		mCurScene = firstScene();
		mCurScene.onLoadResources();
		return mCurScene.onLoadScene();
	}

	@Override
	public void onLoadComplete() {
		mCurScene.onLoadComplete();
	}

	// releases the current scene (also when it is loaded again) and shows the next
	public void changeScene(actScene next) {
		if (mCurScene != null) {
			mCurScene.onRelease();
		}
		mCurScene = next;
		next.onLoadResources();
		mEngine.setScene(next.onLoadScene());
		next.onLoadComplete();
	}

	@Override
	public void onBackPressed() {
		if (mCurScene != null) {
			mCurScene.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		onLoadGlobalRelease();
	}
}
