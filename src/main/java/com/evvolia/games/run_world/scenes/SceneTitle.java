/*
 * Runs the title scene: a main menu plus three screens (world map, trophies, ranking). All of them
 * are UI objects in mViews, attached to the one scene, and only the entry at mView is open. Each
 * frame doAction runs the open screen. Any other screen returns to the menu by leaving ACTION_BACK
 * as its touch action. The menu's actions open a screen or ask for the store, the premium popup or
 * the HELP tutorial run. Touches and key-ups go to the open screen only. The nested View classes
 * share a resource table whose row 0 is the full background, and they read the scene's shared
 * mRunner and mMapManager.
 */
package com.evvolia.games.run_world.scenes;

import com.evvolia.base.actMain;
import com.evvolia.door.FileUtil;
import com.evvolia.door.WSEvvoliaDoor;
import com.evvolia.games.run_world.gamedatas.TextData;
import com.evvolia.games.run_world.gamedatas.Trophy;
import com.evvolia.games.run_world.objects.Item;
import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.games.run_world.scenes.maps.MapManager;
import com.evvolia.games.run_world.scenes.sprites.SpriteManager;
import com.evvolia.games.run_world.ui.MainMenu;
import com.evvolia.games.run_world.ui.Popup;
import com.evvolia.games.run_world.ui.RunResultUI;
import com.evvolia.games.run_world.ui.Scroll;
import com.evvolia.games.run_world.ui.Store;
import com.evvolia.games.run_world.ui.UI;
import com.evvolia.util.GameUtil;
import com.evvolia.util.StringUtil;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Title scene (slot 2): the main menu and the screens it opens: world map, trophies and ranking.
 */
public class SceneTitle extends SceneBase {

	/**
	 * These values index mViews, so the order of its entries must match them.
	 */
	public static final int VIEW_MENU = 0;
	public static final int VIEW_WORLDMAP = 1;
	public static final int VIEW_TROPHY = 2;
	public static final int VIEW_RANKING = 3;

	/** Action a screen leaves for the scene when BACK returns to the menu. */
	static final int ACTION_BACK = 100;

	static final int COLOR_BG = 0xff203040;
	static final int COLOR_OPEN = 0xff3a8f3a;
	static final int COLOR_CLEAR = 0xff2f5fbf;
	static final int COLOR_LOCK = 0xff707070;
	static final int COLOR_TEXT = 0xffffffff;

	private MainMenu mMainMenu = new MainMenu();
	private UI[] mViews = new UI[]{mMainMenu, new WorldMap(), new TrophyView(), new RankingView()};
	/**
	 * openTitle may set it before loading; createSprites then opens that screen.
	 */
	private int mView = VIEW_MENU;

	public SceneTitle(actMain act, Engine engine) {
		super(act, engine);
	}

	/**
	 * Chooses the screen shown once the scene is loaded; RunResultUI's world map action opens the
	 * stage choice.
	 */
	public void openTitle(int type) {
		// Any other type opens the menu.
		mView = (type == RunResultUI.TOUCH_ACTION_WORLDMAP) ? VIEW_WORLDMAP : VIEW_MENU;
	}

	@Override
	protected void createTextures() {
		for (int i = 0; i < mViews.length; i++)
			mViews[i].createTextures();
	}

	@Override
	protected void createSprites(Scene scene) {
		for (int i = 0; i < mViews.length; i++) {
			mViews[i].createSprites();
			mViews[i].attachUiScene(scene);
		}
		// Every view is built and attached first; openView then closes all but the chosen one.
		openView(mView);
		GameUtil.setHandlerMessage(8388608, "ADDMOB_DATA", mPosAddmob, true);
	}

	@Override
	protected void clearSprites() {
		for (int i = 0; i < mViews.length; i++)
			mViews[i].clearSprites();
	}

