// Stand-in for AndEngine GLES1 (org.anddev.andengine), written for this project: the root of a tree, with touch areas and a scene touch listener.
package org.anddev.andengine.entity.scene;

import android.util.SparseArray;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene scene, TouchEvent e);
	}

	public interface ITouchArea {
		boolean contains(float sceneX, float sceneY);

		boolean onAreaTouched(TouchEvent e, float localX, float localY);
	}

	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private final SparseArray<ITouchArea> mBoundAreas = new SparseArray<ITouchArea>(); // by pointer id, from down to up
	private IOnSceneTouchListener mListener;

	public void setOnSceneTouchListener(IOnSceneTouchListener listener) {
		mListener = listener;
	}

	public void registerTouchArea(ITouchArea area) {
		mTouchAreas.add(area);
	}

	public void clearTouchAreas() {
		mTouchAreas.clear();
		mBoundAreas.clear();
	}

	// the pointer's bound area first, then the areas holding the point (last registered first), then the listener
	public boolean onSceneTouchEvent(TouchEvent e) {
		int id = e.getPointerID();
		if (e.isActionDown()) {
			mBoundAreas.remove(id);
		}
		ITouchArea bound = mBoundAreas.get(id);
		boolean done = bound != null && touchArea(bound, e);
		ITouchArea[] areas = mTouchAreas.toArray(new ITouchArea[0]);
		for (int i = areas.length - 1; !done && i >= 0; i--) {
			ITouchArea area = areas[i];
			if (area != bound && area.contains(e.getX(), e.getY()) && touchArea(area, e)) {
				done = true;
				if (e.isActionDown()) {
					mBoundAreas.put(id, area);
				}
			}
		}
		if (e.isActionUp() || e.getAction() == TouchEvent.ACTION_CANCEL) {
			mBoundAreas.remove(id);
		}
		return done || (mListener != null && mListener.onSceneTouchEvent(this, e));
	}

	private static boolean touchArea(ITouchArea area, TouchEvent e) {
		float x = e.getX(), y = e.getY();
		if (area instanceof Entity) {
			x -= ((Entity) area).getSceneX();
			y -= ((Entity) area).getSceneY();
		}
		return area.onAreaTouched(e, x, y);
	}
}
