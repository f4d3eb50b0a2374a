package com.evvolia.games.run_world.scenes.sprites;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Vector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.evvolia.base.actMain;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Builds and changes shapes from resource rows {drawable, x, y, w, h, [flags], [anim], [fade]}.
 * flags: low byte columns, next byte rows, byte 2 frame time / 10 ms, kind = (flags >>> 24) & 0x0F
 * (2, 3 tiled; 6 animated looping; 7 animated by startAnimate), FLAG_RECT a coloured rectangle.
 */
public class SpriteManager
{
	public static final int FLAG_RECT = 0x40000000;
	public static final int FRAME_MS = 100;

	public static actMain mAct = null;

	private static final HashMap<Long, Font> mFonts = new HashMap<Long, Font>();
	/** Number arrays -> base x. */
	private static final IdentityHashMap<Shape[], Float> mNums = new IdentityHashMap<Shape[], Float>();
	/** Hidden, detached sprites by drawable name, reused by createSprite. */
	private static final HashMap<String, Vector<Shape>> mUseless = new HashMap<String, Vector<Shape>>();
	/** Shapes started by startAnimate. */
	private static final Vector<Anim> mAnimates = new Vector<Anim>();

	/** Hides itself when a played-once animation ends, if asked to. */
	private static class Anim extends AnimatedSprite
	{
		boolean mHideAtEnd = false;

		Anim(float x, float y, TiledTextureRegion region)
		{
			super(x, y, region);
		}

		@Override
		public void onUpdate(float secondsElapsed)
		{
			super.onUpdate(secondsElapsed);
			if(mHideAtEnd && !isAnimationRunning())
			{
				mHideAtEnd = false;
				setVisible(false);
			}
		}
	}

	//================================================================ create
	/**
	 * The flag asks for a scene background; overlay scenes pass false. Nothing is drawn here, so it
	 * changes nothing.
	 */
	public static Scene createScene(float y, boolean isBackground)
	{
		Scene scene = new Scene();
		scene.setPosition(0, y);
		return scene;
	}

	public static Rectangle createFullRectangle(Scene scene)
	{
		Rectangle rect = new Rectangle(0, 0, mAct.getEngine().getCamera().getWidth(), mAct.getEngine().getCamera().getHeight());
		scene.attachChild(rect);
		return rect;
	}

	private static String getName(int drawableId)
	{
		return mAct.getResources().getResourceEntryName(drawableId);
	}

	private static int getCols(int flags)
	{
		return Math.max(1, flags & 0xFF);
	}

	private static int getRows(int flags)
	{
		return Math.max(1, (flags >> 8) & 0xFF);
	}

	/** A shape of the kind in flags over an image w x h (src null: rectangles only). */
	private static Shape newShape(String src, int w, int h, int flags, float x, float y)
	{
		if((flags & FLAG_RECT) != 0)
		{
			return new Rectangle(x, y, w, h);
		}
		final int kind = (flags >>> 24) & 0x0F;
		if(kind == 2 || kind == 3 || kind == 6 || kind == 7)
		{
			TiledTextureRegion region = new TiledTextureRegion(src, w, h, getCols(flags), getRows(flags));
			if(kind == 2 || kind == 3)
			{
				return new TiledSprite(x, y, region);
			}
			Anim anim = new Anim(x, y, region);
			if(kind == 6)
			{
				final int ms = ((flags >> 16) & 0xFF) * 10;
				anim.animate(ms > 0 ? ms : FRAME_MS, true);
			}
			return anim;
		}
		return new Sprite(x, y, new TextureRegion(src, w, h));
	}

	private static Shape attach(Scene scene, Shape s, boolean visible)
	{
		s.setVisible(visible);
		scene.attachChild(s);
		return s;
	}

