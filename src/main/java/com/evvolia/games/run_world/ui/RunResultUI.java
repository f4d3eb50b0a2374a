/*
 * Drives the end-of-run result screen as a state machine that moves forward by frame. openResult
 * enters the appear state, and doAction calls setUIAll to act on mState and mFrame. setUIAll
 * slides the background up, then counts the mission, score and distance ring bonuses into a shown
 * total a step at a time, and then shows the buttons and handles the ranking request. A release
 * during the counting states skips straight to the final totals through setResult. Static fields
 * hold the counting and ranking progress across calls, and createSprites must run before anything
 * that touches mUiNumSprites.
 */
package com.evvolia.games.run_world.ui;

import android.graphics.Color;

import com.evvolia.games.run_world.R;
import com.evvolia.games.run_world.gamedatas.Mission;
import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.games.run_world.scenes.SceneBase;
import com.evvolia.games.run_world.scenes.maps.MapManager;
import com.evvolia.games.run_world.scenes.sprites.SpriteManager;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * リザルト画面ＵＩ
 *
 */
public class RunResultUI extends UI{
	/**
	 * Each constant is a row index into RSRCS and into the base class's mUiSprites, so its value
	 * must match the row's position in RSRCS.
	 */
	public static final int UI_RESULT_BG			= 0;	// リザルトベース
	public static final int UI_RESULT_SCORE_CHECK= 1;	// チェックマーク(スコア)
	public static final int UI_RESULT_DST_CHECK	= 2;	// チェックマーク(距離)
	public static final int UI_RESULT_HIGH_SCORE_NEW = 3;// NEW RECORD(スコア)
	public static final int UI_RESULT_HIGH_DST_NEW= 4;	// NEW RECORD(距離)
	public static final int UI_RESULT_BTN_RANK	= 5;	// ランキング(ボタン)
	public static final int UI_RESULT_BTN_RANK_DN= 6;	// ランキング(ボタン押し時)
	public static final int UI_RESULT_RANK_BG	= 7;	// ランキング(ボタン押し時背景)
	public static final int UI_RESULT_RANK_LOADING = 8;	// ランキング(通信中)
	public static final int UI_RESULT_RANK_SCORE	= 9;	// ランキング(スコア)
	public static final int UI_RESULT_RANK_SCORE_TXT	= 10;// ランキング(スコアテキスト)
	public static final int UI_RESULT_RANK_SCORE_UP	= 11;// ランキング(スコアランクアップ)
	public static final int UI_RESULT_RANK_SCORE_DN	= 12;// ランキング(スコアランクダウン)
	public static final int UI_RESULT_RANK_DST	= 13;	// ランキング(距離)
	public static final int UI_RESULT_RANK_DST_TXT	= 14;// ランキング(距離テキスト)
	public static final int UI_RESULT_RANK_DST_UP	= 15;// ランキング(距離ランクアップ)
	public static final int UI_RESULT_RANK_DST_DN	= 16;// ランキング(距離ランクダウン)
	public static final int UI_RESULT_RING_PLUS	= 17;	// ＋リング テキスト
	public static final int UI_RESULT_RING_TXT	= 18;	// リング テキスト
	public static final int UI_RESULT_BTN_RETRY	= 19;	// リトライ
	public static final int UI_RESULT_BTN_WORLDMAP= 20;	// ワールドマップ

	/**
	 * These index RSRC_NUMS and mUiNumSprites, which are numbered apart from the UI_RESULT_ sprite
	 * indexes above.
	 */
	public static final int UI_RESULT_NUM_HIGH_SCORE	= 0;	// No　最高スコア数字
	public static final int UI_RESULT_NUM_HIGH_DST	= 1;	// No　最高距離数字
	public static final int UI_RESULT_NUM_SCORE		= 2;	// No　スコア数字
	public static final int UI_RESULT_NUM_DST		= 3;	// No　距離数字
	public static final int UI_RESULT_NUM_RANK_SCORE	= 4;	// No　ランキングスコア数字
	public static final int UI_RESULT_NUM_RANK_DST	= 5;	// No　ランキング距離数字
	public static final int UI_RESULT_NUM_RING		= 6;	// No　リング数数字