	private void openView(int view) {
		for (int i = 0; i < mViews.length; i++)
			if (i != view && mViews[i].isOpenUI())
				mViews[i].closeUI();
		mView = view;
		if (view == VIEW_MENU) {
			// Trophy progress is refreshed before the menu opens, so the menu shows current
			// values.
			mRunner.getTrophy().setTrophyProgress(mRunner);
			mMainMenu.openMainMenu();
		}
		else
			mViews[view].openUI();
	}

	@Override
	protected void doAction() {
		GameUtil.mOption.playMediaPlayer(1);
		UI ui = mViews[mView];
		ui.doAction();
		if (mView != VIEW_MENU) {
			// Other screens have only the one action handled here: BACK returns to the menu.
			if (ui.isTouchAction(ACTION_BACK))
				openView(VIEW_MENU);
			return;
		}
		mMainMenu.checkGift();
		// The else-if chain handles at most one menu action per frame, the first in this order.
		if (mMainMenu.isTouchAction(MainMenu.TOUCH_ACTION_GAME))
			openView(VIEW_WORLDMAP);
		else if (mMainMenu.isTouchAction(MainMenu.TOUCH_ACTION_RANKING))
			openView(VIEW_RANKING);
		else if (mMainMenu.isTouchAction(MainMenu.TOUCH_ACTION_TROPHY))
			openView(VIEW_TROPHY);
		else if (mMainMenu.isTouchAction(MainMenu.TOUCH_ACTION_STORE))
			GameUtil.setHandlerMessage(131072, false);
		else if (mMainMenu.isTouchAction(MainMenu.TOUCH_ACTION_HELP)) {
			// setTutorial must come before changeScene, so that SceneRun.createSprites sees HELP
			// and skips the prepare screen.
			GameUtil.setHandlerMessage(16, false);
			SceneRun.setTutorial();
			mSceneCallback.changeScene(5);
		}
		else if (mMainMenu.isTouchAction(MainMenu.TOUCH_ACTION_PREM_POPUP))
			Popup.openPopup(Popup.POPUP_PAY_PREMIUM, this);
	}

	@Override
	protected void touchPopup() {
		// Only YES on the premium popup sends the request; other answers and popups are ignored.
		if (Popup.isTouchAction(Popup.TOUCH_ACTION_YES) && Popup.isPopup(Popup.POPUP_PAY_PREMIUM))
			GameUtil.setHandlerMessage(33554432, false);
	}

	@Override
	protected boolean touchScene(TouchEvent e) {
		// Touches reach only the open screen; closed views never see them.
		return mViews[mView].checkTouch(e);
	}

	@Override
	protected void keyUp(int keyCode) {
		mViews[mView].checkKeyUpPopup(keyCode);
	}

	@Override
	public void setSaveData() {
		mRunner.setSaveData();
	}

	@Override
	public void setLoadData() {
		mRunner.setLoadData();
	}

	@Override
	public void setPremium() {
		mMainMenu.setPremium();
	}

	/** {color, x, y, w, h, align} of a text sprite. */
	static int[] txt(int color, int x, int y, int w, int align) {
		// Every text sprite made through this helper is 30 high.
		return new int[]{color, x, y, w, 30, align};
	}

	static Shape text(Scene scene, String s, int size, int[] info) {
		Shape t = SpriteManager.createTxtSprite(scene, s, size, info);
		t.setVisible(true);
		return t;
	}

	/** A screen's shared base: its table (row 0 the full background) and BACK returning to the menu. */
	static abstract class View extends UI {
		/**
		 * One row per sprite: {?, x, y, w, h, flag}, as the tables below use it.
		 */
		private final int[][] mRsrcs;

		View(int[][] rsrcs) {
			mRsrcs = rsrcs;
		}

		@Override
		public void createTextures() {
			createTextures(mRsrcs);
		}

		@Override
		public void createSprites() {
			createSprites(mRsrcs);
			// Row 0 is the screen's background and is always painted COLOR_BG.
			color(0, COLOR_BG);
		}