	/** One row at its position plus dx, dy; null for a null row or a drawable-less non-rectangle. */
	private static Shape create(Scene scene, int[] rsrc, float dx, float dy, boolean visible)
	{
		if(rsrc == null)
		{
			return null;
		}
		final int flags = getRsrcValue(rsrc, 5, 0);
		if(rsrc[0] == 0 && (flags & FLAG_RECT) == 0)
		{
			return null;
		}
		return attach(scene, newShape(rsrc[0] == 0 ? null : getName(rsrc[0]), rsrc[3], rsrc[4], flags, rsrc[1] + dx, rsrc[2] + dy), visible);
	}

	public static Shape[] createSprites(Scene scene, int[][] rsrcs, boolean visible)
	{
		Shape[] shapes = new Shape[rsrcs.length];
		for(int i = 0; i < shapes.length; i++)
		{
			shapes[i] = create(scene, rsrcs[i], 0, 0, visible);
		}
		return shapes;
	}

	public static Shape[] createSprites(Scene scene, int[][] rsrcs, float x, float y)
	{
		return createSprites(scene, null, rsrcs, 0, rsrcs.length - 1, x, y);
	}

	public static Shape[][] createSprites(Scene scene, int[][][] rsrcs, float x, float y)
	{
		Shape[][] shapes = new Shape[rsrcs.length][];
		for(int i = 0; i < shapes.length; i++)
		{
			if(rsrcs[i] != null)
			{
				shapes[i] = createSprites(scene, rsrcs[i], x, y);
			}
		}
		return shapes;
	}

	/** Rows from..to (inclusive), hidden, into `into` (null: a new array as long as the table). */
	public static Shape[] createSprites(Scene scene, Shape[] into, int[][] rsrcs, int from, int to, float x, float y)
	{
		if(into == null)
		{
			into = new Shape[rsrcs.length];
		}
		for(int i = from; i <= to; i++)
		{
			into[i] = create(scene, rsrcs[i], x, y, false);
		}
		return into;
	}

	public static Shape createSprite(Scene scene, int drawableId, int[] rsrc)
	{
		return attach(scene, newShape(getName(drawableId), rsrc[3], rsrc[4], getRsrcValue(rsrc, 5, 0), rsrc[1], rsrc[2]), true);
	}

	public static Shape createSprite(Scene scene, Bitmap bitmap, int[] rsrc)
	{
		return attach(scene, newShape("bitmap", bitmap.getWidth(), bitmap.getHeight(), getRsrcValue(rsrc, 5, 0), rsrc[1], rsrc[2]), true);
	}