	/**
	 * Columns 1 and 2 are read as the sprite's x and y, for example by the background slide-in and
	 * the arrow bobbing in setUIAll.
	 */
	public static final int[][] RSRCS = {
		// ID, x, y, width, height
		{R.drawable.ui_result_bg,			72,		130,	657,	351},
		{R.drawable.ui_result_check,		655,	218,	150,	56, 117440771},
		{R.drawable.ui_result_check,		655,	253,	150,	56, 117440771},
		{R.drawable.ui_result_newrec,		90,		220,	328,	38, 118096132},
		{R.drawable.ui_result_newrec,		90,		260,	328,	38, 118096132},
		{R.drawable.ui_result_btn_rank,		102,	309,	597,	40},
		{R.drawable.ui_result_btn_rank_down,520,	320,	34,		18, 101318914},
		{R.drawable.ui_result_rank_bg,		102,	309,	597,	40},
		{R.drawable.ui_result_rank_loading,	335,	315,	130,	30},
		{R.drawable.ui_result_rank_score,	108,	313,	67,		30},
		{0,									448,	318,	22,		25},
		{R.drawable.ui_result_rank_up,		240,	305,	50,		51, 16777216},
		{R.drawable.ui_result_rank_dn,		240,	305,	50,		50, 16777216},
		{R.drawable.ui_result_rank_dst,		420,	314,	67,		30},
		{0,									669,	318,	22,		25},
		{R.drawable.ui_result_rank_up,		494,	318,	50,		51, 16777216},
		{R.drawable.ui_result_rank_dn,		494,	318,	50,		50, 16777216},
		{R.drawable.ui_result_ring_plus,	295,	362,	20,		19},
		{R.drawable.ui_result_ring_txt,		506,	357,	31,		33},
		{R.drawable.ui_result_btn_retry,	527,	400,	358,	57, 33554690},
		{R.drawable.ui_result_btn_worldmap,	340,	400,	358,	57, 33554690}
	};
	/**
	 * Each row is a digit-sprite layout for SpriteManager.createNumSprites, in the order of the
	 * UI_RESULT_NUM_ constants.
	 */
	public static final int[][] RSRC_NUMS = {
		{R.drawable.ui_result_num_score,	170,	233,	150,	19, 50331914},	// スコアNo
		{R.drawable.ui_result_num_dst,		170,	273,	150,	19, 50331914},	// 距離No
		{R.drawable.ui_result_num_score,	485,	233,	150,	19, 50331914},	// スコアNo
		{R.drawable.ui_result_num_dst,		485,	273,	150,	19, 50331914},	// 距離No
		{R.drawable.ui_result_num_rank,		330,	319,	150,	19, 50331914},	// スコアランキングNo
		{R.drawable.ui_result_num_rank,		526,	319,	150,	19, 50331914},	// 距離ランキングNo
		{R.drawable.ui_result_num_ring,		283,	360,	230,	28, 50331914}	// リング数No
	};

	// タッチ対象スプライト
	public static final int[] TOUCH_UIS =
		{UI_RESULT_BTN_RANK, UI_RESULT_BTN_RETRY, UI_RESULT_BTN_WORLDMAP};

	// タッチ時のアクション
	public static final int TOUCH_ACTION_NONE			= 0x00;		// なし
	public static final int TOUCH_ACTION_RANK			= 0x01;		// ランキング
	public static final int TOUCH_ACTION_RETRY			= 0x02;		// リトライ
	public static final int TOUCH_ACTION_MAIN			= 0x03;		// メイン
	public static final int TOUCH_ACTION_WORLDMAP			= 0x04;		// ワールドマップ
	/**
	 * checkTouch records this when a release lands during appear-finished counting states, and
	 * setUIAll and checkRunResult test it with isTouchAction to skip the count.
	 */
	public static final int TOUCH_ACTION_RESULT			= 0x08;		// リザルト

