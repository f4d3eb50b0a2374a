package com.evvolia.games.run_world.scenes;

import android.content.Context;

/**
 * Download client for the "more games" list. This build has no download server address, so the list
 * stays null (SceneMoreGame then shows its bundled games).
 */
public class CommonDL {

	private static CommonDL mInstance = null;

	/** where downloaded images are written */
	public String m_strWritePath;

	private CommonDL(Context context) {
		m_strWritePath = context.getFilesDir().getAbsolutePath() + "/more/";
	}

	public static CommonDL More_GetInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CommonDL(context.getApplicationContext());
		}
		return mInstance;
	}

	/** asks for count entries of the list; no server is reachable, so nothing arrives */
	public void More_ConnectDLSvr(int count, int type, String listName) {
	}

	/** null: no list has been downloaded */
	public DLInfo[] More_GetDLInfo() {
		return null;
	}
}
