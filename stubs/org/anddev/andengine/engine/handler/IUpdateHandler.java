// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: a per-frame callback.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float secondsElapsed);
}