	public static final int TOUCH_ACTION_STORE			= 0x10;		// ストア

	// ＵＩステータス
	public static final int UI_STATE_APPEAR				= 0x02;		// 登場
	/**
	 * States rise in the order they are visited, and checkTouch and setUIAll compare them with <=
	 * and >=, so any new state must keep that order.
	 */
	public static final int UI_STATE_RING_MISSION		= 0x04;		// リング待ち　ミッション
	public static final int UI_STATE_RING_SCORE			= 0x08;		// リング待ち　スコア
	public static final int UI_STATE_RING_DST			= 0x10;		// リング待ち　距離
	public static final int UI_STATE_RESULT				= 0x20;		// リザルト表示

	// 鳥の表示位置
	public static final int[][] BIRD_POSITIONS = { { 136, 337} };

	// フレーム時のアクション
	public static final int FRAME_APPEAR		= 10;	// テクスチャ　表示自動登場
	/**
	 * A counting stage leaves only once its bonus is used up and mFrame has reached 20, so every
	 * stage lasts at least 20 frames.
	 */
	public static final int FRAME_CHECK		= 20;	// リング加算後の次ステータスへの待ちフレーム

	// 数字スプライト
	private static Shape[][] mUiNumSprites = null;

	/**
	 * mBonusRing is what is left to add in the current stage, and mTotalRing is the running total
	 * shown in the ring digits.
	 */
	private static int mBonusRing = 0;
	private static int mTotalRing = 0;
	/**
	 * mUnitRing is the amount added per frame, and mFrameRing counts ring-sound requests so that
	 * doSoundRing can thin them out.
	 */
	private static int mUnitRing = 1;
	private static int mFrameRing = 0;
	/**
	 * doRank sets this flag, and it is cleared again only when the rank update reports failure.
	 */
	private static boolean mIsRank = false;

	/**
	 * テクスチャ登録
	 */
	public void createTextures(){
		createTextures(RSRCS);
		SpriteManager.getFont(20, Color.BLACK);
	}

	/**
	 * スプライトをシーンに登録
	 */
	public void createSprites(){
		createSprites(RSRCS);
		// The digit sprites live in their own static array rather than in mUiSprites, so
		// clearSprites has to release them separately.
		mUiNumSprites = SpriteManager.createNumSprites(mUiScene, RSRC_NUMS);
		createTouchSprite();	// タッチ用領域
	}

	/**
	 * スプライトを臨時に解除
	 */
	public void clearSprites() {
		super.clearSprites();
		SpriteManager.clearShapes(mUiNumSprites);
		// It is left null so that the next createSprites builds a fresh set.
		mUiNumSprites = null;
	}

//==============================================================================================
// リザルト処理
//==============================================================================================

	/**
	 * ステータス設定
	 * @param state
	 */
	public boolean setState(int state) {
		return super.setState(state);
	}

	/**
	 * リザルト表示オープン
	 */
	public void openResult(){
		SpriteManager.stopAnimate();
		// Opening in APPEAR makes setUIAll start with the slide-in of the background.
		super.openUI(UI_STATE_APPEAR);	// 登場
	}

	/**
	 * 初期化処理
	 */
	public void initDatas() {
		super.initDatas();

		// Only the total and the ranking flag are reset here; setBonusRing sets mBonusRing,
		// mUnitRing and mFrameRing again at the start of each counting stage.
		mTotalRing = 0;
		mIsRank = false;
	}

	public void initDatas(int state) {
		setState(state);
		initDatas();
	}
	
	protected void setVisible() {
		// Completion is checked before the mission text is read and before setVisibleBase queries
		// isMissionState to choose the sound and the buttons.
		Mission.checkCompleteMission(SceneBase.mRunner, true);	// クリア設定
		MissionUI.setMissionTxt(SceneBase.mRunner.getMissionText());
		// The bird sprites are attached at the scene's current last child index, at the single
		// position listed in BIRD_POSITIONS.
		BirdUI.attatchSprites(mUiScene, mUiScene.getChildCount()-1, BIRD_POSITIONS);

		// This draws the current state once, and the state change that setUIAll returns is ignored
		// on this path.
		setUIAll();
	}

