package com.evvolia.games.run_world.ui;

import com.evvolia.games.run_world.R;
import com.evvolia.games.run_world.gamedatas.TextData;
import com.evvolia.games.run_world.objects.Item;
import com.evvolia.games.run_world.objects.Partner;
import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.games.run_world.scenes.SceneBase;
import com.evvolia.games.run_world.scenes.sprites.SpriteManager;
import com.evvolia.telecom.TelecomUtil;
import com.evvolia.util.GameUtil;
import com.evvolia.util.StringUtil;

import org.anddev.andengine.entity.shape.Shape;

/**
 * The store screen and its price tables. Pages of units (icon + text): items 0..8 bought with
 * rings, birds 0..4 (eggs: try hatching; hatched: training), ring packs (pay types 0..4) and
 * premium (pay type 5) bought through billing.
 */
public class Store extends UI {
	public static final int UI_BG = 0;
	public static final int UI_RING_BG = 1;
	public static final int UI_ARROW_LEFT = 2;
	public static final int UI_ARROW_RIGHT = 3;
	public static final int UI_BTN_BACK = 4;
	public static final int UI_UNIT = 5;		// UI_UNIT + entry, 20 units
	public static final int UI_BTN_TRAIN = 25;	// UI_BTN_TRAIN + partner, 5 buttons

	// entries (units): items from 0, eggs, ring packs, premium
	public static final int ENTRY_EGG = 9;
	public static final int ENTRY_RING = 14;
	public static final int ENTRY_PREM = 19;
	public static final int COUNT_ENTRY = 20;

	/** First entry of each page (and the end); pages 0..2 items, 3 birds, 4 rings and premium. */
	public static final int[] PAGE_FIRST = {0, 3, 6, ENTRY_EGG, ENTRY_RING, COUNT_ENTRY};
	public static final int PAGE_EGG = 3;
	public static final int PAGE_RING = 4;

	public static final int TOUCH_ACTION_BACK = 0;

	public static final int TEXT_SIZE = 14;
	public static final int TEXT_Y = 190;
	public static final int COLOR_TEXT = 0xFF4A2A00;

	/** Pack count and ring price of items 0..8 (TextData.STORE_TXTS rows 7..15). */
	public static final int[] ITEM_COUNTS = {100, 10, 100, 10, 100, 10, 100, 10, 10};
	public static final int[] ITEM_PRICES = {4500, 500, 4500, 500, 6000, 700, 9000, 500, 3000};
	/** Rings of the ring packs, pay types 0..4 (TelecomUtil's SKUs). */
	public static final int[] PAY_RINGS = {2500, 12500, 25000, 75000, 125000};
	/** Ring price of one hatch try, by partner (0 starts hatched). */
	public static final int[] HATCH_PRICES = {0, 1000, 2000, 3000, 5000};
	/** Ring price of the next training level, by current level 0..TRAINING_MAX-1. */
	public static final int[] TRAINING_PRICES = {500, 1000, 2000, 4000, 8000};
	/** Hatchability a failed try adds. */
	public static final int HATCH_STEP = 10;

