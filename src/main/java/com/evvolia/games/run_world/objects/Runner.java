package com.evvolia.games.run_world.objects;

import java.util.Arrays;

import com.evvolia.door.WSEvvoliaDoor;
import com.evvolia.games.run_world.gamedatas.Mission;
import com.evvolia.games.run_world.gamedatas.TextData;
import com.evvolia.games.run_world.gamedatas.Trophy;
import com.evvolia.games.run_world.ui.RunningUI;
import com.evvolia.util.GameUtil;
import com.evvolia.util.IOUtilBinary;

/**
 * The player: progress (rings, items, partners, bests, counters, trophies, stage missions, rank)
 * and the cat of the current run (jump, hearts, score, fever, bird actions).
 * Counter types follow Trophy.CONDITIONS (0 score, 1 distance m, 2 jumps, 3 double jumps,
 * 5 fevers, 15 collisions, 16 hawk kills, 17 egg-bomb kills, 18 flight m, 19 absorbed points,
 * 21 slide or drop, 22 plays, 23 game overs, 25 consumed rings, 26 rank grade bits, 27 ads)
 * plus the TYPE_* below; type 7 (taken items) is TYPE_TAKE + object id, type 32 (obstacle hits)
 * reads the collisions (15).
 */
public class Runner {
	public static final int GROUND_Y = 400;
	public static final int TAKE_RING_BRONZE = 1;
	public static final int TAKE_RING_SILVER = 2;
	public static final int TAKE_RING_GOLD = 3;
	public static final int TAKE_CAN_RED = 6;
	public static final int TAKE_CAN_BLUE = 7;

	public static final int TYPE_FEVER_JUMP = 40;
	public static final int TYPE_FEVER_DJUMP = 41;
	public static final int TYPE_BIRD_ACTION = 42;
	/** Highest fever combo of a run (the "xN" shown). */
	public static final int TYPE_FEVER_COMBO = 43;
	/** Items taken while the penguin pulls. */
	public static final int TYPE_SUCTION = 44;
	public static final int TYPE_ENEMY = 45;
	public static final int TYPE_TAKE = 48;
	public static final int COUNT_DATA = TYPE_TAKE + TextData.TAKEITEM_NAMES.length;

	public static final int COUNT_STAGE = TextData.MISSION_STAGE_TEXTS.length;
	public static final int COUNT_PARTNER = 5;

	private static final int UNIT_M = 240;			// distance units a meter
	private static final int POINT_M = 5;			// points a meter
	private static final int SPEED_BASE = 40;
	private static final int SPEED_STEP = 4;		// every 100 m
	private static final int SPEED_STEP_MAX = 10;	// up to 80
	private static final int RUNNER_X = 150;
	private static final int JUMP_V = -22;
	private static final int DJUMP_V = -20;
	private static final int GRAVITY = 2;
	private static final int FALL_V = 30;			// bluebird's quick fall
	private static final int FLY_Y = 250;			// owl's flight height (feet)
	private static final int HIT_FRAMES = 60;		// blinking after a hit
	private static final int FEVER_FRAMES = 180;	// 6 s
	/** Action frames by bird: slide/fall, egg bombs, pull, flight, attack. */
	private static final int[] ACTION_FRAMES = {20, 30, 150, 150, 30};
	/** {points, fever gauge %} by take kind (TextData.TAKEITEM_NAMES); the lucky bag raises ring points. */
	private static final int[][] TAKE_VALUES = {{0,0}, {10,1}, {30,2}, {100,5}, {0,0}, {0,0}, {50,20}, {100,10}};
	private static final int KILL_POINT = 50;

	// progress
	private int mRing;
	private Item mItem;
	private Partner[] mPartners = new Partner[COUNT_PARTNER];
	private int mPartner;
	private int mHighScore, mHighDst;
	private long[] mTotalData = new long[COUNT_DATA];
	private Trophy mTrophy;
	private int[] mMainMissions = new int[COUNT_STAGE];
	private int mGeneralMission;
	private int mRankPrev;