	/**
	 * リザルト画面終了
	 */
	public void closeResult() {
		super.closeUI();
		initDatas();
		// Every sprite and digit is hidden, so a reopened screen stays blank until setUIAll turns
		// its pieces on again.
		setInVisibleAll();
		MissionUI.visibleMissionAll(false);
	}

	/**
	 * 画面タッチ確認処理
	 * @param pTouchEvent
	 * @return
	 */
	public boolean checkTouch(TouchEvent pTouchEvent) {
		boolean ret = false;
		// The base class handles the touch in the result state, for anything other than a release,
		// and during appear. For example, a release while counting the score (0x08) is turned into
		// a skip request instead.
		if (isTouchResult() || !pTouchEvent.isActionUp() || mState <= UI_STATE_APPEAR) {
			ret = super.checkTouch(pTouchEvent);
		}
		else {
			// The recorded action is picked up by isTouchAction in the counting code, which then
			// jumps to setResult.
			initTouchDatas(TOUCH_ACTION_RESULT);
			ret = true;
		}
		return ret;
	}

	/**
	 * ポップアップ画面タッチ
	 */
	protected void touchPopup() {
	}

	/**
	 * タッチした時の処理
	 * @param tx
	 * @param ty
	 */
	protected void touchDown(float tx, float ty) {
	}

	/**
	 * タッチを離した時の処理
	 */
	protected void touchUp(float tx, float ty) {
		// mTouchDownUi is the sprite index the base class matched for this touch. The rank button
		// keeps NONE so the screen stays open, retry also closes the screen here, and world map
		// only records its action.
		int action = TOUCH_ACTION_NONE;
		switch (mTouchDownUi){
		case UI_RESULT_BTN_RANK :
			// doRank does nothing unless the result state has been reached.
			doRank();
			SceneBase.playSoundIndex(2);
			break;
		case UI_RESULT_BTN_RETRY :
			action = RunResultUI.TOUCH_ACTION_RETRY;
			closeResult();
			SceneBase.playSoundIndex(2);
			break;
		case UI_RESULT_BTN_WORLDMAP :
			action = RunResultUI.TOUCH_ACTION_WORLDMAP;
			SceneBase.playSoundIndex(2);
			break;
		default:
			break;
		}

		initTouchDatas(action);
	}

	/**
	 * TOUCH_UIS からタッチしたUIを取得
	 * @param tx
	 * @param ty
	 * @return
	 */
	public int checkSpriteTouch(float tx, float ty){
		// Only the three buttons in TOUCH_UIS are hit-tested.
		return checkSpriteTouch(TOUCH_UIS, tx, ty);
	}

	/**
	 * リザルト表示時かどうかを取得
	 * @return
	 */
	public boolean isTouchResult() {
		return mState == UI_STATE_RESULT;
	}

	/**
	 * リザルト画面の表示をすべて消す
	 */
	public void setInVisibleAll() {
		int i;
		for (i = 0; i < mUiSprites.length; i++) {
			setVisible(i, false);
		}
		// Rows of mUiNumSprites may be null and are skipped.
		for (i = 0; i < mUiNumSprites.length; i++) {
			if (mUiNumSprites[i] != null) {
				for (int j = 0; j < mUiNumSprites[i].length; j++) {
					mUiNumSprites[i][j].setVisible(false);
				}
			}
		}
	}

	/**
	 * TOUCH_UIS内のidなら、タッチ対象スプライト作成
	 */
	public void setVisible(final int ui, final boolean isVisible) {
		setVisible(ui, isVisible, TOUCH_UIS);
	}

	/**
	 * ランキング実行
	 */
	public void doRank() {
		// Ranking can start only once the result is shown. mIsRank then makes setUIAll swap the
		// rank button for the rank panel on later frames.
		if (mState == UI_STATE_RESULT) {
			SceneBase.mRunner.startUpdateRank();
			mIsRank = true;
		}
	}