	/**
	 * Row order follows the UI_ constants. Units sit in columns between the arrows: three a page
	 * for items, five for birds, six for ring packs and premium.
	 */
	public static final int[][] RSRCS = {
		{ 0, 0, 0, 800, 480, SpriteManager.FLAG_RECT },								// UI_BG
		{ R.drawable.ui_store_have_ring_bg, 0, 0, 270, 62 },				// UI_RING_BG
		{ R.drawable.ui_store_bird_arrow00, 4, 200, 162, 74, 0x2000102 },	// UI_ARROW_LEFT
		{ R.drawable.ui_store_bird_arrow01, 715, 200, 162, 74, 0x2000102 },	// UI_ARROW_RIGHT
		{ R.drawable.ui_store_btn_back, 640, 410, 300, 60, 0x2000102 },		// UI_BTN_BACK

		{ R.drawable.ui_store_item_grass00, 142, 75, 102, 105 },		// items, page 0
		{ R.drawable.ui_store_item_grass01, 348, 75, 102, 105 },
		{ R.drawable.ui_store_item_wing00, 554, 75, 102, 105 },
		{ R.drawable.ui_store_item_wing01, 142, 75, 102, 105 },		// page 1
		{ R.drawable.ui_store_item_pocket00, 348, 75, 102, 105 },
		{ R.drawable.ui_store_item_pocket01, 554, 75, 102, 105 },
		{ R.drawable.ui_store_item_life02, 142, 75, 102, 105 },		// page 2
		{ R.drawable.ui_store_item_life01, 348, 75, 102, 105 },
		{ R.drawable.ui_store_item_ticket, 554, 75, 102, 105 },
		{ R.drawable.ui_store_bird00_view00, 90, 75, 84, 89 },		// Bluebird (hatched), page 3
		{ R.drawable.ui_store_egg01, 220, 75, 204, 105, 0x3000102 },	// eggs (tile 1 hatched)
		{ R.drawable.ui_store_egg02, 350, 75, 204, 105, 0x3000102 },
		{ R.drawable.ui_store_egg03, 480, 75, 204, 105, 0x3000102 },
		{ R.drawable.ui_store_egg04, 610, 75, 204, 105, 0x3000102 },
		{ R.drawable.ui_store_ring00, 90, 75, 102, 105 },				// ring packs, page 4
		{ R.drawable.ui_store_ring01, 193, 75, 102, 105 },
		{ R.drawable.ui_store_ring02, 296, 75, 102, 105 },
		{ R.drawable.ui_store_ring03, 399, 75, 102, 105 },
		{ R.drawable.ui_store_ring04, 502, 75, 102, 105 },
		{ R.drawable.ui_store_prem, 605, 75, 102, 105 },				// premium

		{ R.drawable.ui_store_btn_train, 90, 330, 204, 60, 0x2000102 },	// UI_BTN_TRAIN
		{ R.drawable.ui_store_btn_train, 220, 330, 204, 60, 0x2000102 },
		{ R.drawable.ui_store_btn_train, 350, 330, 204, 60, 0x2000102 },
		{ R.drawable.ui_store_btn_train, 480, 330, 204, 60, 0x2000102 },
		{ R.drawable.ui_store_btn_train, 610, 330, 204, 60, 0x2000102 },
	};

	private int mPage = 0;
	private int mSelect = -1;		// entry of the open popup
	private Shape[] mTxtSprites = null;
	private Shape[] mNumSprites = null;	// rings owned

	public static void setEncPrices() {
		// the tables are plain constants, ready before TextData's static init reads them
	}

	public static int getItemCount(int item) {
		return ITEM_COUNTS[item];
	}

	public static int getItemPrice(int item) {
		return ITEM_PRICES[item];
	}

	public static int getPayRing(int payType) {
		return (payType >= 0 && payType < PAY_RINGS.length) ? PAY_RINGS[payType] : 0;
	}

	public void createTextures() {
		createTextures(RSRCS);
		SpriteManager.getFont(TEXT_SIZE, COLOR_TEXT);
	}

	@Override
	public void createSprites() {
		createSprites(RSRCS);
		SpriteManager.setSpriteColor(mUiSprites[UI_BG], 0xfffff3b9);
		mNumSprites = SpriteManager.createNumSprite(mUiScene, RetryPrePare.RSRC_NUMS, 10, RSRCS[UI_RING_BG][1], RSRCS[UI_RING_BG][2] - 62);
		mTxtSprites = new Shape[COUNT_ENTRY];
		for (int e = 0; e < COUNT_ENTRY; e++)
			mTxtSprites[e] = SpriteManager.createTxtSprite(mUiScene, "", TEXT_SIZE, new int[]{COLOR_TEXT, RSRCS[UI_UNIT + e][1], TEXT_Y, 150, 200, 0});
	}

