/*
 * Shows one modal popup at a time over a host scene: a dimmed backdrop, an animated background
 * panel, message text and up to two buttons. openPopup lays out that popup's text and hides
 * everything, then per-frame doAction calls animate the panel in and reveal its buttons and texts
 * once the animation reaches its last frame. Touch and back-key input are handled only after that
 * point, and a button release closes the popup and stores a touch action that the owner reads once
 * through isTouchAction. All state is static, so only one popup exists at a time, and
 * createTextures must run before createSprites, attachUiScene and openPopup.
 */
package com.evvolia.games.run_world.ui;

import com.evvolia.games.run_world.R;
import com.evvolia.games.run_world.gamedatas.TextData;
import com.evvolia.games.run_world.scenes.PopupOwner;
import com.evvolia.games.run_world.scenes.SceneBase;
import com.evvolia.games.run_world.scenes.sprites.SpriteAnimate;
import com.evvolia.games.run_world.scenes.sprites.SpriteManager;
import com.evvolia.util.GameUtil;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;

public class Popup
{
	public static final int POPUP_LOAD = 0;
	public static final int POPUP_UPDATE = POPUP_LOAD + 1;
	public static final int POPUP_CHECK_NOTICE = POPUP_UPDATE + 1;
	public static final int POPUP_DONOT_BUY_ITEM = POPUP_CHECK_NOTICE + 1;
	public static final int POPUP_LACK_RING = POPUP_DONOT_BUY_ITEM + 1;
	public static final int POPUP_PAY_CONFIRM = POPUP_LACK_RING + 1;
	public static final int POPUP_PAY_FAIL = POPUP_PAY_CONFIRM + 1;
	public static final int POPUP_AWARD_TROPHY = POPUP_PAY_FAIL + 1;
	public static final int POPUP_CLOSE_GAME = POPUP_AWARD_TROPHY + 1;
	public static final int POPUP_NO_TICKET = POPUP_CLOSE_GAME + 1;
	public static final int POPUP_USE_TICKET = POPUP_NO_TICKET + 1;
	public static final int POPUP_RANK_UPDATE_FAIL = POPUP_USE_TICKET + 1;
	public static final int POPUP_BACK_WORLDMAP_TICKET = POPUP_RANK_UPDATE_FAIL + 1;
	public static final int POPUP_TRY_HATCH = POPUP_BACK_WORLDMAP_TICKET + 1;
	public static final int POPUP_OFFLINE = POPUP_TRY_HATCH + 1;
	public static final int POPUP_ALREADY_USED_TICKET = POPUP_OFFLINE + 1;
	public static final int POPUP_TRY_HATCH_COMPLETE = POPUP_ALREADY_USED_TICKET + 1;
	public static final int POPUP_CHECK_GIFT = POPUP_TRY_HATCH_COMPLETE + 1;
	public static final int POPUP_PAY_PREMIUM = POPUP_CHECK_GIFT + 1;
	public static final int POPUP_NONE = 0x100;
	
	public static final int TOUCH_ACTION_NONE = 0;
	public static final int TOUCH_ACTION_YES = 1;
	public static final int TOUCH_ACTION_OK = 2;
	public static final int TOUCH_ACTION_NO = 3;
	
	public static final int UI_POPUP_NONE = -1;
	public static final int UI_POPUP_BG = 0;
	public static final int UI_POPUP_TEXT = UI_POPUP_BG + 1;
	public static final int UI_POPUP_BTN_YES = UI_POPUP_TEXT + 1;
	public static final int UI_POPUP_BTN_OK = UI_POPUP_BTN_YES + 1;
	public static final int UI_POPUP_BTN_NO = UI_POPUP_BTN_OK + 1;
	public static final int UI_LOADING_ICON = UI_POPUP_BTN_NO + 1;
	
	public static final int TEXT_SIZE = 22;
	
