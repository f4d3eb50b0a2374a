package com.evvolia.games.run_world.ui;

import com.evvolia.games.run_world.R;
import com.evvolia.games.run_world.objects.Partner;
import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.games.run_world.scenes.sprites.SpriteManager;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;

/**
 * The five partners as eggs (with their hatch gauge) or birds, shown in the slots of the UI that
 * holds them (RetryPrePare, RunResultUI).
 */
public class BirdUI {
	public static final int UI_EGG = 0;
	public static final int UI_BIRD = 1;
	public static final int UI_HATCH = 2;
	public static final int HATCH_W = 80;

	// one set per partner; x, y are offsets from its slot
	public static final int[][] RSRCS = {
		{ R.drawable.ui_bird_egg, 0, 0, 470, 90, 0x2000105 },	// tile = partner id
		{ R.drawable.ui_bird_bird, 0, 0, 470, 180, 0x2000205 },	// tile = id, + 5 flapping
		{ 0, 7, 94, HATCH_W, 6, SpriteManager.FLAG_RECT },	// hatch gauge
	};

	private static Scene mScene = null;
	private static Shape[][] mSprites = null;
	private static int[][] mPositions = null;
	private static int mFrame = 0;

	public static void createTextures() {
		mScene = SpriteManager.createScene(0, false);
	}

	public static void createSprites() {
		mSprites = new Shape[Runner.COUNT_PARTNER][];
		for (int i = 0; i < Runner.COUNT_PARTNER; i++) {
			mSprites[i] = SpriteManager.createSprites(mScene, RSRCS, false);
			SpriteManager.setTileIndex(mSprites[i][UI_EGG], i);
			SpriteManager.setSpriteColor(mSprites[i][UI_HATCH], 0xffff8000);
		}
	}

	public static void clearSprites() {
		SpriteManager.clearShapes(mSprites);
		mSprites = null;
		mScene = null;
	}

	/**
	 * Moves the birds into scene at childIndex (under the children from there on), all hidden,
	 * with their slots at positions.
	 */
	public static void attatchSprites(Scene scene, int childIndex, int[][] positions) {
		mPositions = positions;
		hideAll();
		if (mScene.getParent() == scene)
			return;
		if (mScene.getParent() != null)
			mScene.detachSelf();
		Entity[] tops = new Entity[Math.max(0, scene.getChildCount() - childIndex)];
		for (int i = 0; i < tops.length; i++)
			tops[i] = scene.getChild(childIndex + i);
		for (int i = 0; i < tops.length; i++)
			scene.detachChild(tops[i]);
		scene.attachChild(mScene);
		for (int i = 0; i < tops.length; i++)
			scene.attachChild(tops[i]);
	}

	private static Shape show(int id, int slot, int ui, float dy) {
		Shape s = mSprites[id][ui];
		SpriteManager.setSpritePosition(s, mPositions[slot][0], mPositions[slot][1] + dy, RSRCS[ui]);
		s.setVisible(true);
		return s;
	}

	// the egg rocks, its gauge shows the hatch
	public static void doPartnerEgg(Partner part, int frame) {
		int id = part.getId();
		SpriteManager.setVisibleSprites(mSprites[id], false);
		show(id, id, UI_EGG, (frame / 8 % 2) * 2);
		SpriteManager.setWidthSprite(show(id, id, UI_HATCH, 0), (float)HATCH_W * part.getHatch() / Partner.HATCH_MAX);
	}

	public static void doPartnerBird(Partner part, int frame, boolean isCurrent) {
		doBird(part.getId(), part.getId(), frame, isCurrent);
	}

	// the current one flaps
	private static void doBird(int id, int slot, int frame, boolean isCurrent) {
		SpriteManager.setVisibleSprites(mSprites[id], false);
		SpriteManager.setTileIndex(show(id, slot, UI_BIRD, 0), id + ((isCurrent && frame / 4 % 2 == 1) ? Runner.COUNT_PARTNER : 0));
	}

	/**
	 * The current bird alone, at positions[0].
	 */
	public static void doPartner(Runner runner, boolean isFlap) {
		hideAll();
		doBird(runner.getPartnerIndex(), 0, mFrame++, isFlap);
	}

	private static void hideAll() {
		for (int i = 0; i < Runner.COUNT_PARTNER; i++)
			SpriteManager.setVisibleSprites(mSprites[i], false);
	}
}