	@Override
	public void clearSprites() {
		super.clearSprites();
		SpriteManager.clearShapes(mTxtSprites);
		mTxtSprites = null;
		SpriteManager.clearShapes(mNumSprites);
		mNumSprites = null;
	}

	public void openStore() {
		mPage = 0;
		openUI();
	}

	@Override
	protected void setVisible() {
		setVisible(UI_BG, UI_BTN_BACK, true);
		refreshStore();
		appearUI();
	}

	/** Rings, unit texts and the current page's units; after every change of rings or progress. */
	public void refreshStore() {
		Runner runner = SceneBase.mRunner;
		setVisible(UI_ARROW_LEFT, mPage > 0);
		setVisible(UI_ARROW_RIGHT, mPage < PAGE_RING);
		for (int e = 0; e < COUNT_ENTRY; e++) {
			boolean visible = e >= PAGE_FIRST[mPage] && e < PAGE_FIRST[mPage + 1];
			setVisible(UI_UNIT + e, visible);
			SpriteManager.changeText(mTxtSprites[e], getEntryText(runner, e));
			SpriteManager.setEntityVisible(mTxtSprites[e], visible);
		}
		for (int p = 0; p < Runner.COUNT_PARTNER; p++) {
			Partner part = runner.getPartner(p);
			SpriteManager.setTileIndex(mUiSprites[UI_UNIT + ENTRY_EGG + p], part.isCompleteHatch() ? 1 : 0);
			setVisible(UI_BTN_TRAIN + p, mPage == PAGE_EGG && part.isCompleteHatch() && part.getTraining() < Partner.TRAINING_MAX);
		}
		SpriteManager.setNumSprites(mNumSprites, runner.getRing(), 2);
	}

	private static String getEntryText(Runner runner, int e) {
		if (e < ENTRY_EGG) {	// description (name, pack count), price, owned count
			return TextData.STORE_TXTS[7 + e][0] + getRingText(ITEM_PRICES[e]) + "\n"
				+ TextData.STORE_TXTS[16][0].replace("##", String.valueOf(runner.getItem().getItemCnt(e)));
		}
		if (e < ENTRY_RING) {
			Partner part = runner.getPartner(e - ENTRY_EGG);
			int p = part.getId();
			int level = part.getTraining();
			if (!part.isCompleteHatch()) {
				return TextData.PARTNER_NAMES[0][p] + "\n" + TextData.STORE_TXTS[0][0]
					+ TextData.STORE_TXTS[0][1].replace("##", String.valueOf(part.getHatch())) + "\n" + getRingText(HATCH_PRICES[p]);
			}
			return TextData.PARTNER_NAMES[1][p] + "\nLv " + level + "/" + Partner.TRAINING_MAX
				+ (level < Partner.TRAINING_MAX ? "\n" + getRingText(TRAINING_PRICES[level]) : "");
		}
		int payType = e - ENTRY_RING;
		return (payType < PAY_RINGS.length ? getRingText(PAY_RINGS[payType]) : "Premium") + "\n"
			+ StringUtil.setThousandUnit(TelecomUtil.getPayPrice(payType)) + " " + TextData.TXT_WON;
	}

	public static String getRingText(int ring) {
		return StringUtil.setThousandUnit(ring) + TextData.TXT_RING;
	}

	@Override
	protected void keyBack() {
		initTouchDatas(TOUCH_ACTION_BACK);
	}

	@Override
	protected void touchPopup() {
		if (!Popup.isTouchAction(Popup.TOUCH_ACTION_YES))
			return;
		Runner runner = SceneBase.mRunner;
		if (Popup.isPopup(Popup.POPUP_LACK_RING)) {
			mPage = PAGE_RING;
		}
		else if (Popup.isPopup(Popup.POPUP_PAY_CONFIRM)) {
			if (runner.useRing(ITEM_PRICES[mSelect])) {
				runner.addItem(mSelect, ITEM_COUNTS[mSelect]);
				SceneBase.playSoundIndex(15);
			}
		}
		else if (Popup.isPopup(Popup.POPUP_TRY_HATCH_COMPLETE)) {
			Partner part = runner.getPartner(mSelect - ENTRY_EGG);
			if (runner.useRing(HATCH_PRICES[part.getId()])) {
				// hatches with its hatchability in percent, else the next try gets a better chance
				if (GameUtil.getRandomInt(1, Partner.HATCH_MAX) <= part.getHatch()) {
					part.addHatch(Partner.HATCH_MAX);
					SceneBase.playSoundIndex(15);
				}
				else
					part.addHatch(HATCH_STEP);
			}
		}
		refreshStore();
	}