	public static final int COLOR_TEXT = 0xFFFFFFFF;
	public static final int COLOR_HIGHLIGHT0 = 0xFFFFFF00; //YELLOW
	public static final int COLOR_HIGHLIGHT1 = 0xFFFF0000; //RED
	public static final int COLOR_HIGHLIGHT2 = 0xFF00FF00; //GREEN
	public static final int LINE_GAP = 27;
	
	public static final int FLAG_NONE = 0x00000000;
	public static final int FLAG_SET_POSITION_START = 0x00000001;
	public static final int FLAG_SET_POSITION_END = 0x00000002;
	public static final int FLAG_SET_POSITION_NOW = 0x00000004;
	public static final int FLAG_REPLACE_TEXT = 0x00000010;
	
	public static final int[][] RSRCS = new int[][]{
		{R.drawable.ui_popup_bg, 164, 78, 473, 323, 0, 0x80030000, 0x00020003}, //BG
		{0, 205, 120, 390, 170}, //TEXT
		{R.drawable.ui_popup_btn_yes, 209, 296, 320, 68, 0x02000102}, //YES
		{R.drawable.ui_popup_btn_ok, 319, 296, 320, 68, 0x02000102}, //OK
		{R.drawable.ui_popup_btn_no, 431, 296, 320, 68, 0x02000102}, //NO
		{R.drawable.ui_dialog_loading00, 245, 215, 448, 56, 0x060A0108}, //LOADING
	};
	
	public static final int[] TOUCH_UIS = new int[]{
		UI_POPUP_BTN_YES, 
		UI_POPUP_BTN_OK,
		UI_POPUP_BTN_NO,
	};
	
	/**
	 * Indexed by POPUP_* id, so rows must stay in the same order as those constants; a row lists
	 * the UI_* sprites revealed when the panel finishes appearing.
	 */
	public static final int[][] VISIBLE_UIS = new int[][]{
		{UI_LOADING_ICON},//POPUP_LOAD
		{UI_LOADING_ICON},//POPUP_UPDATE
		{UI_LOADING_ICON},//POPUP_CHECK_NOTICE
		{UI_POPUP_BTN_OK},//POPUP_DONOT_BUY_ITEM
		{UI_POPUP_BTN_YES, UI_POPUP_BTN_NO},//POPUP_LACK_RING
		{UI_POPUP_BTN_YES, UI_POPUP_BTN_NO},//POPUP_PAY_CONFIRM
		{UI_POPUP_BTN_OK},//POPUP_PAY_FAIL
		{UI_POPUP_BTN_OK},//POPUP_AWARD_TROPHY
		{UI_POPUP_BTN_YES, UI_POPUP_BTN_NO},//POPUP_CLOSE_GAME
		{UI_POPUP_BTN_YES, UI_POPUP_BTN_NO},//POPUP_NO_TICKET
		{UI_POPUP_BTN_YES, UI_POPUP_BTN_NO},//POPUP_USE_TICKET
		{UI_POPUP_BTN_OK},//POPUP_RANK_UPDATE_FAIL
		{UI_POPUP_BTN_YES, UI_POPUP_BTN_NO},//POPUP_BACK_WORLDMAP_TICKET
		{UI_POPUP_BTN_YES, UI_POPUP_BTN_NO},//POPUP_TRY_HATCH
		{UI_POPUP_BTN_OK},//POPUP_OFFLINE
		{UI_POPUP_BTN_OK},//POPUP_ALREADY_USED_TICKET
		{UI_POPUP_BTN_YES, UI_POPUP_BTN_NO},//POPUP_TRY_HATCH_COMPLETE
		{UI_POPUP_BTN_OK},//POPUP_CHECK_GIFT
		{UI_POPUP_BTN_YES, UI_POPUP_BTN_NO},//POPUP_PAY_PREMIUM
	};
	
	public static final String[][] MSG = TextData.POPUP_MSG; 
	
