package com.evvolia.games.run_world.objects;

import com.evvolia.util.IOUtilBinary;

/**
 * Items owned and equipped. Ids follow TextData.ITEM_NAMES: 0/1 catnip (fever gauge +8%/+5%),
 * 2/3 feathers (bird gauge +8%/+5%), 4/5 lucky bag (rings +12%/+8%), 6 first-aid kit (+2 hearts),
 * 7 bandage (+1 heart), 8 air ticket (never equipped).
 */
public class Item {
	public static final int COUNT = 9;
	public static final int TICKET = 8;
	public static final int MAX_CNT = 9999;

	private int[] mCnts = new int[COUNT];
	/** Bit per equipped item id. */
	private int mEquip = 0;

	public int getItemCnt(int id) {
		return (id >= 0 && id < COUNT) ? mCnts[id] : 0;
	}

	public void addItemCnt(int id, int cnt) {
		if (id >= 0 && id < COUNT)
			mCnts[id] = Math.max(0, Math.min(MAX_CNT, mCnts[id] + cnt));
	}

	public boolean isEquipItem(int id) {
		return id >= 0 && id < TICKET && (mEquip & (1 << id)) != 0;
	}

	/** Toggles an owned item; the other item of its pair (0/1, 2/3, 4/5, 6/7) is dropped. */
	public void setEquipItem(int id) {
		if (id < 0 || id >= TICKET) return;
		if (isEquipItem(id)) {
			mEquip &= ~(1 << id);
		} else if (mCnts[id] > 0) {
			mEquip = (mEquip & ~(1 << (id ^ 1))) | (1 << id);
		}
	}

	/** Drops equips of items no longer owned. */
	public void initEquipItems() {
		for (int i = 0; i < TICKET; i++)
			if (mCnts[i] <= 0) mEquip &= ~(1 << i);
	}

	/** A run spends one of each equipped item (the equip stays shown until the next prepare). */
	public void useEquipItems() {
		for (int i = 0; i < TICKET; i++)
			if (isEquipItem(i)) addItemCnt(i, -1);
	}

	public void setSaveData() {
		IOUtilBinary.setSaveData(mCnts);
		IOUtilBinary.setSaveData(mEquip);
	}

	public void setLoadData() {
		IOUtilBinary.getIntArray(mCnts);
		mEquip = IOUtilBinary.getInt();
	}
}
