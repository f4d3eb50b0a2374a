// Stand-in for the Xiaomi launcher helper: the launcher hooks do nothing.
package com.xiaomi.helper;

import android.app.Activity;

public class XmApi {

	public static void onLauncherCreate(Activity activity) {
	}

	public static void onLauncherResume(Activity activity) {
	}

	public static void onLauncherPause(Activity activity) {
	}
}
