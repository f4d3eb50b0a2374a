// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: a text shape sized by its font (widest line x line count).
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;

public class Text extends Shape {
	private final Font mFont;
	protected String mText;

	public Text(float x, float y, Font font, String text) {
		super(x, y, font.getStringWidth(text), getLines(text) * font.getLineHeight());
		mFont = font;
		mText = text;
	}

	protected static int getLines(String text) {
		return text.split("\n", -1).length;
	}

	public String getText() {
		return mText;
	}

	public Font getFont() {
		return mFont;
	}
}
