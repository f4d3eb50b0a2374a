package com.evvolia.games.run_world.scenes.maps;

import com.evvolia.games.run_world.R;
import com.evvolia.games.run_world.gamedatas.Mission;
import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.games.run_world.scenes.sprites.SpriteManager;
import com.evvolia.util.GameUtil;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;

/**
 * The chosen stage and try type, its mission, and the run: background layers, the cat and the
 * run objects on the ground line.
 */
public class MapManager {
	public static final int TRY_MAIN = 0;
	public static final int TRY_FREE = 1;
	public static final int TRY_TICKET = 2;

	public static final int COUNT_LAYER = 7;
	public static final int LAYER_FRONT = 6;	// the run objects are drawn under this layer

	public static final int SPEED_RATE = 3;	// distance units a pixel: 1 m (240) = 80 px
	public static final int SPAWN_STEP = 240 * 12;	// a pattern every 12 m
	public static final int ENEMY_SPEED = 3;	// px a frame an enemy walks toward the cat
	public static final int PULL_RANGE = 400;	// the penguin pulls items closer than this
	public static final int MAX_OBJS = 64;

	public static final int PARTNER_CHICKEN = 1;
	public static final int PARTNER_PENGUIN = 2;
	public static final int PARTNER_OWL = 3;
	public static final int PARTNER_HAWK = 4;

	// objects 0..4: rings bronze, silver, gold, cans red, blue (taken)
	public static final int OBJ_OBSTACLE = 5;
	public static final int OBJ_ENEMY = 6;

	// indexed by object
	public static final int[][] OBJ_RSRCS = {
		{ R.drawable.run_ring00, 0, 0, 32, 32 },
		{ R.drawable.run_ring01, 0, 0, 32, 32 },
		{ R.drawable.run_ring02, 0, 0, 32, 32 },
		{ R.drawable.run_can00, 0, 0, 36, 44 },
		{ R.drawable.run_can01, 0, 0, 36, 44 },
		{ R.drawable.run_obstacle00, 0, 0, 56, 60 },
		{ R.drawable.run_enemy00, 0, 0, 120, 56, 0x6000102 },
	};
	public static final int[] TAKE_KINDS = {
		Runner.TAKE_RING_BRONZE, Runner.TAKE_RING_SILVER, Runner.TAKE_RING_GOLD, Runner.TAKE_CAN_RED, Runner.TAKE_CAN_BLUE
	};
	public static final int[] CAT_RSRC = { R.drawable.run_cat, 0, 0, 320, 80, 0x6080104 };
	// the cat's hit box from runner x and feet y: left, top, right, bottom
	public static final int[] CAT_BOX = { 14, -70, 66, -4 };

	// rows {object, x from the screen's right edge, height of the bottom above the ground}
	public static final int[][][] PATTERNS = {
		{ {0, 0, 20}, {0, 50, 20}, {0, 100, 20}, {0, 150, 20}, {0, 200, 20} },
		{ {5, 160, 0}, {0, 80, 70}, {0, 130, 110}, {1, 180, 130}, {0, 230, 110}, {0, 280, 70} },
		{ {3, 0, 20}, {3, 60, 20}, {4, 180, 120}, {6, 300, 0} },
		{ {1, 0, 60}, {2, 60, 120}, {1, 120, 60}, {5, 320, 0} },
		{ {5, 0, 0}, {0, 120, 30}, {0, 170, 30}, {5, 320, 0}, {1, 320, 110} },
	};

	private int mMap = 0;
	private int mTryType = TRY_MAIN;
	private int mTicketStage = -1;

	private LayerBackGround[] mLayers = null;
	private Scene mObjScene = null;
	private Shape mCat = null;
	private Shape[] mObjs = null;
	private int[] mObjKinds = new int[MAX_OBJS];
	private long mDistance = 0;
	private long mNextSpawn = SPAWN_STEP;

	public void setMap(int map, int tryType) {
		mMap = map;
		mTryType = tryType;
	}

	public int getMap() {
		return mMap;
	}

	/** The locked stage an air ticket opened, -1 none; it lasts until the player leaves it for the world map. */
	public int getTicketStage() {
		return mTicketStage;
	}

	public void setTicketStage(int stage) {
		mTicketStage = stage;
	}

	public boolean isMapTryType(int tryType) {
		return mTryType == tryType;
	}

	/**
	 * The stage's current main mission on a main try (while one is left), else the next general one
	 * in order (Mission moves it on at each result).
	 */
	public void setMainMissionCondition(Runner runner) {
		if (mTryType == TRY_MAIN && !runner.isClearMap(mMap))
			Mission.setMission(mMap, runner.getMainMission(mMap), true);
		else
			Mission.setMission(mMap, runner.getGeneralMission(), false);
	}

	public String getMainMissionTxt() {
		return Mission.getMissionText();
	}

	public boolean isLastMainMission() {
		return Mission.isLastMainMission();
	}