	public static Shape createSprite(Scene scene, String imageFile, int[] rsrc)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFile, opts);
		return attach(scene, newShape(imageFile, opts.outWidth, opts.outHeight, getRsrcValue(rsrc, 5, 0), rsrc[1], rsrc[2]), true);
	}

	public static Shape createSprite(Scene scene, int[] rsrc, float x, float y)
	{
		return create(scene, rsrc, x, y, true);
	}

	/** Takes a pooled sprite of this drawable when there is one (addUselessSprite). */
	public static Shape createSprite(Scene scene, int drawableId, float x, float y, int w, int h, int flags, boolean visible)
	{
		final String src = getName(drawableId);
		final Vector<Shape> pool = mUseless.get(src);
		Shape s;
		if(flags == 0 && pool != null && !pool.isEmpty())
		{
			s = pool.remove(pool.size() - 1);
			s.setPosition(x, y);
			s.setWidth(w);
			s.setHeight(h);
		}
		else
		{
			s = newShape(src, w, h, flags, x, y);
		}
		return attach(scene, s, visible);
	}

	//================================================================ numbers
	/** Digit sprites over a 10-tile strip, from x, y plus the row's x, y; hidden. */
	public static Shape[] createNumSprite(Scene scene, int[] rsrc, int digits, int x, int y)
	{
		Shape[] nums = new Shape[digits];
		final String src = getName(rsrc[0]);
		final int flags = getRsrcValue(rsrc, 5, 0);
		final float bx = x + rsrc[1];
		final float w = rsrc[3] / getCols(flags);
		for(int i = 0; i < digits; i++)
		{
			nums[i] = attach(scene, newShape(src, rsrc[3], rsrc[4], flags, bx + i * w, y + rsrc[2]), false);
		}
		mNums.put(nums, bx);
		return nums;
	}

	public static Shape[][] createNumSprites(Scene scene, int[][] rsrcs)
	{
		Shape[][] nums = new Shape[rsrcs.length][];
		for(int i = 0; i < nums.length; i++)
		{
			if(rsrcs[i] != null)
			{
				nums[i] = createNumSprite(scene, rsrcs[i], 10, 0, 0);
			}
		}
		return nums;
	}

	/** Distance between two digits (the spacing set by the caller's layout is kept). */
	private static float getNumStep(Shape[] nums)
	{
		return nums.length > 1 ? nums[1].getX() - nums[0].getX() : nums[0].getWidth();
	}

	/**
	 * Shows max(value, 0) in the first sprites, hides the rest. align 0 left from the base x, 1
	 * centred and 2 right-aligned in nums.length steps. Returns the x after the digits (the left
	 * x of the first digit for align 2).
	 */
	public static float setNumSprites(Shape[] nums, int value, int align)
	{
		if(nums == null || nums.length == 0)
		{
			return 0;
		}
		String str = String.valueOf(Math.max(value, 0));
		final int n = Math.min(str.length(), nums.length);
		str = str.substring(str.length() - n);
		final float step = getNumStep(nums);
		float x = mNums.get(nums);
		if(align == 1)
		{
			x += (nums.length - n) * step / 2;
		}
		else if(align == 2)
		{
			x += (nums.length - n) * step;
		}
		for(int i = 0; i < nums.length; i++)
		{
			setTileIndex(nums[i], i < n ? str.charAt(i) - '0' : 0);
			nums[i].setPosition(x + i * step, nums[i].getY());
			nums[i].setVisible(i < n);
		}
		return align == 2 ? x : x + n * step;
	}

	/** Base x and spacing (add) of a number array; the digits are laid out from x at once. */
	public static void setPositionNumSprites(Shape[] nums, float x, int align, float add)
	{
		if(nums == null || nums.length == 0)
		{
			return;
		}
		mNums.put(nums, x);
		final float step = nums[0].getWidth() + add;
		for(int i = 0; i < nums.length; i++)
		{
			nums[i].setPosition(x + i * step, nums[i].getY());
		}
	}

	//================================================================ text
	public static Font getFont(int size, int color)
	{
		final Long key = Long.valueOf(((long)size << 32) | (color & 0xFFFFFFFFL));
		Font font = mFonts.get(key);
		if(font == null)
		{
			font = new Font(size, color);
			mFonts.put(key, font);
		}
		return font;
	}

	public static void clearFontDatas()
	{
		mFonts.clear();
	}

	/** txtInfo {color, x, y, w, h, align (1 centre, 2 right), [flags]}; hidden. */
	public static Shape createTxtSprite(Scene scene, String text, int size, int[] txtInfo)
	{
		ChangeableText t = new ChangeableText(0, txtInfo[2], getFont(size, txtInfo[0]), text);
		float x = txtInfo[1];
		if(txtInfo[5] == 1)
		{
			x += (txtInfo[3] - t.getWidth()) / 2;
		}
		else if(txtInfo[5] == 2)
		{
			x += txtInfo[3] - t.getWidth();
		}
		t.setPosition(x, txtInfo[2]);
		return attach(scene, t, false);
	}

	/** Replaces old (may be null) by a visible text in old's parent, else in the engine's scene. */
	public static Shape createTextShape(Shape old, String text, int size, int color, int x, int y)
	{
		Entity parent = null;
		if(old != null)
		{
			parent = old.getParent();
			old.detachSelf();
		}
		if(parent == null)
		{
			parent = mAct.getEngine().getScene();
		}
		ChangeableText t = new ChangeableText(x, y, getFont(size, color), text);
		parent.attachChild(t);
		return t;
	}

	/** True when the shape is no changeable text (the caller creates it). */
	public static boolean changeText(Shape s, String text)
	{
		if(!(s instanceof ChangeableText))
		{
			return true;
		}
		ChangeableText t = (ChangeableText)s;
		if(!text.equals(t.getText()))
		{
			t.setText(text);
		}
		return false;
	}

	/** Breaks s (at a space when it can) so each line fits txtInfo[3] px at this size. */
	public static String getBoundString(String s, int[] txtInfo, int size)
	{
		Paint paint = new Paint();
		paint.setTextSize(size);
		StringBuilder sb = new StringBuilder();
		for(String line : s.split("\n", -1))
		{
			if(sb.length() > 0)
			{
				sb.append('\n');
			}
			int start = 0;
			for(int i = 1; i <= line.length(); i++)
			{
				if(i > start + 1 && paint.measureText(line, start, i) > txtInfo[3])
				{
					final int sp = line.lastIndexOf(' ', i - 1);
					final int end = sp > start ? sp : i - 1;
					sb.append(line, start, end).append('\n');
					start = sp > start ? sp + 1 : end;
				}
			}
			sb.append(line.substring(start));
		}
		return sb.toString();
	}

	//================================================================ clear
	public static void clearShapes(Shape[] shapes)
	{
		if(shapes != null)
		{
			for(Shape s : shapes)
			{
				if(s != null)
				{
					s.detachSelf();
					mAnimates.remove(s);
				}
			}
			mNums.remove(shapes);
		}
	}

	public static void clearShapes(Shape[][] shapes)
	{
		if(shapes != null)
		{
			for(Shape[] s : shapes)
			{
				clearShapes(s);
			}
		}
	}

	/** Pools every sprite of the list and empties it. */
	public static void addUselessSprite(Vector<Shape> shapes)
	{
		for(Shape s : shapes)
		{
			addUselessSprite(s);
		}
		shapes.clear();
	}

	public static void addUselessSprite(Shape s)
	{
		if(s == null)
		{
			return;
		}
		s.setVisible(false);
		s.detachSelf();
		mAnimates.remove(s);
		if(s.getClass() == Sprite.class)
		{
			final String src = ((Sprite)s).getTextureRegion().getSource();
			Vector<Shape> pool = mUseless.get(src);
			if(pool == null)
			{
				pool = new Vector<Shape>();
				mUseless.put(src, pool);
			}
			pool.add(s);
		}
	}

	//================================================================ visibility, tiles, animation
	public static void setEntityVisible(Entity e, boolean visible)
	{
		if(e != null)
		{
			e.setVisible(visible);
		}
	}

	public static void setVisibleSprites(Shape[] shapes, boolean visible)
	{
		if(shapes != null)
		{
			for(Shape s : shapes)
			{
				setEntityVisible(s, visible);
			}
		}
	}

	public static void setInVisibleSprites(Shape[] shapes)
	{
		setVisibleSprites(shapes, false);
	}

	public static void setTileIndex(Shape s, int tile)
	{
		if(s instanceof TiledSprite)
		{
			TiledSprite t = (TiledSprite)s;
			t.setCurrentTileIndex(Math.max(0, Math.min(tile, t.getTileCount() - 1)));
		}
	}

	public static void setTileIndex(Shape s, int tile, boolean visible)
	{
		setTileIndex(s, tile);
		setEntityVisible(s, visible);
	}

	public static int getTileIndex(Shape s)
	{
		return (s instanceof TiledSprite) ? ((TiledSprite)s).getCurrentTileIndex() : 0;
	}

	public static boolean isTiledSprite(Shape s)
	{
		return s instanceof TiledSprite && !(s instanceof AnimatedSprite);
	}

	public static boolean isAnimatedSprite(Shape s)
	{
		return s instanceof AnimatedSprite;
	}

	public static void setNextTileSprite(Shape s)
	{
		if(s instanceof TiledSprite)
		{
			TiledSprite t = (TiledSprite)s;
			t.setCurrentTileIndex((t.getCurrentTileIndex() + 1) % t.getTileCount());
		}
	}

	public static void startAnimate(Shape s, int frameMs, boolean loop)
	{
		startAnimate(s, frameMs, loop, true);
	}

	/** Visible, from tile 0; a played-once animation stays on its last tile or hides (hideAtEnd). */
	public static void startAnimate(Shape s, int frameMs, boolean loop, boolean hideAtEnd)
	{
		if(s instanceof Anim)
		{
			Anim a = (Anim)s;
			a.setVisible(true);
			a.mHideAtEnd = !loop && hideAtEnd;
			a.animate(frameMs, loop);
			if(!mAnimates.contains(a))
			{
				mAnimates.add(a);
			}
		}
	}

	public static void stopAnimate()
	{
		for(Anim a : mAnimates)
		{
			a.mHideAtEnd = false;
			a.stopAnimation();
		}
		mAnimates.clear();
	}

	/** visible: shown and looping (started when not running); else stopped and hidden. */
	public static void setAnimateSprite(Shape s, int frameMs, boolean visible)
	{
		if(s instanceof Anim)
		{
			Anim a = (Anim)s;
			a.mHideAtEnd = false;
			if(!visible)
			{
				a.stopAnimation();
			}
			else if(!a.isAnimationRunning())
			{
				a.animate(frameMs, true);
			}
		}
		setEntityVisible(s, visible);
	}

	//================================================================ geometry
	/** The row's box (one tile for tiled rows). */
	public static boolean contains(int[] rsrc, float x, float y)
	{
		if(rsrc == null)
		{
			return false;
		}
		final int flags = getRsrcValue(rsrc, 5, 0);
		return x >= rsrc[1] && x < rsrc[1] + rsrc[3] / getCols(flags)
				&& y >= rsrc[2] && y < rsrc[2] + rsrc[4] / getRows(flags);
	}

	public static boolean contains(Shape s, float x, float y)
	{
		return s != null && s.contains(x, y);
	}

	public static boolean isSpriteTouch(Shape s, float x, float y)
	{
		return s != null && s.isVisible() && s.contains(x, y);
	}

	public static float getSpriteRight(Shape s)
	{
		return s == null ? 0 : s.getX() + s.getWidth();
	}

	public static void setSpritePosX(Shape s, float x)
	{
		if(s != null)
		{
			s.setPosition(x, s.getY());
		}
	}

	public static void setSpritePosY(Shape s, float y)
	{
		if(s != null)
		{
			s.setPosition(s.getX(), y);
		}
	}

	public static void setSpritePosition(Shape s, int[] rsrc)
	{
		setSpritePosition(s, 0, 0, rsrc);
	}

	public static void setSpritePosition(Shape s, float baseX, float baseY, int[] rsrc)
	{
		if(s != null)
		{
			s.setPosition(baseX + rsrc[1], baseY + rsrc[2]);
		}
	}

	public static void moveSprite(Shape s, float dx, float dy)
	{
		if(s != null)
		{
			s.setPosition(s.getX() + dx, s.getY() + dy);
		}
	}

	public static void setWidthSprite(Shape s, float w)
	{
		if(s != null)
		{
			s.setWidth(w);
		}
	}

	public static void setScaleCenterSprite(Shape s, int[] rsrc)
	{
		if(s != null)
		{
			s.setScaleCenter(s.getWidth() / 2, s.getHeight() / 2);
		}
	}

	public static void setSpriteColor(Shape s, int argb)
	{
		if(s != null)
		{
			s.setColor(((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f, ((argb >>> 24) & 0xFF) / 255f);
		}
	}

	/** At x, y, showing rate (0..1) of its width from the left edge. */
	public static void setSpriteGauge(Shape s, int x, int y, float rate)
	{
		if(s != null)
		{
			s.setPosition(x, y);
			s.setScaleCenter(0, 0);
			s.setScaleX(Math.max(0, Math.min(rate, 1)));
			s.setVisible(true);
		}
	}

	/** Gone past the left edge of the screen. */
	public static boolean isDisappearSprite(Shape s)
	{
		return s != null && s.getX() + s.getWidth() < 0;
	}

	public static int getRsrcValue(int[] row, int index, int def)
	{
		return (row != null && index < row.length) ? row[index] : def;
	}
}
