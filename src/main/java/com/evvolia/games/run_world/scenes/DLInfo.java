package com.evvolia.games.run_world.scenes;

/** One downloaded "more games" entry: image file (under CommonDL.m_strWritePath) and store URL. */
public class DLInfo {
	public String strFile;
	public String szUrl;
}