		protected void keyBack() {
			// Leaves ACTION_BACK as the touch action; SceneTitle.doAction reads it on the next
			// frame and opens the menu.
			initTouchDatas(ACTION_BACK);
		}

		protected void setVisible() {
			setVisible(0, mUiSprites.length - 1, true);
		}

		protected void color(int ui, int argb) {
			SpriteManager.setSpriteColor(mUiSprites[ui], argb);
		}
	}

	/**
	 * Stage choice: five stages, open ones entered for their main missions (or freely once all clear),
	 * locked ones with an air ticket.
	 */
	static class WorldMap extends View {
		/**
		 * Row i + 1 is stage i's panel: 140 wide, with x stepping by 155 from 25.
		 */
		static final int[][] RSRCS = {
			{0, 0, 0, 800, 480, SpriteManager.FLAG_RECT},
			{0, 25, 110, 140, 240, SpriteManager.FLAG_RECT},
			{0, 180, 110, 140, 240, SpriteManager.FLAG_RECT},
			{0, 335, 110, 140, 240, SpriteManager.FLAG_RECT},
			{0, 490, 110, 140, 240, SpriteManager.FLAG_RECT},
			{0, 645, 110, 140, 240, SpriteManager.FLAG_RECT},
		};
		/**
		 * Touchable rows 1 to 5, so the pressed row minus 1 is the stage.
		 */
		static final int[] TOUCH_UIS = {1, 2, 3, 4, 5};
		static final int MAP_COUNT = 5;

		private Shape[] mNames, mStates, mTicket;
		/**
		 * Keeps the chosen stage for touchPopup, which answers the ticket popup after selectStage
		 * returns.
		 */
		private int mStage = -1;

		WorldMap() {
			super(RSRCS);
		}

		@Override
		public void createSprites() {
			super.createSprites();
			text(mUiScene, "WORLD MAP", 30, txt(COLOR_TEXT, 0, 30, 800, 1));
			mNames = new Shape[MAP_COUNT];
			mStates = new Shape[MAP_COUNT];
			for (int i = 0; i < MAP_COUNT; i++) {
				int x = RSRCS[i + 1][1];
				mNames[i] = text(mUiScene, TextData.MAP_NAMES[i], 22, txt(COLOR_TEXT, x, 125, 140, 1));
				mStates[i] = text(mUiScene, "", 18, txt(COLOR_TEXT, x, 170, 140, 1));
			}
			// mTicket[0] shows the ticket count, refreshed every frame; the other two lines are
			// fixed texts.
			mTicket = new Shape[]{
				text(mUiScene, "", 20, txt(COLOR_TEXT, 0, 370, 800, 1)),
				text(mUiScene, TextData.WORLDMAP_TEXT_LOCK_MISSIONS[0], 18, txt(COLOR_TEXT, 0, 405, 800, 1)),
				text(mUiScene, TextData.WORLDMAP_TEXT_LOCK_MISSIONS[1], 18, txt(COLOR_TEXT, 0, 430, 800, 1))};
			createTouchSprite();
		}

		@Override
		public void clearSprites() {
			super.clearSprites();
			SpriteManager.clearShapes(mNames);
			SpriteManager.clearShapes(mStates);
			SpriteManager.clearShapes(mTicket);
		}

