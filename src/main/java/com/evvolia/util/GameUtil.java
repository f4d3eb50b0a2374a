package com.evvolia.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.Random;

/**
 * Build flags and small helpers shared by the game.
 */
public class GameUtil {

	/** 0 Korean, 1 English, 2 Japanese */
	public static int LANGUAGE = 1;
	public static boolean IS_FREE = true;
	public static boolean IS_STORE = true;
	/** true would grant every purchase without payment: this build never sets it */
	public static final boolean IS_PAY = false;
	public static boolean IS_NETWORK = true;
	public static boolean IS_TEST = false;

	public static String GAME_VERSION = "";
	public static OptionDatas mOption = null;
	public static Handler mHandler = null;
	public static Handler mHandlerAD = null;
	public static String mPhoneNo = "";

	static final String TAG = "run_world";
	private static final Random RANDOM = new Random();

	public static void setPhoneNo(String phoneNo) {
		mPhoneNo = phoneNo == null ? "" : phoneNo;
	}

	public static void checkHeap() {
		Runtime rt = Runtime.getRuntime();
		logD("heap " + (rt.totalMemory() - rt.freeMemory()) / 1024 + "KB / " + rt.maxMemory() / 1024 + "KB");
	}

	public static void logD(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** shown only in a test build */
	public static void showToastTest(String msg, Context context) {
		if (IS_TEST) {
			showToast(msg, context);
		}
	}

	public static boolean isLanguage(int language) {
		return LANGUAGE == language;
	}

	/** min..max inclusive */
	public static int getRandomInt(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}

	/** true when every bit of mask is set in value */
	public static boolean isAndValue(long value, long mask) {
		return (value & mask) == mask;
	}

	public static int removeAndValue(int value, int mask) {
		return value & ~mask;
	}

	public static void setHandlerMessage(int action, boolean isAD) {
		setHandlerMessage(action, null, 0, isAD);
	}

	/** Posts a message with "action" (and key -> value) to the main handler or the ad handler; any thread. */
	public static void setHandlerMessage(int action, String key, int value, boolean isAD) {
		Handler handler = isAD ? mHandlerAD : mHandler;
		if (handler == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("action", action);
		if (key != null) {
			bundle.putInt(key, value);
		}
		Message msg = handler.obtainMessage();
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
