package com.evvolia.games.run_world.objects;

import com.evvolia.util.IOUtilBinary;

/**
 * A partner bird (TextData.PARTNER_NAMES): 0 Bluebird, 1 Chicken, 2 Penguin, 3 Owl, 4 Hawk.
 * Hatch 0..HATCH_MAX (an egg until complete), training 0..TRAINING_MAX, and in a run an energy
 * gauge 0..1 that bird actions spend.
 */
public class Partner {
	public static final int HATCH_MAX = 100;
	public static final int TRAINING_MAX = 5;
	/** Energy one action spends; after an action leaves less, control is lost until OUT_LIMIT. */
	private static final float ENERGY_USE = 0.25f;
	private static final float ENERGY_OUT_LIMIT = 0.5f;
	/** Refill a frame: the whole gauge in 10 s at 30 fps, +10% a training level. */
	private static final float ENERGY_FRAME = 1f / 300f;

	private int mId;
	private int mHatch;
	private int mTraining;
	private float mEnergy;
	private boolean mIsOutOfControl;

	public Partner(int id) {
		mId = id;
		mHatch = (id == 0) ? HATCH_MAX : 0;	// Bluebird starts hatched
	}

	public int getId() { return mId; }
	public boolean isCompleteHatch() { return mHatch >= HATCH_MAX; }
	public int getHatch() { return mHatch; }
	public void addHatch(int hatch) { mHatch = Math.max(0, Math.min(HATCH_MAX, mHatch + hatch)); }
	public int getTraining() { return mTraining; }

	/** One level up; Store stops at TRAINING_MAX. */
	public void addTraining() { mTraining++; }

	public float getEnergyRate() { return mEnergy; }
	public boolean isUseEnergy() { return mEnergy >= ENERGY_USE; }
	public boolean isOutOfControl() { return mIsOutOfControl; }

	/** Run start: a full gauge. */
	void initRun() {
		mEnergy = 1f;
		mIsOutOfControl = false;
	}

	/** One frame of refill; rateUp is the feathers' bonus (1.08, 1.05 or 1). */
	void doAction(float rateUp) {
		addEnergy(ENERGY_FRAME * (1f + mTraining / 10f) * rateUp);
	}

	void addEnergy(float energy) {
		mEnergy = Math.min(1f, mEnergy + energy);
		if (mEnergy >= ENERGY_OUT_LIMIT) mIsOutOfControl = false;
	}

	/** Spends one action's energy; false when out of control or short. */
	boolean useEnergy() {
		if (mIsOutOfControl || !isUseEnergy()) return false;
		mEnergy -= ENERGY_USE;
		mIsOutOfControl = !isUseEnergy();
		return true;
	}

	public void setSaveData() {
		IOUtilBinary.setSaveData(new int[]{mHatch, mTraining});
	}

	/** No data leaves the defaults (the Bluebird stays hatched). */
	public void setLoadData() {
		int[] data = {mHatch, mTraining};
		IOUtilBinary.getIntArray(data);
		mHatch = data[0];
		mTraining = data[1];
	}
}