	// rank update (worker thread)
	private volatile boolean mIsDoneUpdateRank = true, mIsFailUpdateRank;
	private volatile int[] mMyRank = {0, 0};
	private volatile WSEvvoliaDoor.MX_RANKLIST mRankList;

	// run
	private static boolean mIsFever;
	private long[] mRunData = new long[COUNT_DATA];
	private long mRunDst, mFlightDst;
	private int mLife, mLifeMax;
	private float mFeverUp, mEnergyUp;
	private int mRingUp;
	private float mFever;
	private int mFeverFrame, mFeverCombo;
	private int mSpeed, mSpeedStep;
	private boolean mIsSpeedUp;
	private int mY = GROUND_Y, mVy, mJumpCnt;
	private int mAction = -1, mActionFrame;
	private int mHitFrame;
	private int mRingBonusMission, mRingBonusScore, mRingBonusDst;

	public Runner() {
		initDatas();
	}

	/** New game. */
	public void initDatas() {
		mRing = 0;
		mItem = new Item();
		for (int i = 0; i < COUNT_PARTNER; i++) mPartners[i] = new Partner(i);
		mPartner = 0;
		mHighScore = mHighDst = 0;
		Arrays.fill(mTotalData, 0);
		mTrophy = new Trophy();
		Arrays.fill(mMainMissions, 0);
		mGeneralMission = 0;
		mRankPrev = 0;
	}

	public void setSaveData() {
		IOUtilBinary.setSaveData(mRing);
		mItem.setSaveData();
		for (Partner p : mPartners) p.setSaveData();
		IOUtilBinary.setSaveData(mPartner);
		IOUtilBinary.setSaveData(mHighScore);
		IOUtilBinary.setSaveData(mHighDst);
		IOUtilBinary.setSaveData(mTotalData);
		mTrophy.setSaveData();
		IOUtilBinary.setSaveData(mMainMissions);
		IOUtilBinary.setSaveData(mGeneralMission);
		IOUtilBinary.setSaveData(mRankPrev);
	}

	public void setLoadData() {
		mRing = IOUtilBinary.getInt();
		mItem.setLoadData();
		for (Partner p : mPartners) p.setLoadData();
		mPartner = IOUtilBinary.getInt();
		mHighScore = IOUtilBinary.getInt();
		mHighDst = IOUtilBinary.getInt();
		IOUtilBinary.getLongArray(mTotalData);
		mTrophy.setLoadData();
		IOUtilBinary.getIntArray(mMainMissions);
		mGeneralMission = IOUtilBinary.getInt();
		mRankPrev = IOUtilBinary.getInt();
		if (mPartner < 0 || mPartner >= COUNT_PARTNER || !mPartners[mPartner].isCompleteHatch()) mPartner = 0;
	}

//==============================================================================================
// progress
//==============================================================================================

	public int getRing() { return mRing; }
	public void addRing(int ring) { mRing += ring; }

	/** False when short; else spends and counts the consumed rings (25). */
	public boolean useRing(int ring) {
		if (ring > mRing) return false;
		mRing -= ring;
		mTotalData[25] += ring;
		return true;
	}

	public Item getItem() { return mItem; }
	public void addItem(int id, int cnt) { mItem.addItemCnt(id, cnt); }
	public void setEquipItem(int id) { mItem.setEquipItem(id); }

	public Partner getPartner() { return mPartners[mPartner]; }
	public Partner getPartner(int id) { return mPartners[id]; }
	public int getPartnerIndex() { return mPartner; }

	/** Only hatched birds can be chosen. */
	public void setPartner(int id) {
		if (id >= 0 && id < COUNT_PARTNER && mPartners[id].isCompleteHatch()) mPartner = id;
	}

	public int getHighScore() { return mHighScore; }
	public int getHighDst() { return mHighDst; }
	public void setHighScore(int score) { if (score > mHighScore) mHighScore = score; }
	public void setHighDst(int dst) { if (dst > mHighDst) mHighDst = dst; }

