/*
 * Holds the touch-control IDs for the running screen.
 */
package com.evvolia.games.run_world.ui;

/**
 * 走っている最中の画面コントロール
 *
 */
public class RunningCtrl {

	// タッチコントロールID
	public static final int CTRL_BTN1 = 0;
	public static final int CTRL_BTN2 = 1;
	
}