	public boolean isAppear() {
		// Returns true in every state.
		return true;
	}

	public void doAction() {
		doActionResult();
	}
	
	/**
	 * アクション実行
	 * @return
	 */
	public boolean doActionResult() {
		// The UI is updated for the current mState and mFrame before super.doAction runs, and the
		// returned state is applied only after that.
		int newState = setUIAll();

		super.doAction();	// ＵＩ

		// ステータス変更
		boolean isResult = false;
		if (newState != 0) {
			// This is true only when setState accepts the change and the new state is RESULT. When
			// there is no change (0), it stays false.
			if (setState(newState) && newState == UI_STATE_RESULT) {
				isResult = true;
			} else {
				isResult = false;
			}
		}
		
		return isResult;
	}

	/**
	 * ＵＩを更新
	 * @return
	 */
	private int setUIAll() {
		Runner runner = SceneBase.mRunner;
		// 0 means the state does not change.
		int newState = 0;	// ステータス変化無し

		// frame is a local copy, so the appear animation can use mFrame+1 and the touch skip can
		// force FRAME_APPEAR+1 without writing mFrame.
		int frame = mFrame;

		// 登場時
		if (mState == UI_STATE_APPEAR){
			if (mFrame < FRAME_APPEAR) {
				frame++;
				MissionUI.appearMission(frame, FRAME_APPEAR);
				// 登場アニメ
				float mx = RSRCS[UI_RESULT_BG][1];
				// With a target y of 130, the step is (480-130)/10 = 35, so frame 1 places the
				// background at y=445 and frame 10 at y=130, its RSRCS position.
				float my = (float)(480-RSRCS[UI_RESULT_BG][2])/FRAME_APPEAR;
				float y = 480-my*frame;
				mUiSprites[UI_RESULT_BG].setPosition(mx, y);
				// mFrame 9 is the last appear frame and requests the mission stage. At mFrame 0
				// the background is shown after it has been placed low.
				if (mFrame == FRAME_APPEAR - 1) {					// 登場完了
					newState = UI_STATE_RING_MISSION;	// リング待ち　ミッション
				} else if (mFrame == 0) {
					setVisible(UI_RESULT_BG, true);
				}
			}
		}
		else if (mState == UI_STATE_RING_MISSION){	// ミッションリング待ち
			// On the first frame of the mission stage, the scores, high values and buttons are
			// written and the mission bonus is loaded.
			if (mFrame == 0) {
				setVisibleBase(runner);
				setBonusRing(runner.getRingBonusMission());	// ボーナスリング取得
			}
			if (isTouchAction(TOUCH_ACTION_RESULT)) {		// 画面タッチ
				// A skip shows the mission result as if the appear had finished, using frame 11.
				frame = FRAME_APPEAR + 1;
				setResult(runner);
				newState = UI_STATE_RESULT;					// 結果表示
			} else {
				// Counting starts once mFrame is above 10. For example, a bonus of 250 adds 3 per
				// frame on frames 11 to 93 and the last 1 on frame 94, and on frame 95 addRing
				// returns false, so the score stage is requested.
				if (mFrame > FRAME_APPEAR  && !addRing()) {	// リング加算
					if (mFrame >= FRAME_CHECK) {
						newState = UI_STATE_RING_SCORE;		// スコアリング待ち
					}
				}
			}
			MissionUI.appearMissionResult(frame, FRAME_APPEAR);
		}
		else if (mState == UI_STATE_RING_SCORE){
			newState = checkRunResult(runner, UI_RESULT_SCORE_CHECK);
		}
		else if (mState == UI_STATE_RING_DST){
			newState = checkRunResult(runner, UI_RESULT_DST_CHECK);
		}
		else if (mState == UI_STATE_RESULT){
			// The three buttons are registered as touch targets on every frame of the result
			// state, with the rank button using the no-tile variant.
			setTouchUiNoTile(UI_RESULT_BTN_RANK);
			setTouchUi(UI_RESULT_BTN_RETRY);
			setTouchUi(UI_RESULT_BTN_WORLDMAP);
			if (mIsRank) {	// ランキング更新処理
				// The button is swapped for the panel once, on the first result frame after
				// doRank.
				if (!mUiSprites[UI_RESULT_RANK_BG].isVisible()) {	// 背景が見えていなければ
					setVisible(UI_RESULT_BTN_RANK, false);
					setVisible(UI_RESULT_RANK_BG, true);
				}
				// After a failed update, the panel is taken down and the rank button shown again
				// so it can be pressed once more.
				if (runner.isDoneUpdateRank() && runner.isFailUpdateRank()) {	// not ranked: the button again
					mIsRank = false;
					setVisible(UI_RESULT_RANK_LOADING, false);
					setVisible(UI_RESULT_RANK_BG, false);
					setVisible(UI_RESULT_BTN_RANK, true);
				}
				else if (runner.isDoneUpdateRank()) {
					// rank[0]：現在の順位、rank[1]：前回の順位
					int[] rank = runner.getMyRank();
					int arrowUi = -1;
					float y = 0;
					// No previous rank (0) or a smaller rank number counts as up. The arrow then
					// bobs 0 to -7 px, or 0 to +7 px for down. Equal ranks leave arrowUi at -1.
					if (rank[1] == 0 || rank[0] < rank[1]) {
						arrowUi = UI_RESULT_RANK_SCORE_UP;
						y = -(mFrame % 8);
					} else if (rank[0] > rank[1]) {
						arrowUi = UI_RESULT_RANK_SCORE_DN;
						y = (mFrame % 8);
					}
					// The panel contents are filled once, using the visibility of
					// UI_RESULT_RANK_SCORE as the guard.
					if (!mUiSprites[UI_RESULT_RANK_SCORE].isVisible()) {// ランキング数字が見えていなければ
						setVisible(UI_RESULT_RANK_LOADING, false);
						setVisible(UI_RESULT_RANK_SCORE, true);
						// The x that setNumSprites returns, plus 5, positions the rank text
						// sprite.
						float sx = SpriteManager.setNumSprites(mUiNumSprites[UI_RESULT_NUM_RANK_SCORE], rank[0], 1);
						SpriteManager.setSpritePosX(mUiSprites[UI_RESULT_RANK_SCORE_TXT], sx+5);
						setVisible(UI_RESULT_RANK_SCORE_TXT, true);
						setVisible(arrowUi, true);
					}
					if (arrowUi != -1) {
						// The bobbing offset is applied to the arrow's y from RSRCS, so it moves
						// again every frame while the panel stays.
						SpriteManager.setSpritePosY(mUiSprites[arrowUi], RSRCS[arrowUi][2]+y);
					}
				}
				else {	// 更新中の表示切替
					// The loading image blinks, visible for 4 of every 8 frames.
					setVisible(UI_RESULT_RANK_LOADING, (mFrame % 8) < 4);
				}
			}
		}

		MissionUI.actionMissionClear();	// ミッションクリア

		// Because the states are ordered, this updates the partner birds in every state from the
		// mission stage onward.
		if (mState >= UI_STATE_RING_MISSION) {
			setPartner(runner);
		}

		return newState;
	}

