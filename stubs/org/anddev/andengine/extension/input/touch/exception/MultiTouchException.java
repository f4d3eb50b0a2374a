// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: multi-touch not available.
package org.anddev.andengine.extension.input.touch.exception;

public class MultiTouchException extends Exception {
}
