package com.evvolia.games.run_world.scenes;

/**
 * Scene switching asked by the scenes (RunRunRun implements it; SceneBase.mSceneCallback holds it).
 */
public interface SceneCallBack {
	// sceneId: 0 logo, 2 title, 5 run, 6 store; values: extra arguments (title: the screen to open)
	void changeScene(int sceneId, int... values);
}