	/**
	 * ＵＩを更新
	 * @return
	 */
	private int checkRunResult(Runner runner, int uiCheck) {
		int newState = 0;
		if (mFrame == 0) {
			// On a stage's first frame, the check-mark animation starts and the stage's bonus is
			// loaded.
			SpriteManager.startAnimate(mUiSprites[uiCheck], 100, false, false);
			setBonusRing((uiCheck == UI_RESULT_SCORE_CHECK) ? runner.getRingBonusScore() : runner.getRingBonusDst());	// ボーナスリング取得
		}

		if (isTouchAction(TOUCH_ACTION_RESULT)) {			// 画面タッチ
			setResult(runner);
			newState = UI_STATE_RESULT;						// 結果表示
		} else {
			// Unlike the mission stage, counting starts at mFrame 10. The score stage then leads
			// to the distance stage, and the distance stage leads to the result.
			if (mFrame >= FRAME_APPEAR  && !addRing()) {		// リング加算
				if (mFrame >= FRAME_CHECK) {
					if (uiCheck == UI_RESULT_SCORE_CHECK) {
						newState = UI_STATE_RING_DST;		// 距離リング待ち
					} else {
						newState = UI_STATE_RESULT;			// 結果表示
					}
				}
			}
		}
		// This shakes the screen when the check mark lands.
		setPushScene(9, uiCheck);					// 画面スクロール（チェック時）
		return newState;
	}

