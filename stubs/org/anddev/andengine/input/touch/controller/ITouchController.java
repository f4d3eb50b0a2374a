// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: touch controller marker (the engine delivers every pointer whatever the controller).
package org.anddev.andengine.input.touch.controller;

public interface ITouchController {
}
