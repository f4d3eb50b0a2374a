/*
 * Tracks a scroll offset along one axis and the matching scrollbar position. initScroll stores the
 * area arrays and the content size, and it must run first because the arrays are used without
 * checks. Dragging the content adds each touch delta to mScrollTop, which is kept between
 * mScrollTopMin and 0. Touching the scrollbar jumps to a point in proportion to where the bar area
 * was hit. setTouchMove reapplies the last drag delta and shrinks it toward zero on each call,
 * which gives a glide when it is called repeatedly.
 */
package com.evvolia.games.run_world.ui;

/**
 * スクロール計算クラス
 * スクロール領域、スクロールバー領域、スクロールバーサイズ、全体サイズを設定後、
 * タッチ時とタッチムーブ時にスクロール量とスクロールバー位置を計算する
 *
 */
public class Scroll {
	/**
	 * The type selects which coordinate is read and which array index (4 for vertical, 3 for
	 * horizontal) gives the extent.
	 */
	public static final int SCROLL_TYPE_VERTICAL	= 1;
	public static final int SCROLL_TYPE_HORIZONTAL	= 2;
	//-------------------------------------------------------------------------
	//	変数
	//-------------------------------------------------------------------------
	private int		mScrollType	= SCROLL_TYPE_VERTICAL;// スクロール種類（1：縦、2：横）
	private int[]	mScrollArea	= null;		// スクロール範囲
	private int[]	mScrollBarArea	= null;		// スクロールバーの範囲
	private int[]	mScrollBar	= null;		// スクロールバーの大きさ
	private float	mScrollTop	= 0;			// スクロールTOP位置
	private float	mScrollSize	= 0;		// スクロールサイズ
	/**
	 * This is the viewport extent minus the content size. For example, a viewport of 400 with
	 * content of 1000 gives -600, so mScrollTop ranges from -600 to 0.
	 */
	private float	mScrollTopMin	= 0;		// スクロール最大値（マイナスでセット）

	private float	mScrollPosition	= 0;	// 最終スクロール位置
	private float	mTouch	= 0;	// 最終TOUCH位置
	private float	mTouchMove	= 0;	// TOUCH_MOVE量

	/**
	 * 初期化
	 * @param scrollType
	 * @param scrollArea
	 * @param scrollBarArea
	 * @param scrollBar
	 * @param scrollSize
	 */
	public void initScroll(final int scrollType, final int[] scrollArea,
			final int[] scrollBarArea, final int[] scrollBar,
			final float scrollSize) {
		mScrollType	= scrollType;
		mScrollArea	= scrollArea;
		mScrollBarArea = scrollBarArea;
		mScrollBar = scrollBar;
		mScrollTop	= 0;
		mScrollSize	= scrollSize;

		mScrollPosition	= 0;
		mTouch	= 0;
		mTouchMove	= 0;

		// スクロール最大値を算出
		mScrollTopMin	= mScrollArea[(mScrollType==SCROLL_TYPE_VERTICAL) ? 4 : 3]-mScrollSize;
	}


	/**
	 * TOUCH_MOVE量を無くす
	 */
	public void initTouchMove() {mTouchMove = 0;}


	public float getScrollTop() {
		return mScrollTop;
	}


	/**
	 * スクロール位置を取得
	 * @return
	 */
	public float getScrollPosition() {
		return mScrollPosition;
	}


	//--------------------------------------------------------------------------
	//	設定
	//--------------------------------------------------------------------------
	/**
	 * TOUCH_DOWNイベント時スクロール量を設定
	 * @param tx
	 * @param ty
	 */
	public void touchDownScrollArea(float tx, float ty){

		if(mScrollType == SCROLL_TYPE_VERTICAL) {
			// The saved position is the base for the next move's delta.
			mTouch	= ty;	// 重要！最後に使用した位置を保存
		} else {
			mTouch	= tx;	// 重要！最後に使用した位置を保存
		}
	}


	/**
	 * TOUCH_MOVEイベント時スクロール量を設定
	 * @param tx
	 * @param ty
	 */
	public void touchMoveScrollArea(float tx, float ty){
		// 保存座標からスクロール量を設定

		if(mScrollType == SCROLL_TYPE_VERTICAL) {
			// Only the change since the last event is applied, and then the position is saved for
			// the next move.
			mTouchMove	= ty-mTouch;
			mTouch	= ty;	// タッチ位置を保存
		} else {
			mTouchMove	= tx-mTouch;
			mTouch	= tx;	// タッチ位置を保存
		}
		setScrollList(mTouchMove);
	}


	/**
	 * スクロールバーのTOUCH_DOWNイベント時スクロール量を設定
	 * @param tx
	 * @param ty
	 */
	public void touchDownScrollBarArea(float tx, float ty) {
		float distance = 0;
		float rate = 0;

		if(mScrollType == SCROLL_TYPE_VERTICAL){
			// mScrollTop is reset to 0 so that setScrollList sets an absolute position. For
			// example, a bar area at y=100 with height 300, touched at 250, gives a rate of 0.5
			// and a top of -600*0.5 = -300. Touches outside the bar area are clamped.
			distance = (ty-mScrollBarArea[2]);
			rate = distance/mScrollBarArea[4];
		} else {
			distance = (tx-mScrollBarArea[1]);
			rate = distance/mScrollBarArea[3];
		}

		mScrollTop = 0;
		setScrollList(mScrollTopMin*rate);
	}

	/**
	 * スクロールバーのタッチムーブイベント
	 * @param tx
	 * @param ty
	 */
	public void touchMoveScrollBarArea(float tx, float ty) {
		// A move on the bar acts like a fresh touch-down, jumping straight to the touched point.
		touchDownScrollBarArea(tx, ty);
	}

	/**
	 * スクロール移動処理
	 */
	private void setScrollList(float move) {//スクロール処理
		// Nothing changes when the content fits within the viewport.
		if(!(mScrollSize <= mScrollArea[(mScrollType==SCROLL_TYPE_VERTICAL)?4:3])){
			mScrollTop += move;

			// mScrollTop is clamped to between mScrollTopMin and 0. The bar position is then
			// mScrollTop/mScrollTopMin times the bar's extent, so -300/-600 with an extent of 50
			// gives 25.
			if(mScrollTop>0){
				mScrollTop = 0;
			}else{
				if(mScrollTop<mScrollTopMin) {
					mScrollTop = mScrollTopMin;
				}
			}
			//スクロールバーの位置の決定処理
			mScrollPosition =
				mScrollTop / mScrollTopMin *
				((mScrollType==SCROLL_TYPE_VERTICAL)?mScrollBar[4]:mScrollBar[3]);
		}
	}


	/**
	 * TOUCH_MOVE
	 * スクロール処理
	 *   減速量は1 か 2 で変化
	 */
	public void setTouchMove() {//スクロール処理
		// A delta of 25 becomes 23, then 21, then 19, and below 20 it shrinks by 1 per call. It is
		// clamped so it never crosses zero.
		if (mTouchMove != 0) {
			setScrollList(mTouchMove);
			if(mTouchMove<0){
				mTouchMove += ((mTouchMove>-20) ? 1 : 2);
				if (mTouchMove > 0) {mTouchMove = 0;}
			} else {
				mTouchMove -= ((mTouchMove<20) ? 1 : 2);
				if (mTouchMove < 0) {mTouchMove = 0;}
			}
		}
	}

}