		@Override
		public void doAction() {
			Runner runner = mRunner;
			int ticketStage = mMapManager.getTicketStage();
			// Each stage shows, in order of priority: all clear, open with its mission progress,
			// or locked.
			for (int i = 0; i < MAP_COUNT; i++) {
				String state;
				int color;
				if (runner.isClearMap(i)) {
					state = "ALL CLEAR";
					color = COLOR_CLEAR;
				} else if (runner.isOpenMap(i)) {
					// Example: getMainMission gives 1 for a stage with three mission texts, so it
					// reads MISSION 2/3.
					state = "MISSION " + (runner.getMainMission(i) + 1) + "/" + TextData.MISSION_STAGE_TEXTS[i].length;
					color = COLOR_OPEN;
				} else {
					// A locked stage names the map before it and the stage's partner as its unlock
					// cases, headed TICKET when it is the stage the ticket in use was spent on.
					state = (i == ticketStage ? "TICKET\n" : "LOCKED\n") + TextData.MAP_NAMES[i - 1] + TextData.WORLDMAP_TEXT_UNLOCK_CASES[0]
							+ "\nor " + TextData.PARTNER_NAMES[1][i] + TextData.WORLDMAP_TEXT_UNLOCK_CASES[1];
					color = COLOR_LOCK;
				}
				SpriteManager.changeText(mStates[i], state);
				// The pressed panel is drawn in the highlight colour while the finger is down.
				color(i + 1, mTouchDownUi == i + 1 ? 0xffc0a030 : color);
				setTouchUiNoTile(i + 1);
			}
			SpriteManager.changeText(mTicket[0], TextData.ITEM_NAMES[Item.TICKET] + " : " + runner.getItem().getItemCnt(Item.TICKET));
			super.doAction();
		}

		@Override
		protected int checkSpriteTouch(float x, float y) {
			return checkSpriteTouch(TOUCH_UIS, x, y);
		}

		@Override
		protected void touchUp(float x, float y) {
			// Rows start at 1, so 0 or less means no stage panel was pressed.
			if (mTouchDownUi > 0)
				selectStage(mTouchDownUi - 1);
			initTouchDatas(-1);
		}

		/**
		 * Open stages are entered at once. A locked stage takes an air ticket: none left offers the
		 * store, one in use for another stage says so, otherwise using one is asked first.
		 */
		private void selectStage(int stage) {
			playSoundIndex(1);
			mStage = stage;
			Runner runner = mRunner;
			// Checks run in order: open stages first, so a ticket is never spent on a stage that
			// is already open.
			if (runner.isOpenMap(stage))
				enterStage(stage, runner.isClearMap(stage) ? MapManager.TRY_FREE : MapManager.TRY_MAIN);
			else if (mMapManager.getTicketStage() == stage)
				enterStage(stage, MapManager.TRY_TICKET);
			else if (mMapManager.getTicketStage() >= 0)
				Popup.openPopup(Popup.POPUP_ALREADY_USED_TICKET, this);
			else if (runner.getItem().getItemCnt(Item.TICKET) <= 0)
				Popup.openPopup(Popup.POPUP_NO_TICKET, this);
			else
				Popup.openPopup(Popup.POPUP_USE_TICKET, this);
		}

		private void enterStage(int stage, int tryType) {
			// The map is set before the scene change, so the run scene loads this stage and try
			// type.
			mMapManager.setMap(stage, tryType);
			mSceneCallback.changeScene(5);
		}

		@Override
		protected void touchPopup() {
			if (Popup.isTouchAction(Popup.TOUCH_ACTION_YES)) {
				if (Popup.isPopup(Popup.POPUP_USE_TICKET)) {
					// The ticket is spent and the stage recorded before entering, so a later visit
					// takes the no-cost branch in selectStage.
					mRunner.addItem(Item.TICKET, -1);
					mMapManager.setTicketStage(mStage);
					enterStage(mStage, MapManager.TRY_TICKET);
				} else if (Popup.isPopup(Popup.POPUP_NO_TICKET))
					GameUtil.setHandlerMessage(131072, false);
			}
		}
	}

