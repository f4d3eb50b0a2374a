package com.evvolia.games.run_world.gamedatas;

import com.evvolia.games.run_world.objects.Runner;

/**
 * The mission in play: a stage's main mission (TextData.MISSION_STAGE_TEXTS) or a general one
 * (TextData.MISSION_TEXTS). Conditions are {run counter type of Runner, target, [counter that must
 * stay 0]}: 0 score, 1 distance m, 2 jumps, 3 double jumps, 5 fevers, 18 flight m, 40/41 jumps/double
 * jumps in fever, 42 bird actions, 43 fever combo (xN), 44 items sucked, 45 enemies removed,
 * 48 + take kind (49 bronze, 50 silver, 51 gold, 54 red can, 55 blue can).
 */
public class Mission {
	public static final int STATE_NONE = 0;
	public static final int STATE_PROGRESS = 1;
	public static final int STATE_COMPLETE = 2;
	public static final int STATE_FAIL = 4;

	private static final int[][] CONDITIONS = {
		{1,100},{1,200},{1,300},{1,400},{1,500},
		{0,3000},{0,5000},{0,8000},{0,15000},{0,20000},
		{5,3},{5,5},{5,7},
		{43,3},{43,6},{43,12},
		{2,50},{2,70},{2,100},
		{3,50},{3,70},{3,100},
		{40,20},{40,50},{41,20},{41,55},
		{49,100},{49,200},{50,100},{50,200},{51,50},{51,100},
		{54,6},{55,4},
		{1,100,42},{1,150,42},{0,1500,42},{0,3000,42},
		// The last two texts read "Acquire ...P without": taken as without fever like the two before.
		{1,400,5},{1,1000,5},{0,10000,5},{0,20000,5}
	};
	private static final int[][][] STAGE_CONDITIONS = {
		{{2,15},{1,100},{0,3500},{42,16}},
		{{45,10},{3,12},{0,5000},{1,150},{5,3}},
		{{44,150},{49,100},{50,150},{43,3},{1,200}},
		{{18,70},{54,8},{54,16},{1,250,5},{0,7000,5}},
		{{45,60},{5,4},{43,4},{1,300,5},{0,9000,5}}
	};

	private static int mStage, mIndex;
	private static boolean mIsMain;
	private static int[] mCondition;
	private static int mState = STATE_NONE;
	private static boolean mIsResultDone;
	private static long[] mValues = {0, 0};

	/** Run start: the main mission `index` of `stage`, or the general mission `index`. */
	public static void setMission(int stage, int index, boolean isMain) {
		mStage = stage;
		mIndex = index;
		mIsMain = isMain;
		int[][] table = isMain ? STAGE_CONDITIONS[stage] : CONDITIONS;
		mCondition = (index >= 0 && index < table.length) ? table[index] : null;
		mState = (mCondition == null) ? STATE_NONE : STATE_PROGRESS;
		mIsResultDone = false;
		mValues = new long[]{(mCondition == null) ? 0 : mCondition[1], 0};
	}

	public static String getMissionText() {
		if (mCondition == null) return "";
		return mIsMain ? TextData.MISSION_STAGE_TEXTS[mStage][mIndex] : TextData.MISSION_TEXTS[mIndex];
	}

	/** {target, current}: RunningUI draws value[1] / value[0]. */
	public static long[] getProgressValues() {
		return mValues;
	}

	/** During the run: complete once the target is met; a "without" mission fails once its counter moves. */
	public static void checkCompleteMission(Runner runner) {
		if (mState != STATE_PROGRESS) return;
		mValues[1] = Math.min(runner.getRunData(mCondition[0]), mCondition[1]);
		if (mCondition.length > 2 && runner.getRunData(mCondition[2]) > 0) {
			mState = STATE_FAIL;
		} else if (mValues[1] >= mCondition[1]) {
			mState = STATE_COMPLETE;
		}
	}

	/**
	 * At the result (once a run): a mission still in progress fails; a completed main mission moves
	 * the stage to its next one; the next general mission is taken in order.
	 */
	public static void checkCompleteMission(Runner runner, boolean isResult) {
		checkCompleteMission(runner);
		if (!isResult || mIsResultDone || mCondition == null) return;
		mIsResultDone = true;
		if (mState == STATE_PROGRESS) mState = STATE_FAIL;
		if (mIsMain) {
			if (mState == STATE_COMPLETE && runner.getMainMission(mStage) == mIndex)
				runner.setMainMission(mStage, mIndex + 1);
		} else {
			runner.setGeneralMission((mIndex + 1) % CONDITIONS.length);
		}
	}

	public static boolean isMissionState(int state) {
		return mState == state;
	}

	/** Rings for a complete mission: main 200 + 100 * index, general 100. */
	public static int getRingBonus() {
		if (mState != STATE_COMPLETE) return 0;
		return mIsMain ? 200 + 100 * mIndex : 100;
	}

	public static boolean isLastMainMission() {
		return mIsMain && mIndex == TextData.MISSION_STAGE_TEXTS[mStage].length - 1;
	}
}
