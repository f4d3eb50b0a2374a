// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: multi-touch controller (a marker; the engine delivers all pointers anyway).
package org.anddev.andengine.extension.input.touch.controller;

import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.controller.ITouchController;

public class MultiTouchController implements ITouchController {
	public MultiTouchController() throws MultiTouchException {
	}
}