	/**
	 * Every trophy with its progress in a list that drags and scrolls by its bar, the overall percent
	 * and the six awards, each paid once.
	 */
	static class TrophyView extends View {
		/**
		 * Row 1 is the scroll bar; rows 2 to 7 are the six award buttons.
		 */
		static final int UI_BAR = 1;
		static final int UI_AWARD0 = 2;
		static final int[][] RSRCS = {
			{0, 0, 0, 800, 480, SpriteManager.FLAG_RECT},
			{0, 770, 80, 16, 40, SpriteManager.FLAG_RECT},
			{0, 10, 420, 120, 50, SpriteManager.FLAG_RECT},
			{0, 140, 420, 120, 50, SpriteManager.FLAG_RECT},
			{0, 270, 420, 120, 50, SpriteManager.FLAG_RECT},
			{0, 400, 420, 120, 50, SpriteManager.FLAG_RECT},
			{0, 530, 420, 120, 50, SpriteManager.FLAG_RECT},
			{0, 660, 420, 120, 50, SpriteManager.FLAG_RECT},
		};
		static final int[] TOUCH_UIS = {2, 3, 4, 5, 6, 7};
		/** {id, x, y, w, h}: the list area, the bar's area and the bar. */
		static final int[] LIST_AREA = {0, 10, 80, 750, 330};
		static final int[] BAR_AREA = {0, 760, 80, 36, 330};
		static final int[] BAR = {0, 770, 80, 16, 290};
		/**
		 * Pixel height of one trophy line; the list's height is lines times this.
		 */
		static final int LINE_H = 30;

		private Scroll mScroll = new Scroll();
		private Shape[] mLines, mTexts;
		private Scene mList;
		private int mTouchArea = 0;

		TrophyView() {
			super(RSRCS);
		}

		@Override
		public void createSprites() {
			super.createSprites();
			color(UI_BAR, 0xffc0c0c0);
			// The list lives in its own scene, so moving that scene scrolls every line at once.
			mList = SpriteManager.createScene(LIST_AREA[2], true);
			mUiScene.attachChild(mList);
			// Trophy 0 is left out of the list, so line i shows trophy i + 1; its percent shows as
			// the heading.
			mLines = new Shape[Trophy.COUNT_TROPHY - 1];
			for (int i = 0; i < mLines.length; i++)
				mLines[i] = text(mList, "", 20, txt(COLOR_TEXT, LIST_AREA[1], i * LINE_H, LIST_AREA[3], 0));
			// mTexts[0] is the heading; mTexts[1..COUNT_AWARD] label the award buttons.
			mTexts = new Shape[1 + Trophy.COUNT_AWARD];
			mTexts[0] = text(mUiScene, "", 26, txt(COLOR_TEXT, 0, 30, 800, 1));
			for (int i = 0; i < Trophy.COUNT_AWARD; i++)
				mTexts[i + 1] = text(mUiScene, "", 16, txt(COLOR_TEXT, RSRCS[UI_AWARD0 + i][1], 425, 120, 1));
			createTouchSprite();
		}

		@Override
		public void clearSprites() {
			super.clearSprites();
			SpriteManager.clearShapes(mLines);
			SpriteManager.clearShapes(mTexts);
			mList = null;
		}

		@Override
		public void openUI() {
			mRunner.getTrophy().setTrophyProgress(mRunner);
			// The content height is lines times LINE_H; for example, 20 lines give 600 pixels of
			// list in a 330 high area.
			mScroll.initScroll(Scroll.SCROLL_TYPE_VERTICAL, LIST_AREA, BAR_AREA, BAR, mLines.length * LINE_H);
			super.openUI();
		}

