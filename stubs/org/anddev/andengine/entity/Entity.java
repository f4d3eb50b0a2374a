// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: a node of the entity tree (nothing is drawn).
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/**
 * Keeps position, colour, scale, z-index and a parent and child tree in plain fields, with no
 * drawing; scene position adds each parent's scene position; attaching first detaches the child
 * from its old parent; each update runs the handlers, then the children still attached to this
 * entity.
 */
public class Entity {
	private static final Comparator<Entity> Z_ORDER = new Comparator<Entity>() {
		@Override
		public int compare(Entity a, Entity b) {
			return Integer.compare(a.mZIndex, b.mZIndex);
		}
	};

	protected float mX;
	protected float mY;
	private boolean mVisible = true;
	private float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	private float mScaleX = 1, mScaleY = 1;
	protected float mScaleCenterX, mScaleCenterY;
	private int mZIndex;
	private Entity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
	}

	public Entity(float x, float y) {
		mX = x;
		mY = y;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
	}

	// position summed over the parents
	public float getSceneX() {
		return mParent == null ? mX : mX + mParent.getSceneX();
	}

	public float getSceneY() {
		return mParent == null ? mY : mY + mParent.getSceneY();
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}

	public void setColor(float r, float g, float b, float a) {
		mRed = r;
		mGreen = g;
		mBlue = b;
		mAlpha = a;
	}

	public float getRed() {
		return mRed;
	}

	public float getGreen() {
		return mGreen;
	}

	public float getBlue() {
		return mBlue;
	}

	public void setScale(float scale) {
		mScaleX = scale;
		mScaleY = scale;
	}

	public void setScaleX(float scale) {
		mScaleX = scale;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public void setScaleCenter(float x, float y) {
		mScaleCenterX = x;
		mScaleCenterY = y;
	}

	public void setZIndex(int z) {
		mZIndex = z;
	}

	public Entity getParent() {
		return mParent;
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public Entity getChild(int index) {
		return mChildren.get(index);
	}

	// an entity with another parent moves here
	public void attachChild(Entity child) {
		child.detachSelf();
		mChildren.add(child);
		child.mParent = this;
	}

	public boolean detachChild(Entity child) {
		if (child.mParent != this) {
			return false;
		}
		mChildren.remove(child);
		child.mParent = null;
		return true;
	}

	public boolean detachSelf() {
		return mParent != null && mParent.detachChild(this);
	}

	// stable: equal z-indices keep their attach order
	public void sortChildren() {
		Collections.sort(mChildren, Z_ORDER);
	}

	public void registerUpdateHandler(IUpdateHandler handler) {
		mUpdateHandlers.add(handler);
	}

	// update handlers, then the children (copies: a handler may change the tree)
	public void onUpdate(float secondsElapsed) {
		for (IUpdateHandler h : mUpdateHandlers.toArray(new IUpdateHandler[0])) {
			h.onUpdate(secondsElapsed);
		}
		for (Entity e : mChildren.toArray(new Entity[0])) {
			if (e.mParent == this) {
				e.onUpdate(secondsElapsed);
			}
		}
	}
}