	/**
	 * Indexed by POPUP_* id, with one row per MSG[popup] line, since createTxtSprites reads
	 * TXT_INFOS[popup][i] for every i of MSG[popup]. Fields used here are colour at 0, x at 1,
	 * width at 3, alignment at 5 and flags at 6; for example 17 is
	 * FLAG_REPLACE_TEXT|FLAG_SET_POSITION_START and 20 is FLAG_REPLACE_TEXT|FLAG_SET_POSITION_NOW.
	 * Language-specific layouts are picked once, when the class is initialised.
	 */
	public static final int[][][] TXT_INFOS = new int[][][]{
		{{COLOR_TEXT, 205, 230, 390, 170, 1}}, //POPUP_LOAD
		{{COLOR_TEXT, 205, 230, 390, 170, 1}}, //POPUP_UPDATE
		{{COLOR_TEXT, 205, 230, 390, 170, 1}}, //POPUP_CHECK_NOTICE
		{{COLOR_TEXT, 205, 150, 390, 170, 1}}, //POPUP_DONOT_BUY_ITEM
		{{COLOR_TEXT, 205, 180, 390, 170, 1}}, //POPUP_LACK_RING
		(GameUtil.isLanguage(1)? 
				new int[][]{
					{COLOR_HIGHLIGHT1, 205, 133, 390, 170, 1, 20},
					{COLOR_TEXT, 205, 190, 390, 170, 1},
					{COLOR_TEXT, 205, 217, 390, 170, 1, 1},
					{COLOR_HIGHLIGHT0, 205, 217, 390, 170, 1, 16},
					{COLOR_TEXT, 205, 217, 390, 170, 1, 2},
				} : 
				(GameUtil.isLanguage(2)? 
						new int[][]{
							{COLOR_HIGHLIGHT1, 205, 133, 390, 170, 1, 20},
							{COLOR_HIGHLIGHT0, 205, 190, 390, 170, 1, 17},
							{COLOR_TEXT, 205, 190, 390, 170, 1, 2},
						} : 
						new int[][]{
							{COLOR_HIGHLIGHT1, 205, 108, 390, 170, 1, 20},
							{COLOR_HIGHLIGHT0, 205, 140, 390, 170, 1, 17},
							{COLOR_TEXT, 205, 140, 390, 170, 1, 2},
							{COLOR_HIGHLIGHT1, 205, 167, 390, 170, 1, 17},
							{COLOR_TEXT, 205, 167, 390, 170, 1},
							{COLOR_HIGHLIGHT2, 205, 167, 390, 170, 1},
							{COLOR_TEXT, 205, 167, 390, 170, 1, 2},
							{COLOR_TEXT, 205, 194, 390, 170, 1},
						}
				)
		), //POPUP_PAY_CONFIRM
		{{COLOR_TEXT, 205, 180, 390, 170, 1}}, //POPUP_PAY_FAIL
		{{COLOR_HIGHLIGHT0, 205, 150, 390, 170, 1, 17}, {COLOR_TEXT, 205, 150, 390, 170, 1, 2}, {COLOR_HIGHLIGHT1, 205, 200, 390, 170, 1, 17}, {COLOR_TEXT, 205, 200, 390, 170, 1, 2}, {COLOR_TEXT, 205, 227, 390, 170, 1}}, //POPUP_AWARD_TROPHY
		{{COLOR_TEXT, 205, 180, 390, 170, 1}}, //POPUP_CLOSE_GAME
		(GameUtil.isLanguage(1)? 
				new int[][]{
					{COLOR_TEXT, 205, 125, 390, 170, 1},
					{COLOR_TEXT, 205, 233, 390, 170, 1},
					{COLOR_HIGHLIGHT1, 205, 260, 390, 170, 1, 1},
					{COLOR_TEXT, 205, 260, 390, 170, 1},
					{COLOR_HIGHLIGHT0, 205, 260, 390, 170, 1},
					{COLOR_TEXT, 205, 260, 390, 170, 1, 2},
					{COLOR_TEXT, 205, 260, 390, 170, 1},
				} : 
				new int[][]{
					{COLOR_TEXT, 205, 125, 390, 170, 1},
					{COLOR_TEXT, 205, 233, 390, 170, 1, 1},
					{COLOR_HIGHLIGHT1, 205, 233, 390, 170, 1},
					{COLOR_TEXT, 205, 233, 390, 170, 1},
					{COLOR_HIGHLIGHT0, 205, 233, 390, 170, 1},
					{COLOR_TEXT, 205, 233, 390, 170, 1, 2},
					{COLOR_TEXT, 205, 260, 390, 170, 1},
				} 
		), //POPUP_NO_TICKET
		{{COLOR_TEXT, 205, 130, 390, 170, 1}}, //POPUP_USE_TICKET
		{{COLOR_TEXT, 205, 180, 390, 170, 1}}, //POPUP_RANK_UPDATE_FAIL
		{{COLOR_TEXT, 205, 130, 390, 170, 1}}, //POPUP_BACK_WORLDMAP_TICKET
		{{COLOR_TEXT, 205, 180, 390, 170, 1}}, //POPUP_TRY_HATCH
		{{COLOR_TEXT, 205, 180, 390, 170, 1}}, //POPUP_OFFLINE
		{{COLOR_TEXT, 205, 180, 390, 170, 1}, {COLOR_HIGHLIGHT0, 205, 207, 390, 170, 1, 17}, {COLOR_TEXT, 205, 207, 390, 170, 1, 2}}, //POPUP_ALREADY_USED_TICKET
		{{COLOR_HIGHLIGHT2, 205, 130, 390, 170, 1, 20}, {COLOR_HIGHLIGHT0, 205, 200, 390, 170, 1, 17}, {COLOR_TEXT, 205, 200, 390, 170, 1, 2}}, //POPUP_TRY_HATCH_COMPLETE
		(GameUtil.isLanguage(1)? 
				new int[][]{
					{COLOR_TEXT, 205, 170, 390, 170, 1, 20},
					{COLOR_HIGHLIGHT0, 205, 197, 390, 170, 1, 17},
					{COLOR_TEXT, 205, 197, 390, 170, 1, 2},
				} : 
				(GameUtil.isLanguage(2)? 
						new int[][]{
							{COLOR_HIGHLIGHT0, 205, 170, 390, 170, 1, 17},
							{COLOR_TEXT, 205, 170, 390, 170, 1, 2},
						} : 
						new int[][]{
							{COLOR_HIGHLIGHT1, 205, 147, 390, 170, 1, 17},
							{COLOR_TEXT, 205, 147, 390, 170, 1},
							{COLOR_HIGHLIGHT2, 205, 147, 390, 170, 1},
							{COLOR_TEXT, 205, 147, 390, 170, 1, 2},
							{COLOR_TEXT, 205, 174, 390, 170, 1},
						}
				)
		), //POPUP_CHECK_GIFT
		{{COLOR_TEXT, 205, 150, 390, 170, 1, 4}, {COLOR_TEXT, 205, 177, 390, 170, 1, 1}, {COLOR_HIGHLIGHT0, 205, 177, 390, 170, 1}, {COLOR_TEXT, 205, 177, 390, 170, 1, 2}}, //POPUP_PAY_PREMIUM
	};
	
