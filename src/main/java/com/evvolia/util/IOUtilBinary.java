package com.evvolia.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Cursor-style binary save data: a save writes values in order into one buffer, a load reads them back
 * in the same order. A file starts with SAVE_VERSION; another version loads as no data (getters give 0/false).
 */
public class IOUtilBinary {

	static final int SAVE_VERSION = 1;
	static final int VERSION_SIZE = 4;

	private static ByteArrayOutputStream mSaveBuffer = null;
	private static DataOutputStream mSaveStream = null;
	private static byte[] mLoadData = null;
	private static int mLoadIndex = VERSION_SIZE;

	/** moves the load cursor back to the first value */
	public static void clearLoadIndex() {
		mLoadIndex = VERSION_SIZE;
	}

	public static boolean loadDataFile(Context context, String name) {
		mLoadData = IOUtil.loadDataFile(context, name);
		clearLoadIndex();
		if (mLoadData != null && (mLoadData.length < VERSION_SIZE || readValue(0, VERSION_SIZE) != SAVE_VERSION)) {
			mLoadData = null;
		}
		return mLoadData != null;
	}

	/** drops the loaded data: later getters give defaults */
	public static void clearLoadData() {
		mLoadData = null;
		clearLoadIndex();
	}

	/** begins a new save buffer; false while another save runs */
	public static boolean startIO() {
		if (mSaveStream != null) {
			return false;
		}
		mSaveBuffer = new ByteArrayOutputStream();
		mSaveStream = new DataOutputStream(mSaveBuffer);
		return true;
	}

	public static void setSaveVersion() {
		setSaveData(SAVE_VERSION);
	}

	/** writes the buffer and ends the save */
	public static void saveDataFile(Context context, String name) {
		IOUtil.saveDataFile(context, name, mSaveBuffer.toByteArray());
		mSaveStream = null;
		mSaveBuffer = null;
	}

	public static void setSaveData(int value) {
		try {
			mSaveStream.writeInt(value);
		} catch (IOException e) {
		}
	}

	public static void setSaveData(long value) {
		try {
			mSaveStream.writeLong(value);
		} catch (IOException e) {
		}
	}

	/** length, then the values */
	public static void setSaveData(int[] values) {
		setSaveData(values.length);
		for (int v : values) {
			setSaveData(v);
		}
	}

	public static void setSaveData(long[] values) {
		setSaveData(values.length);
		for (long v : values) {
			setSaveData(v);
		}
	}

	public static int getInt() {
		return (int) getValue(4);
	}

	public static long getLong() {
		return getValue(8);
	}

	/** copies min(saved length, into.length) values; without data the length reads 0 and into stays */
	public static void getIntArray(int[] into) {
		int len = getInt();
		for (int i = 0; i < len; i++) {
			int v = getInt();
			if (i < into.length) into[i] = v;
		}
	}

	public static void getLongArray(long[] into) {
		int len = getInt();
		for (int i = 0; i < len; i++) {
			long v = getLong();
			if (i < into.length) into[i] = v;
		}
	}

	private static boolean hasData(int size) {
		return mLoadData != null && mLoadIndex + size <= mLoadData.length;
	}

	/** reads a big-endian value of size bytes at the cursor (0 past the end) */
	private static long getValue(int size) {
		if (!hasData(size)) {
			return 0;
		}
		long v = readValue(mLoadIndex, size);
		mLoadIndex += size;
		return v;
	}

	private static long readValue(int index, int size) {
		long v = 0;
		for (int i = 0; i < size; i++) {
			v = (v << 8) | (mLoadData[index + i] & 0xff);
		}
		return size == 4 ? (int) v : v;
	}
}