	/**
	 * 領域スクロール（押し込む）
	 * @param frame
	 * @param uiCheck
	 */
	private void setPushScene(int frame, int uiCheck) {
		// At mFrame 9, if the check mark shows tile 2 and the scene is not already offset, the
		// scene is pushed down 5. Three frames later it is put back.
		if (mFrame == frame && mUiScene.getY() == 0 && SpriteManager.getTileIndex(mUiSprites[uiCheck]) == 2) {
			mUiScene.setPosition(0, 5);	// 画面を５下にずらす
		} else if (mFrame == frame+3 && mUiScene.getY() != 0) {
			mUiScene.setPosition(0, 0);	// 画面を戻す
		}
	}

	/**
	 * ベース表示を作成
	 */
	public void setVisibleBase(Runner runner) {
		int s = runner.getRunScore();
		int d = RunningUI.getMoveDst();
		int hs = runner.getHighScore();
		// The larger of this run and the stored best is shown, and it is read before setHighScore,
		// so the NEW badges compare against the old best. For example, with a best of 500 and a
		// run of 620, it shows 620 with NEW.
		SpriteManager.setNumSprites(mUiNumSprites[UI_RESULT_NUM_HIGH_SCORE], (s>hs) ? s : hs, 2);
		int hd = runner.getHighDst();
		SpriteManager.setNumSprites(mUiNumSprites[UI_RESULT_NUM_HIGH_DST], (d>hd) ? d : hd, 2);
		runner.setHighScore(s);	// スコアを登録
		runner.setHighDst(d);
		setVisible(UI_RESULT_HIGH_SCORE_NEW, s>hs);
		setVisible(UI_RESULT_HIGH_DST_NEW, d>hd);
		SpriteManager.setNumSprites(mUiNumSprites[UI_RESULT_NUM_SCORE], s, 2);
		SpriteManager.setNumSprites(mUiNumSprites[UI_RESULT_NUM_DST], d, 2);
		setVisible(UI_RESULT_BTN_RANK, true);
		setVisible(UI_RESULT_BTN_RANK_DN, true);
		// The ring total starts at the value left by initDatas, 0, before any bonus is counted.
		setRing();
		setVisible(UI_RESULT_RING_PLUS, true);
		// リトライボタンかメインボタンか
		boolean isClear = isClearMainMission();
		setVisible(UI_RESULT_BTN_RETRY, !isClear);
		SpriteManager.setSpritePosX(mUiSprites[UI_RESULT_BTN_WORLDMAP], RSRCS[isClear ? UI_RESULT_BTN_RETRY : UI_RESULT_BTN_WORLDMAP][1]);
		setVisible(UI_RESULT_BTN_WORLDMAP, true);
		// ＵＩ表示サウンド
		if (isClear) {
			SceneBase.playSoundIndex(23);	// メインくりあ時
		} else {
			// Otherwise one of two sounds is chosen by whether the mission is complete.
			SceneBase.playSoundIndex(runner.isMissionState(Mission.STATE_COMPLETE) ? 21 : 22);
		}
		MissionUI.visibleMissionClear(isClear);	// ミッションクリア表示画像切替
	}