	@Override
	protected void touchUp(float x, float y) {
		int action = -1;
		int ui = mTouchDownUi;
		if (ui == UI_ARROW_LEFT || ui == UI_ARROW_RIGHT) {
			mPage += (ui == UI_ARROW_LEFT) ? -1 : 1;
			SceneBase.playSoundIndex(1);
		}
		else if (ui == UI_BTN_BACK) {
			action = TOUCH_ACTION_BACK;
			SceneBase.playSoundIndex(2);
		}
		else if (ui >= UI_BTN_TRAIN) {
			train(ui - UI_BTN_TRAIN);
		}
		else if (ui >= UI_UNIT) {
			touchUnit(ui - UI_UNIT);
		}
		initTouchDatas(action);
		refreshStore();
	}

	private void touchUnit(int e) {
		Runner runner = SceneBase.mRunner;
		mSelect = e;
		SceneBase.playSoundIndex(2);
		if (e < ENTRY_EGG) {
			if (runner.getRing() < ITEM_PRICES[e])
				Popup.openPopup(Popup.POPUP_LACK_RING, this);
			else if (runner.getItem().getItemCnt(e) + ITEM_COUNTS[e] > Item.MAX_CNT)
				Popup.openPopup(Popup.POPUP_DONOT_BUY_ITEM, this);
			else	// "##" segments 0 and 3: the item, and the pack bought
				Popup.openPopup(Popup.POPUP_PAY_CONFIRM, this, TextData.ITEM_NAMES[e], null, null, TextData.ITEM_NAMES[e] + "*" + ITEM_COUNTS[e]);
		}
		else if (e < ENTRY_RING) {
			int p = e - ENTRY_EGG;
			if (runner.getPartner(p).isCompleteHatch())
				return;
			if (runner.getRing() < HATCH_PRICES[p])
				Popup.openPopup(Popup.POPUP_LACK_RING, this);
			else
				Popup.openPopup(Popup.POPUP_TRY_HATCH_COMPLETE, this, null, StringUtil.setThousandUnit(HATCH_PRICES[p]));
		}
		else if (e < ENTRY_PREM)
			GameUtil.setHandlerMessage(256, "PAYTYPE", e - ENTRY_RING, false);
		else
			GameUtil.setHandlerMessage(33554432, false);	// premium
	}

	private void train(int p) {
		Partner part = SceneBase.mRunner.getPartner(p);
		if (part.getTraining() >= Partner.TRAINING_MAX)
			return;
		if (SceneBase.mRunner.useRing(TRAINING_PRICES[part.getTraining()])) {
			part.addTraining();
			SceneBase.playSoundIndex(15);
		}
		else
			Popup.openPopup(Popup.POPUP_LACK_RING, this);
	}

	@Override
	protected int checkSpriteTouch(float x, float y) {
		for (int ui = UI_ARROW_LEFT; ui < RSRCS.length; ui++) {
			if (isSpriteTouch(ui, x, y))
				return ui;
		}
		return -1;
	}

	@Override
	public void doAction() {
		if (!isAppear() && appearUI())
			mFrame++;
		else {
			setTouchUi(UI_ARROW_LEFT);
			setTouchUi(UI_ARROW_RIGHT);
			setTouchTile(UI_BTN_BACK);
			for (int i = 0; i < Runner.COUNT_PARTNER; i++)
				setTouchUi(UI_BTN_TRAIN + i);
			super.doAction();
		}
	}
}