	private static Scene mPopupScene = null;
	/**
	 * Compared by reference in isOpenPopup(owner), so each owner instance only sees popups it
	 * opened itself.
	 */
	public static PopupOwner mPopupOwner = null;
	private static Rectangle mCurtain = null;
	private static Shape[] mSprites = null;
	private static Shape[][] mTxtSprites = null;
	/**
	 * Holds the current POPUP_* id while open; closing ORs in POPUP_NONE, so the last id is kept
	 * for isPopup.
	 */
	private static int mPopup = POPUP_NONE;
	/**
	 * Frames since openPopup, advanced by doAction; drives the panel animation and the minimum
	 * open time of loading popups.
	 */
	private static int mFrame = 0;
	
	/**
	 * Pointer id of the press being tracked, so that a second finger cannot release a button
	 * pressed by the first.
	 */
	private static int mTouchPoint = -1;
	/**
	 * UI_* index of the button under the tracked press, or -1 when no button is held.
	 */
	private static int mTouchDownUi = -1;
	/**
	 * Result of the last close, kept until isTouchAction consumes it.
	 */
	private static int mTouchAction = 0;
	
	/**
	 * Requests the size-22 font in each of the four colours that TXT_INFOS uses, so the text
	 * sprites built later can be drawn in them.
	 */
	public static void createTextures()
	{
		mPopupScene = SpriteManager.createScene(0.0f, false);
		SpriteManager.getFont(TEXT_SIZE, COLOR_HIGHLIGHT0);
		SpriteManager.getFont(TEXT_SIZE, COLOR_HIGHLIGHT1);
		SpriteManager.getFont(TEXT_SIZE, COLOR_HIGHLIGHT2);
		SpriteManager.getFont(TEXT_SIZE, COLOR_TEXT);
	}
	