		@Override
		public void doAction() {
			// mTouchArea 0 means no drag on the list or the bar is in progress.
			if (mTouchArea == 0)
				mScroll.setTouchMove();
			Trophy trophy = mRunner.getTrophy();
			SpriteManager.changeText(mTexts[0], "TROPHY " + trophy.getPercentValue(Trophy.TROPHY_MASTER) + "%");
			for (int i = 0; i < mLines.length; i++) {
				int t = i + 1;
				SpriteManager.changeText(mLines[i], Trophy.getText(t, Trophy.TEXT_TITLE) + " - " + Trophy.getText(t, Trophy.TEXT_COMMENT)
						+ "  " + trophy.getPercentValue(t) + "%" + (trophy.isNewCmplt(t) ? " NEW" : ""));
				// Lines outside the list area are hidden, there being no clipping.
				float y = LIST_AREA[2] + mScroll.getScrollTop() + i * LINE_H;
				mLines[i].setVisible(y >= LIST_AREA[2] && y + LINE_H <= LIST_AREA[2] + LIST_AREA[4]);
			}
			for (int i = 0; i < Trophy.COUNT_AWARD; i++) {
				int[] info = Trophy.BONUS_INFOS[i];
				SpriteManager.changeText(mTexts[i + 1], info[Trophy.BOUNUS_INFO_PROGRESS] + "%\n" + getAwardName(info));
				// Award buttons turn COLOR_OPEN once awarded.
				color(UI_AWARD0 + i, trophy.isAward(i) ? COLOR_OPEN : COLOR_LOCK);
				setTouchUiNoTile(UI_AWARD0 + i);
			}
			mList.setPosition(0, LIST_AREA[2] + mScroll.getScrollTop());
			// The bar's sprite follows the scroll position, measured from the bar's top at y 80.
			SpriteManager.setSpritePosY(mUiSprites[UI_BAR], BAR[2] + mScroll.getScrollPosition());
			super.doAction();
		}

		private static String getAwardName(int[] info) {
			// An item of -1 marks a ring award, whose value is a ring amount.
			if (info[Trophy.BOUNUS_INFO_ITEM] == -1)
				return Store.getRingText(info[Trophy.BOUNUS_INFO_VALUE]);
			return TextData.ITEM_NAMES[info[Trophy.BOUNUS_INFO_ITEM]] + " x" + info[Trophy.BOUNUS_INFO_VALUE];
		}

		@Override
		protected int checkSpriteTouch(float x, float y) {
			return checkSpriteTouch(TOUCH_UIS, x, y);
		}

		@Override
		protected void touchDown(float x, float y) {
			// The list area is checked before the bar area; a touch outside both leaves mTouchArea
			// at 0 for the award buttons.
			mTouchArea = 0;
			if (SpriteManager.contains(LIST_AREA, x, y)) {
				mTouchArea = 1;
				mScroll.touchDownScrollArea(x, y);
			} else if (SpriteManager.contains(BAR_AREA, x, y)) {
				mTouchArea = 2;
				mScroll.touchDownScrollBarArea(x, y);
			}
		}

		@Override
		protected void touchMove(float x, float y) {
			// A drag keeps going to the area where it began, even if the finger leaves that area.
			if (mTouchArea == 1)
				mScroll.touchMoveScrollArea(x, y);
			else if (mTouchArea == 2)
				mScroll.touchMoveScrollBarArea(x, y);
			else
				super.touchMove(x, y);
		}

		@Override
		protected void touchUp(float x, float y) {
			// Row 2 gives award 0; rows below 2 give a negative value, which the check skips.
			int award = mTouchDownUi - UI_AWARD0;
			// Only a tap with no drag on an award that is newly earned opens the award popup.
			if (mTouchArea == 0 && award >= 0 && mRunner.getTrophy().isNewAward(award, mRunner)) {
				int[] info = Trophy.BONUS_INFOS[award];
				Popup.openPopup(Popup.POPUP_AWARD_TROPHY, this, String.valueOf(info[Trophy.BOUNUS_INFO_PROGRESS]), null, getAwardName(info));
			}
			mTouchArea = 0;
			initTouchDatas(-1);
		}

		@Override
		protected void keyBack() {
			// Leaving the screen marks every completed trophy as checked, so the NEW tags go away.
			mRunner.getTrophy().setCheckNewCmpltAll();
			super.keyBack();
		}
	}

	/**
	 * Registers this player's rank data with the server and lists the ranks it answers.
	 */
	static class RankingView extends View {
		static final int[][] RSRCS = {
			{0, 0, 0, 800, 480, SpriteManager.FLAG_RECT},
		};
		/**
		 * At most this many rank rows are shown.
		 */
		static final int LIST_COUNT = 10;

		private Shape[] mTexts;
		private boolean mIsWait;

		RankingView() {
			super(RSRCS);
		}