	public Trophy getTrophy() { return mTrophy; }
	public boolean isNewAnyCmpltTrophy() { return mTrophy.isNewAnyCmplt(); }

	public int getMainMission(int stage) { return mMainMissions[stage]; }
	public void setMainMission(int stage, int index) { mMainMissions[stage] = index; }
	/** Index of the general mission (TextData.MISSION_TEXTS) for the next run that is not a main try. */
	public int getGeneralMission() { return mGeneralMission; }
	public void setGeneralMission(int index) { mGeneralMission = index; }

	public boolean isClearMap(int stage) {
		return stage >= 0 && stage < COUNT_STAGE && mMainMissions[stage] >= TextData.MISSION_STAGE_TEXTS[stage].length;
	}

	/** Stage 0, or the previous stage all clear, or its bird hatched. */
	public boolean isOpenMap(int stage) {
		return stage == 0 || (stage > 0 && stage < COUNT_STAGE && (isClearMap(stage - 1) || mPartners[stage].isCompleteHatch()));
	}

	/** Adds to the run counter and, when isTotal, to the total. */
	public void addRunData(int type, long value, boolean isTotal) {
		mRunData[type] += value;
		if (isTotal) mTotalData[type] += value;
	}

	public long getRunData(int type) { return mRunData[type]; }

	/** The total of all runs: every trophy condition (state -1 or 1) counts over all runs. */
	public long getTrophyData(int state, int type) {
		return mTotalData[type];
	}
	public long getTrophyScore(int state, int type) { return getTrophyData(state, type); }
	public long getTrophyDst(int state, int type) { return getTrophyData(state, type); }
	public long getTrophyTakeItems(int state, int objId) { return getTrophyData(state, TYPE_TAKE + objId); }
	public long getTrophyHitObstacles(int state) { return getTrophyData(state, 15); }

//==============================================================================================
// mission (gamedatas.Mission holds the mission in play)
//==============================================================================================

	public String getMissionText() { return Mission.getMissionText(); }
	public static long[] getProgressValues() { return Mission.getProgressValues(); }
	public boolean isMissionState(int state) { return Mission.isMissionState(state); }

//==============================================================================================
// rank
//==============================================================================================

	/** {best score, best distance m, trophy overall percent, plays}. */
	public int[] getMyRankData() {
		return new int[]{mHighScore, mHighDst, mTrophy.getPercentValue(Trophy.TROPHY_MASTER), (int) mTotalData[22]};
	}

	public void startUpdateRank() {
		mIsDoneUpdateRank = false;
		mIsFailUpdateRank = false;
		GameUtil.setHandlerMessage(65536, false);
	}

	/** The server's answer, on a worker thread; null or RET != 1 is a failure. */
	public void updateRank(WSEvvoliaDoor.MX_RANKLIST ret) {
		if (ret == null || ret.RET != 1 || ret.MYRANK == null) {
			mIsFailUpdateRank = true;
		} else {
			mMyRank = new int[]{ret.MYRANK[0], mRankPrev};
			mRankPrev = ret.MYRANK[0];
			mTotalData[26] |= ret.GRADE;
			mRankList = ret;
			mTrophy.setTrophyProgress(this);
		}
		mIsDoneUpdateRank = true;
	}

	public boolean isDoneUpdateRank() { return mIsDoneUpdateRank; }
	public boolean isFailUpdateRank() { return mIsFailUpdateRank; }
	/** {now, previous} score rank. */
	public int[] getMyRank() { return mMyRank; }
	public WSEvvoliaDoor.MX_RANKLIST getRankList() { return mRankList; }

//==============================================================================================
// run
//==============================================================================================