	public static void createSprites()
	{
		createBaseSprites();
		createTxtSprites();
	}
	
	private static void createBaseSprites()
	{
		// Half-transparent black rectangle across the whole popup scene, dimming whatever lies
		// below it.
		mCurtain = SpriteManager.createFullRectangle(mPopupScene);
		mCurtain.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		// Rows of RSRCS follow the UI_* constants, so mSprites can be indexed by those constants.
		mSprites = SpriteManager.createSprites(mPopupScene, RSRCS, true);
		SpriteManager.setScaleCenterSprite(mSprites[UI_POPUP_BG], RSRCS[UI_POPUP_BG]);
	}
	
	private static void createTxtSprites()
	{
		mTxtSprites = new Shape[MSG.length][];
		for(int popup = 0; popup < mTxtSprites.length; popup++)
		{
			createTxtSprites(popup);
		}
	}
	
	/**
	 * Builds one sprite per message line, each configured by the matching TXT_INFOS entry.
	 */
	private static void createTxtSprites(int popup)
	{
		mTxtSprites[popup] = new Shape[MSG[popup].length];
		for(int i = 0; i < mTxtSprites[popup].length; i++)
		{
			mTxtSprites[popup][i] = SpriteManager.createTxtSprite(mPopupScene, MSG[popup][i], TEXT_SIZE, TXT_INFOS[popup][i]);
		}
	}
	
	/**
	 * Builds only the given popup's texts; rows for the other popups stay null, so only that popup
	 * can show text.
	 */
	public static void createSprites(int popup)
	{
		createBaseSprites();
		mTxtSprites = new Shape[MSG.length][];
		createTxtSprites(popup);
	}
	
	/**
	 * After this, openPopup needs createTextures and createSprites again, because the scene
	 * reference is dropped.
	 */
	public static void clearSprites()
	{
		SpriteManager.clearShapes(mSprites);
		mSprites = null;
		SpriteManager.clearShapes(mTxtSprites);
		mTxtSprites = null;
		mPopupScene = null;
		mCurtain = null;
	}
	
	/**
	 * The popup scene starts hidden, and nothing is attached if createTextures has not run.
	 */
	public static void attachUiScene(Scene parentScene)
	{
		if(mPopupScene != null)
		{
			parentScene.attachChild(mPopupScene);
			mPopupScene.setVisible(false);
		}
	}
	
	public static void openPopup(int popup, PopupOwner owner)
	{
		openPopup(popup, owner, null);
	}
	