		@Override
		public void createSprites() {
			super.createSprites();
			// mTexts[0] is the heading, mTexts[1] this player's three ranks, and mTexts[2..] the
			// rank rows.
			mTexts = new Shape[2 + LIST_COUNT];
			mTexts[0] = text(mUiScene, "RANKING", 30, txt(COLOR_TEXT, 0, 30, 800, 1));
			mTexts[1] = text(mUiScene, "", 22, txt(0xffffff00, 0, 80, 800, 1));
			for (int i = 0; i < LIST_COUNT; i++)
				mTexts[i + 2] = text(mUiScene, "", 20, txt(COLOR_TEXT, 100, 130 + i * 30, 600, 0));
		}

		@Override
		public void clearSprites() {
			super.clearSprites();
			SpriteManager.clearShapes(mTexts);
		}

		@Override
		public void openUI() {
			super.openUI();
			// Starts at 1 so the heading stays; rows left over from the last visit are cleared.
			for (int i = 1; i < mTexts.length; i++)
				SpriteManager.changeText(mTexts[i], "");
			mIsWait = false;
			// Offline, no request is made and mIsWait stays false, so doAction never waits.
			if (!FileUtil.isNetworkConnected(SpriteManager.mAct))
				Popup.openPopup(Popup.POPUP_OFFLINE, this);
			else {
				// The request starts before the loading popup opens; doAction waits for it through
				// mIsWait.
				mRunner.startUpdateRank();
				mIsWait = true;
				Popup.openPopup(Popup.POPUP_LOAD, this);
			}
		}

		@Override
		public void doAction() {
			Runner runner = mRunner;
			// The loading popup refuses to close for its first frames, so closing is retried; BACK may
			// have closed it already.
			if (mIsWait && runner.isDoneUpdateRank() && (!Popup.isOpenPopup(this) || Popup.closePopup())) {
				mIsWait = false;
				// On failure the list stays empty and the fail popup opens; touchPopup then leaves
				// the screen on OK.
				if (runner.isFailUpdateRank())
					Popup.openPopup(Popup.POPUP_RANK_UPDATE_FAIL, this);
				else
					setList(runner.getRankList());
			}
			super.doAction();
		}

		private void setList(WSEvvoliaDoor.MX_RANKLIST list) {
			String[] unit = TextData.RANK_TEXTS;
			SpriteManager.changeText(mTexts[1], "SCORE #" + list.MYRANK[0] + "   DISTANCE #" + list.MYRANK[1] + "   TROPHY #" + list.MYRANK[2]);
			// Bounded by both counts, so a shorter list leaves its remaining rows empty, as
			// cleared by openUI.
			for (int i = 0; i < LIST_COUNT && i < list.LIST.length; i++) {
				WSEvvoliaDoor.MX_RANK r = list.LIST[i];
				// The list is by score, so this player's row is its score rank; it is named and marked.
				boolean isMe = (i == list.MYRANK[0] - 1);
				SpriteManager.changeText(mTexts[i + 2], (i + 1) + "." + unit[0] + (isMe ? "YOU" : r.NAME) + unit[1] + "   " + StringUtil.setThousandUnit(r.SCORE) + unit[2]
						+ "   " + StringUtil.setThousandUnit(r.DST) + unit[3] + "   " + r.PERCENT + unit[4]);
				// Every row's colour is set each time, so a row marked on an earlier visit goes
				// back to COLOR_TEXT.
				SpriteManager.setSpriteColor(mTexts[i + 2], isMe ? 0xffffff00 : COLOR_TEXT);
			}
		}

		@Override
		protected void touchPopup() {
			// A failed or offline ranking leaves the screen once its popup is closed.
			if (Popup.isTouchAction(Popup.TOUCH_ACTION_OK) && (Popup.isPopup(Popup.POPUP_OFFLINE) || Popup.isPopup(Popup.POPUP_RANK_UPDATE_FAIL)))
				initTouchDatas(ACTION_BACK);
		}
	}
}
