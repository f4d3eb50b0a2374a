// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: a text whose string changes.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;

public class ChangeableText extends Text {
	public ChangeableText(float x, float y, Font font, String text) {
		super(x, y, font, text);
	}

	// re-measures the size
	public void setText(String text) {
		mText = text;
		setWidth(getFont().getStringWidth(text));
		setHeight(getLines(text) * getFont().getLineHeight());
	}
}