	/**
	 * The strAdds entries are matched by text-line index, not by order of placeholders.
	 */
	public static void openPopup(int popup, PopupOwner owner, String... strAdds)
	{
		// Layout must happen before the popup becomes visible; it also hides every text line until
		// the panel has finished appearing.
		setTexts(strAdds, popup);
		
		mPopup = popup;
		
		mPopupOwner = owner;
		mFrame = 0;
		
		initTouchDatas();
		
		// Buttons and the background start hidden; doAction shows the background at frame 0.
		SpriteManager.setVisibleSprites(mSprites, false);
		mPopupScene.setVisible(true);
		
		SceneBase.playSoundIndex(4);
	}
	
	private static void setTexts(String[] strAdds, int popup)
	{
		if(mTxtSprites[popup] != null)
		{
			float w = 0.0f;
			int posStartIndex = 0;
			for(int i = 0; i < mTxtSprites[popup].length; i++)
			{
				final Shape sprite = mTxtSprites[popup][i];
				if(sprite == null)
				{
					continue;
				}
				
				final int txtInfo[] = TXT_INFOS[popup][i];
				int flag = SpriteManager.getRsrcValue(txtInfo, 6, FLAG_NONE);
				if(GameUtil.isAndValue(flag, FLAG_REPLACE_TEXT))
				{
					String strAdd = null;
					if(strAdds != null && i < strAdds.length)
					{
						strAdd = strAdds[i];
					}
					// Substitutes into the untouched MSG template on each open, so values from an
					// earlier open never remain; a missing value becomes an empty string.
					SpriteManager.changeText(sprite, MSG[popup][i].replace("##", (strAdd != null)? strAdd : ""));
				}
				
				float x;
				if(GameUtil.isAndValue(flag, FLAG_SET_POSITION_NOW))
				{
					// The text is replaced before its width is read, so alignment reflects the
					// substituted value.
					x = getTxtSpriteX(txtInfo, sprite.getWidth());
					SpriteManager.setSpritePosX(sprite, x);
					
					posStartIndex = i+1;
					w = 0.0f;
				}
				else if(GameUtil.isAndValue(flag, FLAG_SET_POSITION_END))
				{
					w += sprite.getWidth();
					if(w > 0.0f)
					{
						// The END line's own TXT_INFOS entry supplies the box and alignment for
						// the whole group.
						x = getTxtSpriteX(txtInfo, w);
						for(int j = posStartIndex; j <= i; j++)
						{
							SpriteManager.setSpritePosX(mTxtSprites[popup][j], x);
							x += mTxtSprites[popup][j].getWidth();
						}
					}
					
					// Resetting lets a later group start cleanly even without a START flag,
					// because unflagged lines add to w from here.
					posStartIndex = i+1;
					w = 0.0f;
				}
				else if(GameUtil.isAndValue(flag, FLAG_SET_POSITION_START))
				{
					posStartIndex = i;
					w = sprite.getWidth();
				}
				else
				{
					w += sprite.getWidth();
				}
				
				sprite.setVisible(false);
			}
		}
	}
	
	/**
	 * Alignment 1 centres w inside the box width and 2 right-aligns it; any other value keeps the
	 * box's left x. For example, x 205, width 390, w 100 and centring give 205 + 145 = 350.
	 */
	public static float getTxtSpriteX(int[] txtInfo, float w)
	{
		float x = txtInfo[1];
		if(txtInfo[5] == 1)
		{
			x += (txtInfo[3] - w) / 2;
		}
		else if(txtInfo[5] == 2)
		{
			x += txtInfo[3] - w;
		}
		return x;
	}
	
	/**
	 * While closed it compares the stored id with POPUP_NONE removed, so callers can ask which
	 * popup was shown last.
	 */
	public static boolean isPopup(int popup)
	{
		if(isOpenPopup())
		{
			return mPopup == popup;
		}
		else
		{
			return GameUtil.removeAndValue(mPopup, POPUP_NONE) == popup;
		}
	}
	