	public void initRun() {
		Arrays.fill(mRunData, 0);
		mRunDst = mFlightDst = 0;
		mLifeMax = 3 + (mItem.isEquipItem(6) ? 2 : 0) + (mItem.isEquipItem(7) ? 1 : 0);
		mLife = mLifeMax;
		mFeverUp = mItem.isEquipItem(0) ? 1.08f : mItem.isEquipItem(1) ? 1.05f : 1f;
		mEnergyUp = mItem.isEquipItem(2) ? 1.08f : mItem.isEquipItem(3) ? 1.05f : 1f;
		mRingUp = mItem.isEquipItem(4) ? 112 : mItem.isEquipItem(5) ? 108 : 100;
		mItem.useEquipItems();
		mFever = 0;
		mIsFever = false;
		mFeverFrame = mFeverCombo = 0;
		mSpeed = SPEED_BASE;
		mSpeedStep = 0;
		mIsSpeedUp = false;
		mY = GROUND_Y;
		mVy = mJumpCnt = 0;
		mAction = -1;
		mActionFrame = mHitFrame = 0;
		mRingBonusMission = mRingBonusScore = mRingBonusDst = 0;
		getPartner().initRun();
	}

	/** One frame (30 fps): bird action, vertical move, fever, blinking. */
	public void doAction() {
		getPartner().doAction(mEnergyUp);
		if (mActionFrame > 0 && --mActionFrame == 0) mAction = -1;

		if (mAction == 3) {				// owl: fly at FLY_Y
			mVy = 0;
			mY += Math.max(-10, Math.min(10, FLY_Y - mY));
		} else if (mY < GROUND_Y || mVy < 0) {
			mVy += GRAVITY;
			mY += mVy;
			if (mY >= GROUND_Y) {		// landing
				mY = GROUND_Y;
				mVy = mJumpCnt = 0;
			}
		}

		if (mIsFever && --mFeverFrame <= 0) {
			mIsFever = false;
			mFever = 0;
		}
		if (mHitFrame > 0) mHitFrame--;
	}

	/** First jump from the ground, or a double jump in the air. */
	public boolean jump() {
		if (!isCanJump()) return false;
		boolean isDouble = mJumpCnt > 0;
		mJumpCnt++;
		mVy = isDouble ? DJUMP_V : JUMP_V;
		if (mAction == 0) mAction = -1;	// a jump ends the slide
		addRunData(isDouble ? 3 : 2, 1, true);
		if (mIsFever) addRunData(isDouble ? TYPE_FEVER_DJUMP : TYPE_FEVER_JUMP, 1, true);
		return true;
	}

	public boolean isCanJump() {
		return !isDeath() && mJumpCnt < 2 && mAction != 3;
	}

	/**
	 * Starts the bird's action when its energy allows: 0 bluebird quick fall (air) or slide (ground),
	 * 1 chicken egg bombs, 2 penguin pull, 3 owl flight, 4 hawk attack (the map acts on 1, 2 and 4).
	 */
	public boolean doPartnerAction() {
		if (mAction != -1 || isDeath() || !getPartner().useEnergy()) return false;
		mAction = mPartner;
		mActionFrame = ACTION_FRAMES[mPartner];
		addRunData(TYPE_BIRD_ACTION, 1, true);
		if (mAction == 0) {
			addRunData(21, 1, true);
			if (mY < GROUND_Y) mVy = FALL_V;
		} else if (mAction == 3) {
			mJumpCnt = 1;	// a double jump is left after the flight
		}
		return true;
	}

	/** The acting bird's id while its action lasts, else -1. */
	public int getPartnerAction() { return mAction; }

	public boolean startFever() {
		if (!isFeverFull()) return false;
		mIsFever = true;
		mFeverFrame = FEVER_FRAMES;
		mFeverCombo = 0;
		addRunData(5, 1, true);
		return true;
	}

	public static boolean isFever() { return mIsFever; }
	public boolean isFeverFull() { return !mIsFever && mFever >= 1f; }
	public int getFeverCombo() { return mFeverCombo; }

	/** The gauge: filling 0..1, or the fever time left. */
	public float getRateFever() {
		return mIsFever ? (float) mFeverFrame / FEVER_FRAMES : mFever;
	}

