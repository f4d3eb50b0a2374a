package com.evvolia.games.run_world.scenes;

import android.content.Context;

/**
 * Download client for the "more games" list. This build has no download server address, so a request is
 * only recorded and the list stays null (SceneMoreGame then shows its bundled games).
 */
public class CommonDL {

	private static CommonDL mInstance = null;

	/** where downloaded images are written */
	public String m_strWritePath;
	private DLInfo[] mDLInfo = null;
	private int mReqCount;
	private int mReqType;
	private String mReqListName;

	private CommonDL(Context context) {
		m_strWritePath = context.getFilesDir().getAbsolutePath() + "/more/";
	}

	public static CommonDL More_GetInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CommonDL(context.getApplicationContext());
		}
		return mInstance;
	}

	public void More_ConnectDLSvr(int count, int type, String listName) {
		mReqCount = count;
		mReqType = type;
		mReqListName = listName;
	}

	/** null while no list has been downloaded */
	public DLInfo[] More_GetDLInfo() {
		return mDLInfo;
	}
}
