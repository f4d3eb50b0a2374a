// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: holds the scene, runs frames every 33 ms on the main looper, passes touches.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;

public class Engine {
	static final long FRAME_MS = 33;
	static final float FRAME_SECONDS = 1 / 30f;

	private final Camera mCamera;
	private Scene mScene;
	private boolean mRunning;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			if (mRunning) {
				mHandler.postDelayed(this, FRAME_MS);
				// Each frame passes a fixed 1/30 s, however much time really went by. AndEngine
				// measures the time between frames and runs updates on its own update thread, not
				// the main looper.
				onUpdate(FRAME_SECONDS);
			}
		}
	};

	public Engine(Camera camera) {
		mCamera = camera;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(Scene scene) {
		mScene = scene;
	}

	// every controller is treated alike: all pointers are delivered
	public void setTouchController(ITouchController controller) {
	}

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mHandler.postDelayed(mFrame, FRAME_MS);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mFrame);
	}

	private void onUpdate(float secondsElapsed) {
		if (mScene != null) {
			mScene.onUpdate(secondsElapsed);
		}
	}

	// view pixels to camera coordinates; one TouchEvent per changed pointer (all pointers for a move or cancel)
	public boolean onTouch(View view, MotionEvent e) {
		int action;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			action = TouchEvent.ACTION_DOWN;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			action = TouchEvent.ACTION_UP;
			break;
		case MotionEvent.ACTION_MOVE:
			action = TouchEvent.ACTION_MOVE;
			break;
		case MotionEvent.ACTION_CANCEL:
			action = TouchEvent.ACTION_CANCEL;
			break;
		default:
			return false;
		}
		float sx = view.getWidth() > 0 ? mCamera.getWidth() / view.getWidth() : 1;
		float sy = view.getHeight() > 0 ? mCamera.getHeight() / view.getHeight() : 1;
		boolean all = action == TouchEvent.ACTION_MOVE || action == TouchEvent.ACTION_CANCEL;
		int first = all ? 0 : e.getActionIndex();
		int end = all ? e.getPointerCount() : first + 1;
		for (int i = first; i < end && mScene != null; i++) {
			mScene.onSceneTouchEvent(new TouchEvent(e.getX(i) * sx, e.getY(i) * sy, action, e.getPointerId(i), e));
		}
		return true;
	}
}
