package com.evvolia.games.run_world;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;

/**
 * Start harness (not a test): runs RunRunRun as Robolectric hosts it and plays steps given by -Dsteps="..." or a
 * file named by -Dstepsfile=path (-Ddoor=FILE is copied to the app's files as door.properties first), separated by ';' or new lines: tap X Y | drag X1 Y1 X2 Y2 | key BACK (or
 * VOLUME_UP, VOLUME_DOWN, MENU) | wait N (frames of 33 ms) | restart. X, Y are in the game's 800x480 layout.
 * After each step it prints the scene id, the loading layout, finishing, and the visible entities of the engine's
 * scene (S sprite, T text, R rectangle, + container), indented by depth.
 */
public class RunStart extends GameTest {

	@Test
	public void run() throws Exception {
		String steps = System.getProperty("steps", "");
		String file = System.getProperty("stepsfile", "");
		if (file.length() > 0) {
			steps = new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
		}
		String door = System.getProperty("door", "");
		if (door.length() > 0) {
			doorInfo(new String(Files.readAllBytes(Paths.get(door)), "UTF-8"));
		}
		start();
		print("start");
		for (String step : steps.split("[;\n]")) {
			step = step.trim();
			if (step.length() > 0) {
				play(step.split("\\s+"));
				print(step);
			}
		}
	}

	private void play(String[] words) {
		if (words[0].equals("tap")) {
			touch(MotionEvent.ACTION_DOWN, coord(words[1]), coord(words[2]));
			touch(MotionEvent.ACTION_UP, coord(words[1]), coord(words[2]));
		} else if (words[0].equals("drag")) {
			drag(coord(words[1]), coord(words[2]), coord(words[3]), coord(words[4]));
		} else if (words[0].equals("key")) {
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + words[1]);
			act().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			act().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		} else if (words[0].equals("wait")) {
			idle(Integer.parseInt(words[1]));
		} else if (words[0].equals("restart")) {
			// the saved files stay; the program starts as a new process would
			restart();
		} else {
			throw new IllegalArgumentException("unknown step " + words[0]);
		}
	}

	private static float coord(String s) {
		return Float.parseFloat(s);
	}

	private void print(String step) {
		RunRunRun act = act();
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
