package com.evvolia.games.run_world;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Locale;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Start harness (not a test): runs RunRunRun as Robolectric hosts it and plays steps given by -Dsteps="..." or a
 * file named by -Dstepsfile=path, separated by ';' or new lines: tap X Y | drag X1 Y1 X2 Y2 | key BACK (or
 * VOLUME_UP, VOLUME_DOWN, MENU) | wait N (frames of 33 ms) | restart. X, Y are in the game's 800x480 layout.
 * After each step it prints the scene id, the loading layout, finishing, and the visible entities of the engine's
 * scene (S sprite, T text, R rectangle, + container), indented by depth.
 */
@RunWith(RobolectricTestRunner.class)
public class RunStart {
	static final float GAME_WIDTH = 800;
	static final float GAME_HEIGHT = 480;
	static final int FRAME_MS = 33;
	static final int DRAG_MOVES = 5;

	private ActivityController<RunRunRun> mController;
	private long mDownTime;

	@Test
	public void start() throws Exception {
		String steps = System.getProperty("steps", "");
		String file = System.getProperty("stepsfile", "");
		if (file.length() > 0) {
			steps = new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
		}
		mController = Robolectric.buildActivity(RunRunRun.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		print("start");
		for (String step : steps.split("[;\n]")) {
			step = step.trim();
			if (step.length() > 0) {
				play(step.split("\\s+"));
				print(step);
			}
		}
	}

	private void play(String[] a) {
		if (a[0].equals("tap")) {
			touch(MotionEvent.ACTION_DOWN, f(a[1]), f(a[2]));
			touch(MotionEvent.ACTION_UP, f(a[1]), f(a[2]));
		} else if (a[0].equals("drag")) {
			touch(MotionEvent.ACTION_DOWN, f(a[1]), f(a[2]));
			for (int i = 1; i <= DRAG_MOVES; i++) {
				idle(1);
				touch(MotionEvent.ACTION_MOVE, f(a[1]) + (f(a[3]) - f(a[1])) * i / DRAG_MOVES, f(a[2]) + (f(a[4]) - f(a[2])) * i / DRAG_MOVES);
			}
			touch(MotionEvent.ACTION_UP, f(a[3]), f(a[4]));
		} else if (a[0].equals("key")) {
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + a[1]);
			mController.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			mController.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		} else if (a[0].equals("wait")) {
			idle(Integer.parseInt(a[1]));
		} else if (a[0].equals("restart")) {
			mController.pause().stop().destroy();
			mController = Robolectric.buildActivity(RunRunRun.class).setup();
		} else {
			throw new IllegalArgumentException("unknown step " + a[0]);
		}
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	private static void idle(int frames) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS * frames));
	}

	// a finger on the RenderSurfaceView, game coordinates scaled to the view's pixels
	private void touch(int action, float x, float y) {
		View v = mController.get().findViewById(R.id.RenderSurfaceView_Main);
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownTime = now;
		}
		float sx = v.getWidth() > 0 ? v.getWidth() / GAME_WIDTH : 1;
		float sy = v.getHeight() > 0 ? v.getHeight() / GAME_HEIGHT : 1;
		MotionEvent e = MotionEvent.obtain(mDownTime, now, action, x * sx, y * sy, 0);
		v.dispatchTouchEvent(e);
	}

	private void print(String step) {
		RunRunRun act = mController.get();
		View loading = act.findViewById(R.id.loadingLayout);
		System.out.println("== " + step + " | scene " + RunRunRun.mSceneId + " | loading "
				+ (loading != null && loading.getVisibility() == View.VISIBLE) + " | finishing " + act.isFinishing());
		Scene scene = act.getEngine().getScene();
		if (scene != null) {
			dump(scene, "");
		}
		System.out.flush();
	}

	private static void dump(Entity e, String indent) {
		if (!e.isVisible()) {
			return;
		}
		String at = String.format(Locale.ROOT, " %d,%d", Math.round(e.getSceneX()), Math.round(e.getSceneY()));
		String line;
		if (e instanceof Sprite) {
			Sprite s = (Sprite) e;
			line = "S " + s.getTextureRegion().getSource() + at + size(s.getWidth(), s.getHeight())
					+ (s instanceof TiledSprite ? " t" + ((TiledSprite) s).getCurrentTileIndex() : "");
		} else if (e instanceof Text) {
			Text t = (Text) e;
			line = "T \"" + t.getText().replace("\n", "/") + "\"" + at;
		} else if (e instanceof Rectangle) {
			Rectangle r = (Rectangle) e;
			line = "R" + at + size(r.getWidth(), r.getHeight())
					+ String.format(Locale.ROOT, " rgb %.2f,%.2f,%.2f", r.getRed(), r.getGreen(), r.getBlue());
		} else {
			line = "+" + at;
		}
		if (e.getAlpha() < 1) {
			line += String.format(Locale.ROOT, " a%.2f", e.getAlpha());
		}
		if (e.getScaleX() != 1 || e.getScaleY() != 1) {
			line += String.format(Locale.ROOT, " s%.2f,%.2f", e.getScaleX(), e.getScaleY());
		}
		System.out.println(indent + line);
		for (int i = 0; i < e.getChildCount(); i++) {
			dump(e.getChild(i), indent + " ");
		}
	}

	private static String size(float w, float h) {
		return " " + Math.round(w) + "x" + Math.round(h);
	}
}