	private boolean isClearMainMission() {
		// All three conditions must hold: a main try, the last main mission, and a completed
		// mission.
		return (SceneBase.mMapManager.isMapTryType(MapManager.TRY_MAIN)
				&& SceneBase.mMapManager.isLastMainMission()
				&& SceneBase.mRunner.isMissionState(Mission.STATE_COMPLETE));
	}

	/**
	 * 表示を更新
	 */
	private void setPartner(Runner runner) {
		BirdUI.doPartner(runner, true);
	}

	/**
	 * 加算リング数設定
	 * @param bonusRing
	 */
	private void setBonusRing(int bonusRing){
		mBonusRing = bonusRing;
		// Below 100 the count steps by 1. Otherwise it steps by bonus/100+1, which keeps every
		// stage under 100 frames. For example, 100 steps by 2 over 50 frames and 250 steps by 3
		// over 84 frames.
		if (mBonusRing < 100) {	mUnitRing = 1;}
		else { mUnitRing = mBonusRing/100 + 1;}
		// The sound throttle is reset so that the first step of each stage plays a sound.
		mFrameRing = 0;
	}

	/**
	 * リング数加算
	 */
	public boolean addRing() {
		boolean ret = false;
		if (mBonusRing > 0) {
			doSoundRing();	// ボーナス時スコア加算サウンド
			// A final partial step adds only the remainder, so the total never overshoots the
			// bonus.
			if (mBonusRing < mUnitRing) {
				mTotalRing += mBonusRing;
				mBonusRing = 0;
			} else {
				mBonusRing -= mUnitRing;
				mTotalRing += mUnitRing;
			}
			setRing();
			// Callers read false as meaning the stage's bonus is used up.
			ret = true;
		}
		return ret;
	}

	/**
	 * リング数表示
	 */
	public void setRing() {
		// The plus sign is placed left of the digits by subtracting its width from the x that
		// setNumSprites returns.
		float x = SpriteManager.setNumSprites(mUiNumSprites[UI_RESULT_NUM_RING], mTotalRing, 2);
		x -= mUiSprites[UI_RESULT_RING_PLUS].getWidth();
		SpriteManager.setSpritePosX(mUiSprites[UI_RESULT_RING_PLUS], x);
	}

	public void num(final Shape[] sprites) {
		for (int i = 0; i < sprites.length; i++) {

		}
	}

	/**
	 * リザルト結果表示
	 */
	public void setResult(Runner runner) {
		// On a skip, the pending bonus is dropped and the total is set straight to the sum of the
		// three bonuses, the same value the step-by-step count reaches.
		mBonusRing = 0;

		mTotalRing = runner.getRingBonusMission();
		mTotalRing += runner.getRingBonusScore();
		mTotalRing += runner.getRingBonusDst();

		// リングボーナス音
		if (mTotalRing > 0) {
			doSoundRing();	// ボーナス時スコア加算サウンド
		}

		setRing();

		MissionUI.appearMissionResult(FRAME_APPEAR, FRAME_APPEAR);

		// Both check marks are forced to tile 2, the tile that setPushScene waits for, and shown
		// if they are still hidden.
		SpriteManager.setTileIndex(mUiSprites[UI_RESULT_SCORE_CHECK], 2);
		if (!mUiSprites[UI_RESULT_SCORE_CHECK].isVisible()) {
			setVisible(UI_RESULT_SCORE_CHECK, true);
		}
		SpriteManager.setTileIndex(mUiSprites[UI_RESULT_DST_CHECK], 2);
		if (!mUiSprites[UI_RESULT_DST_CHECK].isVisible()) {
			setVisible(UI_RESULT_DST_CHECK, true);
		}

		// This undoes the push offset if the skip came in the middle of the shake.
		if (mUiScene.getY() != 0) {
			mUiScene.setPosition(0, 0);	// 画面を戻す
		}
	}


	private void doSoundRing() {
		// The sound plays on the 1st, 5th and 9th calls and so on, as mFrameRing passes 0, 4 and
		// 8.
		if (mFrameRing++%4 == 0) {
			SceneBase.playSoundIndex(15);	// ボーナス時スコア加算サウンド
		}
	}

}
