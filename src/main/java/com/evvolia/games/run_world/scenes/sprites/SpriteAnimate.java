package com.evvolia.games.run_world.scenes.sprites;

import org.anddev.andengine.entity.shape.Shape;

/**
 * Appear animations of rows {drawable, x, y, w, h, [flags], [anim], [fade]}, played frame by frame.
 * anim & ANIM_POP: scale 0 -> 1.2 over (anim >> 16) & 0xFF frames, back to 1.0 over (fade >> 16) &
 * 0xFF, alpha 0 -> 1 over fade & 0xFF. anim & 3 == ANIM_SLIDE: in from the side (anim >> 2) & 3
 * (0 left, 1 top, 2 bottom, 3 right) over fade frames. ANIM_EXIT plays the row's own slide
 * backwards over fade frames, ANIM_HIDE hides the shape on the last frame.
 */
public class SpriteAnimate
{
	public static final int ANIM_SLIDE = 0x01;
	public static final int ANIM_HIDE = 0x10;
	public static final int ANIM_EXIT = 0x40;
	public static final int ANIM_POP = 0x80000000;

	public static final int FRAME_APPEAR = 10;
	public static final int SCREEN_W = 800;
	public static final int SCREEN_H = 480;

	public static int getAppearFrame()
	{
		return FRAME_APPEAR;
	}

	public static int getAnimateFrame(int[] rsrc)
	{
		return getAnimateFrame(SpriteManager.getRsrcValue(rsrc, 6, 0), SpriteManager.getRsrcValue(rsrc, 7, 0));
	}

	private static int getAnimateFrame(int anim, int fade)
	{
		if((anim & ANIM_POP) != 0)
		{
			return ((anim >> 16) & 0xFF) + ((fade >> 16) & 0xFF);
		}
		return ((anim & 3) == ANIM_SLIDE || (anim & ANIM_EXIT) != 0) ? fade : 0;
	}

	public static boolean animate(Shape s, int[] rsrc, int frame)
	{
		return animate(s, rsrc, SpriteManager.getRsrcValue(rsrc, 6, 0), SpriteManager.getRsrcValue(rsrc, 7, 0), frame);
	}

	/** True while frame <= the animation's length; later frames keep the end state. */
	public static boolean animate(Shape s, int[] rsrc, int anim, int fade, int frame)
	{
		if(s == null)
		{
			return false;
		}
		s.setVisible(true);
		final int total = getAnimateFrame(anim, fade);
		if(total <= 0)
		{
			return false;
		}
		final int f = Math.max(0, Math.min(frame, total));
		if((anim & ANIM_POP) != 0)
		{
			final int grow = (anim >> 16) & 0xFF;
			final int alpha = fade & 0xFF;
			s.setScale(f < grow ? 1.2f * f / grow : 1.2f - 0.2f * (f - grow) / Math.max(1, total - grow));
			s.setAlpha(f < alpha ? (float)f / alpha : 1.0f);
		}
		else
		{
			// p: 0 off-screen .. 1 at the row's place
			final boolean exit = (anim & ANIM_EXIT) != 0;
			final int side = ((exit ? SpriteManager.getRsrcValue(rsrc, 6, 0) : anim) >> 2) & 3;
			final float p = (float)(exit ? total - f : f) / total;
			float x = rsrc[1], y = rsrc[2];
			if(side == 0)
			{
				x = -s.getWidth();
			}
			else if(side == 1)
			{
				y = -s.getHeight();
			}
			else if(side == 2)
			{
				y = SCREEN_H;
			}
			else
			{
				x = SCREEN_W;
			}
			s.setPosition(x + (rsrc[1] - x) * p, y + (rsrc[2] - y) * p);
			s.setAlpha(p);
		}
		if((anim & ANIM_HIDE) != 0 && f >= total)
		{
			s.setVisible(false);
		}
		return frame <= total;
	}
}