	/**
	 * Builds the stage's layers (a null row has objects only, or nothing) and the run objects' scene
	 * under the front layer, attached to scene.
	 */
	public void createSprites(Scene scene) {
		mLayers = new LayerBackGround[COUNT_LAYER];
		mObjScene = SpriteManager.createScene(0, false);
		for (int i = 0; i < COUNT_LAYER; i++) {
			if (i == LAYER_FRONT)
				scene.attachChild(mObjScene);
			mLayers[i] = new LayerBackGround(mMap, i);
			mLayers[i].createSprites();
			mLayers[i].attachLayerScene(scene);
		}
		mObjs = new Shape[MAX_OBJS];
		mCat = SpriteManager.createSprite(mObjScene, CAT_RSRC, 0, 0);
		mCat.setZIndex(1);	// over the objects
		initRun();
	}

	public void clearSprites() {
		for (int i = 0; i < COUNT_LAYER; i++)
			mLayers[i].clearSprites();
		SpriteManager.clearShapes(mObjs);
		SpriteManager.clearShapes(new Shape[] { mCat });
		mLayers = null;
		mObjs = null;
		mCat = null;
		mObjScene = null;
	}

	public void initRun() {
		SpriteManager.setVisibleSprites(mObjs, false);
		mDistance = 0;
		mNextSpawn = SPAWN_STEP;
	}

	/**
	 * The cat advanced by move distance units: a new pattern of objects every SPAWN_STEP.
	 */
	public void setLayerInfo(int move) {
		mDistance += move;
		if (mDistance < mNextSpawn)
			return;
		mNextSpawn += SPAWN_STEP;
		int[][] pattern = PATTERNS[GameUtil.getRandomInt(0, PATTERNS.length - 1)];
		for (int i = 0; i < pattern.length; i++)
			addObject(pattern[i][0], LayerBackGround.LAYER_WIDTH + pattern[i][1], pattern[i][2]);
		mObjScene.sortChildren();
	}

	private void addObject(int kind, float x, int height) {
		for (int i = 0; i < MAX_OBJS; i++) {
			Shape s = mObjs[i];
			if (s == null || (!s.isVisible() && mObjKinds[i] == kind)) {
				if (s == null)
					s = mObjs[i] = SpriteManager.createSprite(mObjScene, OBJ_RSRCS[kind], 0, 0);
				mObjKinds[i] = kind;
				s.setPosition(x, Runner.GROUND_Y - height - s.getHeight());
				s.setVisible(true);
				return;
			}
		}
	}

	/**
	 * Places the cat; while running scrolls the layers and objects by the runner's speed and
	 * checks the objects against the cat and its bird's action.
	 */
	public void doAction(Runner runner, boolean isRun) {
		float rx = runner.getX();
		float ry = runner.getY();
		mCat.setPosition(rx, ry - mCat.getHeight());
		if (!isRun)
			return;

		float speed = (float)runner.getSpeed() / SPEED_RATE;
		for (int i = 0; i < COUNT_LAYER; i++)
			mLayers[i].doAction(-speed, 0);

		int action = runner.getPartnerAction();
		for (int i = 0; i < MAX_OBJS; i++) {
			Shape s = mObjs[i];
			if (s == null || !s.isVisible())
				continue;
			int kind = mObjKinds[i];
			float dx = -speed - (kind == OBJ_ENEMY ? ENEMY_SPEED : 0);
			float dy = 0;
			if (kind < OBJ_OBSTACLE && action == PARTNER_PENGUIN && s.getX() - rx < PULL_RANGE) {
				dx = (rx - s.getX()) / 4;
				dy = (ry + CAT_BOX[1] / 2 - s.getY()) / 4;
			}
			SpriteManager.moveSprite(s, dx, dy);

			if (SpriteManager.isDisappearSprite(s)) {
				s.setVisible(false);
			} else if (kind == OBJ_ENEMY && (action == PARTNER_CHICKEN || action == PARTNER_HAWK)
					&& s.getX() > rx && s.getX() < LayerBackGround.LAYER_WIDTH) {
				runner.killEnemy(action == PARTNER_HAWK);	// the chicken's eggs or the hawk
				s.setVisible(false);
			} else if (isHit(s, rx, ry)) {
				if (kind < OBJ_OBSTACLE) {
					runner.takeItem(TAKE_KINDS[kind]);
					s.setVisible(false);
				} else if (action != PARTNER_OWL) {	// the owl flies the cat over them
					runner.hitObstacle();
					s.setVisible(false);
				}
			}
		}
	}

	private boolean isHit(Shape s, float rx, float ry) {
		return s.getX() < rx + CAT_BOX[2] && s.getX() + s.getWidth() > rx + CAT_BOX[0]
			&& s.getY() < ry + CAT_BOX[3] && s.getY() + s.getHeight() > ry + CAT_BOX[1];
	}
}
