package com.evvolia.telecom;

import android.content.Context;

import com.evvolia.base.actMain;
import com.evvolia.games.run_world.scenes.SceneMoreGame;
import com.evvolia.util.GameUtil;

/**
 * Store flavour of this build (Google Play) and its pay products: pay types 0..4 ring packs, 5 premium.
 */
public class TelecomUtil {

	public static final int ADS_PLATFORM_GOOGLE = 1;
	static final String CODE = "GOOGLE";
	static final String APP_PAY_ID = "YOUR_APP_PAY_ID";

	static final String[] PAY_IDS = {"2500ring", "12500ring", "25000ring", "75000ring", "125000ring", "3000prem"};
	static final String[] PAY_TITLES = {"2,500 Ring", "12,500 Ring", "25,000 Ring", "75,000 Ring", "125,000 Ring", "Premium"};
	/** money prices (won) */
	static final int[] PAY_PRICES = {1000, 5000, 10000, 30000, 50000, 3000};

	public static boolean isGoogle() {
		return true;
	}

	public static boolean isSK() {
		return false;
	}

	public static String getCode() {
		return CODE;
	}

	public static int getAdsPlatform() {
		return ADS_PLATFORM_GOOGLE;
	}

	/** This build's prices are the plain table above: nothing to set up. */
	public static void setEncPayPrice() {
	}

	public static int getPayPrice(int payType) {
		return PAY_PRICES[payType];
	}

	/** the Google build's store: the more-games scene */
	public static void callShop(actMain act) {
		act.changeScene(new SceneMoreGame(act, act.getEngine()));
	}

	/** null: no such product */
	public static String getPayID(int payType) {
		return payType >= 0 && payType < PAY_IDS.length ? PAY_IDS[payType] : null;
	}

	public static String getAPPPayID() {
		return APP_PAY_ID;
	}

	public static String getPayTitle(int payType) {
		return PAY_TITLES[payType];
	}

	/** -1: unknown sku */
	public static int getPayTypePayID(String sku) {
		for (int i = 0; i < PAY_IDS.length; i++) {
			if (PAY_IDS[i].equals(sku)) {
				return i;
			}
		}
		return -1;
	}

	/** records a completed payment in the log */
	public static void sendBillLog(Context context, int payType, String payID) {
		GameUtil.logD("bill: " + CODE + " type " + payType + " " + (payID == null ? getPayID(payType) : payID));
	}
}