	/** Called by RunningUI each frame with the distance run. */
	public void addDistance(int move) {
		mRunDst += move;
		long m = mRunDst / UNIT_M;
		if (m > mRunData[1]) {
			addScore((int) (m - mRunData[1]) * POINT_M);
			addRunData(1, m - mRunData[1], true);
		}
		if (mAction == 3) {
			mFlightDst += move;
			m = mFlightDst / UNIT_M;
			if (m > mRunData[18]) addRunData(18, m - mRunData[18], true);
		}
		int step = (int) Math.min(mRunData[1] / 100, SPEED_STEP_MAX);
		if (step > mSpeedStep) {
			mSpeedStep = step;
			mSpeed = SPEED_BASE + SPEED_STEP * step;
			mIsSpeedUp = true;
		}
	}

	public int getSpeed() { return mSpeed; }

	/** True once per speed step (test-and-clear). */
	public boolean isSpeedUpStep() {
		boolean ret = mIsSpeedUp;
		mIsSpeedUp = false;
		return ret;
	}

	public float getX() { return RUNNER_X; }
	public float getY() { return mY; }

	/** Points of the run, multiplied in fever by 1 + combo/10; returns the points added. */
	private int addScore(int points) {
		if (mIsFever) points = (int) (points * (1f + mFeverCombo / 10f));
		addRunData(0, points, true);
		return points;
	}

	public int getRunScore() { return (int) mRunData[0]; }

	public void takeItem(int kind) {
		if (kind < 0 || kind >= TAKE_VALUES.length) return;
		int[] v = TAKE_VALUES[kind];
		addRunData(TYPE_TAKE + kind, 1, true);
		if (mIsFever) {
			mFeverCombo++;
			if (mFeverCombo > mRunData[TYPE_FEVER_COMBO]) mRunData[TYPE_FEVER_COMBO] = mFeverCombo;
		} else {
			mFever = Math.min(1f, mFever + v[1] / 100f * mFeverUp);
		}
		if (kind == TAKE_CAN_BLUE) {
			getPartner().addEnergy(0.5f);
			RunningUI.initGaugeUp();
		}
		int points = addScore(kind <= TAKE_RING_GOLD ? v[0] * mRingUp / 100 : v[0]);
		if (mAction == 2) {				// penguin's pull
			addRunData(19, points, true);
			addRunData(TYPE_SUCTION, 1, true);
		}
	}

	public void hitObstacle() {
		if (isInvincible() || isDeath()) return;
		mLife--;
		mHitFrame = HIT_FRAMES;
		addRunData(15, 1, true);
	}

	/** Blinking after a hit, or fever. */
	private boolean isInvincible() {
		return mHitFrame > 0 || mIsFever;
	}

	public void killEnemy(boolean byHawk) {
		addRunData(byHawk ? 16 : 17, 1, true);
		addRunData(TYPE_ENEMY, 1, true);
		addScore(KILL_POINT);
	}

	public boolean isDeath() { return mLife <= 0; }
	public int getLife() { return mLife; }
	public int getLifeMax() { return mLifeMax; }

	/**
	 * End of a run: plays, ring bonuses added to the rings (the result's total), trophies; the cat
	 * back on the ground for the prepare screen.
	 */
	public void endRun() {
		Mission.checkCompleteMission(this, true);
		addRunData(22, 1, true);
		if (isDeath()) addRunData(23, 1, true);
		mRingBonusMission = Mission.getRingBonus();
		mRingBonusScore = getRunScore() / 100;
		mRingBonusDst = (int) (mRunData[1] / 10);
		addRing(mRingBonusMission + mRingBonusScore + mRingBonusDst);
		mIsFever = false;
		mY = GROUND_Y;
		mTrophy.setTrophyProgress(this);
	}

	public int getRingBonusMission() { return mRingBonusMission; }
	public int getRingBonusScore() { return mRingBonusScore; }
	public int getRingBonusDst() { return mRingBonusDst; }
}
