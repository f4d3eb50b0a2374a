package com.evvolia.games.run_world;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.evvolia.games.run_world.scenes.SceneBase;
import com.evvolia.games.run_world.scenes.maps.MapManager;
import com.evvolia.games.run_world.ui.RunningUI;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays RunRunRun as Robolectric hosts it, by taps on the RenderSurfaceView and keys, in the game's 800x480
 * layout. Shared by the tests and the start harness.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	static final float GAME_WIDTH = 800;
	static final float GAME_HEIGHT = 480;
	static final int FRAME_MS = 33;
	static final int DRAG_MOVES = 5;

	protected ActivityController<RunRunRun> mController;
	private long mDownTime;

	/** The game's statics outlive an activity, as in one process; each test starts as a fresh process. */
	@Before
	public void newProcess() {
		RunRunRun.mSceneId = -1;
		SceneBase.mRunner.initDatas();
		SceneBase.mMapManager = new MapManager();
		RunningUI.clearSprites();
		// the time of the last tutorial tap; Robolectric's clock starts again each test
		try {
			Field touchTime = RunningUI.class.getDeclaredField("mTouchTime");
			touchTime.setAccessible(true);
			touchTime.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	protected RunRunRun start() {
		mController = Robolectric.buildActivity(RunRunRun.class).setup();
		// the logo waits for the notice check, a worker thread
		waitFor(() -> RunRunRun.mSceneId == 2, 10);
		idle(20);
		return act();
	}

	protected RunRunRun act() {
		return mController.get();
	}

	/** Ends the activity as the system would, and starts it again as a new process. */
	protected RunRunRun restart() {
		if (!act().isFinishing()) {
			mController.pause().stop().destroy();
		}
		newProcess();
		return start();
	}

	/** Lets a worker thread of the program work in real time, with frames passing meanwhile, until done (5 s at most). */
	protected static void waitFor(BooleanSupplier done, int frames) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle(frames);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected static void idle(int frames) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS * frames));
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(2);
	}

	protected void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= DRAG_MOVES; i++) {
			idle(1);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / DRAG_MOVES, y1 + (y2 - y1) * i / DRAG_MOVES);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	protected void key(int code) {
		act().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		act().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(2);
	}

	// a finger on the RenderSurfaceView, game coordinates scaled to the view's pixels
	protected void touch(int action, float x, float y) {
		View v = act().findViewById(R.id.RenderSurfaceView_Main);
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownTime = now;
		}
		float sx = v.getWidth() > 0 ? v.getWidth() / GAME_WIDTH : 1;
		float sy = v.getHeight() > 0 ? v.getHeight() / GAME_HEIGHT : 1;
		v.dispatchTouchEvent(MotionEvent.obtain(mDownTime, now, action, x * sx, y * sy, 0));
	}

	/** The visible entities of the engine's scene, parents before children. */
	protected List<Entity> shown() {
		List<Entity> list = new ArrayList<Entity>();
		if (act().getEngine().getScene() != null) {
			collect(act().getEngine().getScene(), list);
		}
		return list;
	}

	private static void collect(Entity e, List<Entity> list) {
		if (e.isVisible()) {
			list.add(e);
			for (int i = 0; i < e.getChildCount(); i++) {
				collect(e.getChild(i), list);
			}
		}
	}

	/** The first visible sprite drawn from that drawable or asset, or null. */
	protected Sprite sprite(String source) {
		for (Entity e : shown()) {
			if (e instanceof Sprite && ((Sprite) e).getTextureRegion().getSource().equals(source)) {
				return (Sprite) e;
			}
		}
		return null;
	}

	/** Whether a visible text contains that part. */
	protected boolean text(String part) {
		for (Entity e : shown()) {
			if (e instanceof Text && ((Text) e).getText().contains(part)) {
				return true;
			}
		}
		return false;
	}

	protected File file(String name) {
		return new File(act().getFilesDir(), name);
	}

	/** The server stand-in's door info file. */
	protected void doorInfo(String properties) throws Exception {
		FileWriter w = new FileWriter(new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "door.properties"));
		w.write(properties);
		w.close();
	}
}
