// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: a font size (the colour is not kept: nothing is drawn); widths measured by android Paint.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;

public class Font {
	private final float mSize;
	private final Paint mPaint = new Paint();

	public Font(float size, int argbColor) {
		mSize = size;
		mPaint.setTextSize(size);
	}

	// the widest line
	public int getStringWidth(String text) {
		float w = 0;
		for (String line : text.split("\n", -1)) {
			w = Math.max(w, mPaint.measureText(line));
		}
		return (int) Math.ceil(w);
	}

	// size * 1.2 when the Paint has no metrics (Robolectric's default graphics)
	public int getLineHeight() {
		Paint.FontMetrics m = mPaint.getFontMetrics();
		float h = m.descent - m.ascent;
		return (int) Math.ceil(h > 0 ? h : mSize * 1.2f);
	}
}