	/**
	 * Used for the back key: the first OK or NO button in the popup's VISIBLE_UIS row decides the
	 * action passed on, and loading popups with only the icon pass TOUCH_ACTION_NONE.
	 */
	public static boolean closePopup()
	{
		if(isOpenPopup())
		{
			int action = TOUCH_ACTION_NONE;
			for(int i = 0; i < VISIBLE_UIS[mPopup].length; i++)
			{
				if(VISIBLE_UIS[mPopup][i] == UI_POPUP_BTN_OK)
				{
					action = TOUCH_ACTION_OK;
					break;
				}
				else if(VISIBLE_UIS[mPopup][i] == UI_POPUP_BTN_NO)
				{
					// value not matching any TOUCH_ACTION_* constant
					action = 4;
					break;
				}
			}
			return closePopup(action);
		}
		return false;
	}
	
	/**
	 * The action is stored even when the popup stays open. Because && binds tighter than ||,
	 * POPUP_LOAD and POPUP_UPDATE refuse to close until at least 10 frames have passed, while
	 * every other popup closes at once.
	 */
	public static boolean closePopup(int action)
	{
		boolean close = false;
		if(isOpenPopup())
		{
			initTouchDatas(action);
			if(mPopup != POPUP_LOAD && mPopup != POPUP_UPDATE || mFrame >= 10)
			{
				// Guards popups whose text row was never built, as after createSprites(int).
				if(mPopup < mTxtSprites.length && mTxtSprites[mPopup] != null)
				{
					SpriteManager.setVisibleSprites(mTxtSprites[mPopup], false);
				}
				// Keeps the id in the low bits, so isPopup and isTouchAction still work after
				// closing.
				mPopup |= Popup.POPUP_NONE;
				mPopupScene.setVisible(false);
				close = true;
			}
		}
		return close;
	}
	
	private static boolean isOpenPopup()
	{
		return !GameUtil.isAndValue(mPopup, POPUP_NONE);
	}
	
	public static boolean isOpenPopup(PopupOwner owner)
	{
		return isOpenPopup() && owner == mPopupOwner;
	}
	
	public static boolean isOpenPopup(PopupOwner owner, int popup)
	{
		return isOpenPopup(owner) && isPopup(popup);
	}
	
	/**
	 * True only once doAction has moved past the background animation's last frame, which is when
	 * buttons become visible.
	 */
	public static boolean isAppearPopup()
	{
		return mFrame > SpriteAnimate.getAnimateFrame(RSRCS[UI_POPUP_BG]);
	}
	
	private static void initTouchDatas()
	{
		initTouchDatas(TOUCH_ACTION_NONE);
	}
	
	private static void initTouchDatas(int touchAction)
	{
		mTouchPoint = -1;
		mTouchDownUi = -1;
		mTouchAction = touchAction;
	}
	
	/**
	 * The back key is ignored while the panel is still animating in.
	 */
	public static void checkKeyUp(int keyCode)
	{
		if(isOpenPopup() && isAppearPopup())
		{
			switch(keyCode)
			{
				case android.view.KeyEvent.KEYCODE_BACK:
				{
					closePopup();
				}
				break;
			}
		}
	}
	
