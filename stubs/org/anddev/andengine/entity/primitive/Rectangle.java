// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: a plain coloured box (colour by setColor).
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

public class Rectangle extends Shape {
	public Rectangle(float x, float y, float w, float h) {
		super(x, y, w, h);
	}
}