	/**
	 * Returns true for every event while the popup is open and has appeared, so the caller can
	 * stop the event reaching the scene below.
	 */
	public static boolean checkTouch(TouchEvent touchEvent)
	{
		boolean result = false;
		if(isOpenPopup() && isAppearPopup())
		{
			final float tx = touchEvent.getX();
			final float ty = touchEvent.getY();
			
			final int point = touchEvent.getPointerID();
			
			if(touchEvent.isActionDown())
			{
				// A new press starts tracking only when no button is already held, so extra
				// fingers are ignored.
				if(mTouchDownUi == -1)
				{
					mTouchPoint = point;
					mTouchDownUi = checkSpriteTouch(tx, ty);
					mTouchAction = TOUCH_ACTION_NONE;
				}
			}
			else
			if(point == mTouchPoint && mTouchDownUi != -1)
			{
				if(touchEvent.isActionMove())
				{
					// Sliding off the held button cancels the press, and the later release then
					// does nothing.
					if(!SpriteManager.contains(mSprites[mTouchDownUi], tx, ty))
					{
						initTouchDatas();
					}
				}
				else
				if(touchEvent.isActionUp())
				{
					// A release that began outside every button leaves mTouchDownUi at -1 and
					// skips this whole branch.
					switch(mTouchDownUi)
					{
						case UI_POPUP_BTN_YES:
						{
							closePopup(TOUCH_ACTION_YES);
							SceneBase.playSoundIndex(2);
						}
						break;
						case UI_POPUP_BTN_OK:
						{
							closePopup(TOUCH_ACTION_OK);
							SceneBase.playSoundIndex(2);
						}
						break;
						case UI_POPUP_BTN_NO:
						{
							closePopup(TOUCH_ACTION_NO);
							SceneBase.playSoundIndex(2);
						}
						break;
					}
				}
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * One-shot read: a match clears the stored action, so the owner acts on each close only once.
	 */
	public static boolean isTouchAction(int touchAction)
	{
		boolean result = mTouchAction == touchAction;
		if(result)
		{
			initTouchDatas();
		}
		return result;
	}
	
	/**
	 * Hidden buttons are skipped, so only the current popup's buttons can be hit; where they
	 * overlap, TOUCH_UIS order decides.
	 */
	public static int checkSpriteTouch(float tx, float ty)
	{
		int index;
		for(int i = 0; i < TOUCH_UIS.length; i++)
		{
			index = TOUCH_UIS[i];
	    	if(mSprites[index].isVisible() && SpriteManager.contains(mSprites[index], tx, ty))
	    	{
	    		return index;
			}
	    }
		return -1;
	}
	
	/**
	 * Must be called once per frame while the popup may be open. While mFrame is at or below the
	 * background's appear frame it steps that animation, showing the panel at frame 0 and
	 * revealing the buttons and texts at the last frame; after that it only updates the pressed
	 * look of the buttons.
	 */
	public static void doAction()
	{
		if(mSprites != null)
		{
			int frameAppear = SpriteAnimate.getAnimateFrame(RSRCS[UI_POPUP_BG]);
			if(mFrame <= frameAppear)
			{
				SpriteAnimate.animate(mSprites[UI_POPUP_BG], RSRCS[UI_POPUP_BG], mFrame);
				if(mFrame == 0)
				{
					mSprites[UI_POPUP_BG].setVisible(true);
				}
				else
				if(mFrame == frameAppear)
				{
					setUiAll();
				}
			}
			else
			{
				setTouchUiTile();
			}
			mFrame ++;
			// Wrapping to 100 avoids int overflow and keeps mFrame above the 10-frame limit in
			// closePopup.
			if(mFrame >= 10000)
			{
				mFrame = 100;
			}
		}
	}
	
	/**
	 * Each revealed button starts on tile 0, its unpressed image.
	 */
	private static void setUiAll()
	{
		for(int i = 0; i < VISIBLE_UIS[mPopup].length; i++)
		{
			final int pRsrcNo = VISIBLE_UIS[mPopup][i];
			SpriteManager.setTileIndex(mSprites[pRsrcNo], 0);
			mSprites[pRsrcNo].setVisible(true);
		}
		SpriteManager.setVisibleSprites(mTxtSprites[mPopup], true);
	}
	
	/**
	 * Tile 1 marks the button currently held down, and tile 0 is used for the others.
	 */
	private static void setTouchUiTile()
	{
		int index;
		for(int i = 0; i < TOUCH_UIS.length; i++)
		{
			index = TOUCH_UIS[i];
	    	if(mSprites[index].isVisible())
	    	{
	    		SpriteManager.setTileIndex(mSprites[index], (index == mTouchDownUi)? 1 : 0);
			}
	    }
	}
	
}
