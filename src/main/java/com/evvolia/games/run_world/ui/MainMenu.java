/*
 * Runs the game's main menu screen: it builds sprites from the RSRCS layout table, animates the
 * idle birds and buttons on each frame, turns touches into menu actions, and slides an option
 * panel in and out. The order of calls is createTextures and createSprites, then openMainMenu,
 * which goes through openUI into setVisible; after that, doAction runs every frame and calls
 * setUIAll. A touch is matched by checkSpriteTouch into mTouchDownUi, and touchUp then picks the
 * action, the sound and the new panel state. The static mAds, mGIFT and mEventData are filled by
 * other code; createSprites reads mAds, and checkGift consumes mGIFT and mEventData to credit
 * rings and show a reward popup.
 */
package com.evvolia.games.run_world.ui;

import android.view.KeyEvent;

import com.evvolia.door.WSEvvoliaDoor;
import com.evvolia.games.run_world.R;
import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.games.run_world.scenes.SceneBase;
import com.evvolia.games.run_world.scenes.sprites.SpriteAnimate;
import com.evvolia.games.run_world.scenes.sprites.SpriteManager;
import com.evvolia.telecom.TelecomUtil;
import com.evvolia.util.GameUtil;
import com.evvolia.util.StringUtil;

public class MainMenu extends UI {

	/**
	 * Each UI_MENU_ constant indexes both a row of RSRCS and a slot of mUiSprites, so the
	 * constants must stay in the same order as the table rows.
	 */
	public static final int UI_MENU_BG = 0;				

	public static final int UI_MENU_CAT = 1;				
	public static final int UI_MENU_CAT_FOOT = 2;			
	public static final int UI_MENU_BIRD0_0 = 3;			
	public static final int UI_MENU_BIRD0_1 = 4;			
	public static final int UI_MENU_BIRD1 = 5;				
	public static final int UI_MENU_BIRD2 = 6;				
	public static final int UI_MENU_BIRD3 = 7;				
	public static final int UI_MENU_BIRD4_0 = 8;			
	public static final int UI_MENU_BIRD4_1 = 9;			

	public static final int UI_MENU_TEXT_GAME = 10;			
	public static final int UI_MENU_ITEM_GAME = 11;			
	public static final int UI_MENU_ITEM_RANK = 12;			
	public static final int UI_MENU_ITEM_TROPHY = 13;		
	public static final int UI_MENU_ITEM_STORE = 14;		
	public static final int UI_MENU_OPTION_BG = 15;			
	public static final int UI_MENU_OPTION_HELP = 16;		
	public static final int UI_MENU_OPTION_MUSIC = 17;		
	public static final int UI_MENU_OPTION_MUSIC_OFF= 18;	
	public static final int UI_MENU_OPTION_SOUND = 19;		
	public static final int UI_MENU_OPTION_SOUND_OFF = 20;	
	public static final int UI_MENU_OPTION_VIBE = 21;		
	public static final int UI_MENU_OPTION_VIBE_OFF = 22;	
	public static final int UI_MENU_OPTION = 23;			

	public static final int UI_MENU_FREE_CHARGE = 24;		
	public static final int UI_MENU_TNK_CHARGE = 25;		
	public static final int UI_MENU_ITEM_TROPHY_NEW = 26;	
	public static final int UI_MENU_ADS = 27;				
	public static final int UI_MENU_PREM_PAY = 28;			
	public static final int UI_MENU_PREM_MARK = 29;			
	public static final int UI_MENU_TAPJOY = 30;			
	public static final int UI_MENU_MORE_GAMES = 31;		

	/**
	 * Action codes that touchUp passes to initTouchDatas; -1 there means no action.
	 */
	public static final int TOUCH_ACTION_GAME = 0;			
	public static final int TOUCH_ACTION_RANKING = 1;		
	public static final int TOUCH_ACTION_TROPHY = 2;		
	public static final int TOUCH_ACTION_STORE = 3;			
	public static final int TOUCH_ACTION_HELP = 4;			
	public static final int TOUCH_ACTION_PREM_POPUP = 5;	

	/**
	 * Frame count for the option panel slide. The panel's items accept touches only once
	 * mFrameOption passes this value, and closing a fully open panel resets mFrameOption to this
	 * value before it counts down.
	 */
	public static final int FRAME_OPTION = 10;				

	/**
	 * Each row holds a drawable id, x, y, width and height, and sometimes extra values that
	 * createSprites and SpriteAnimate read. A 0 id means the row gives no image: TAPJOY, ADS and
	 * MORE_GAMES get their images in createSprites, while ITEM_GAME, MUSIC, SOUND and VIBE also
	 * serve as fixed hit rectangles.
	 */
	public static final int[][] RSRCS =  new int[][] {
		new int [] {R.drawable.ui_mmenu_bg, 0, 0, 801, 481}, // UI_MENU_BG

		new int [] {R.drawable.ui_mmenu_cat, 340, 118, 197, 246}, // UI_MENU_CAT
		new int [] {R.drawable.ui_mmenu_cat_foot, 363, 244, 252, 41, 
			0x6100104}, // UI_MENU_CAT_FOOT

		new int [] {R.drawable.ui_result_partner00, 580, 138, 84, 89, 0x10000000}, // UI_MENU_BIRD0_0
		new int [] {R.drawable.ui_store_bird00_view00, 580, 138, 84, 89, 0x10000000}, // UI_MENU_BIRD0_1

		new int [] {R.drawable.ui_mmenu_bird01, 725, 203, 152, 97, 
			0x82000102}, // UI_MENU_BIRD1
		new int [] {R.drawable.ui_mmenu_bird02, 87, 223, 142, 79, 
			0x2000102}, // UI_MENU_BIRD2
		new int [] {R.drawable.ui_mmenu_bird03, 584, 347, 194, 137, 
			0x2000102}, // UI_MENU_BIRD3
		new int [] {R.drawable.ui_mmenu_bird04, 215, 225 , 97, 141}, // UI_MENU_BIRD4_0
		new int [] {R.drawable.ui_store_bird04_view01, 250, 231, 138, 69, 
			0x2000102}, // UI_MENU_BIRD4_1

		new int [] {R.drawable.ui_mmenu_item00, 190, 115, 174, 130, 
			0x82000201}, // UI_MENU_TEXT_GAME
		new int [] {0, 158, 86, 213, 122}, // UI_MENU_ITEM_GAME
		new int [] {R.drawable.ui_mmenu_item01, 72, 320, 308, 130, 
				0x2000102}, // UI_MENU_ITEM_RANK
		new int [] {R.drawable.ui_mmenu_item02, 231, 347, 304, 126, 
			0x2000102}, // UI_MENU_ITEM_TROPHY
		new int [] {R.drawable.ui_mmenu_item03, 399, 340, 344, 140, 
			0x2000102}, // UI_MENU_ITEM_STORE

		new int [] {R.drawable.ui_mmenu_option_bg, 703, 82, 94, 386, 0, 9, 10}, // UI_MENU_OPTION_BG
		new int [] {R.drawable.ui_mmenu_btn_option_help, 712, 91, 75, 75}, // UI_MENU_OPTION_HELP
		new int [] {0, 712, 164, 75, 75}, // UI_MENU_OPTION_MUSIC
		new int [] {R.drawable.ui_mmenu_option_off, 714, 83, 76, 77}, // UI_MENU_OPTION_MUSIC_OFF
		new int [] {0, 712, 237, 75, 75}, // UI_MENU_OPTION_SOUND
		new int [] {R.drawable.ui_mmenu_option_off, 714, 156, 76, 77}, // UI_MENU_OPTION_SOUND_OFF
		new int [] {0, 712, 311, 75, 75}, // UI_MENU_OPTION_VIBE
		new int [] {R.drawable.ui_mmenu_option_off, 714, 230, 76, 77}, // UI_MENU_OPTION_VIBE_OFF
		new int [] {R.drawable.ui_mmenu_btn_option, 700, 386, 202, 95, 0x2000102}, // UI_MENU_OPTION

		new int [] {0, 675, 0, 250, 69, 
			0x2000102, 5, 10}, // UI_MENU_FREE_CHARGE,
		new int [] {0, 675, 0, 236, 66, 
			0x2000102, 5, 10},  // UI_MENU_TNK_CHARGE

		new int [] {R.drawable.ui_mark_new, 275, 312, 340, 67, 0x6000104}, // UI_MENU_ITEM_TROPHY_NEW,

		new int [] {0, 0, 0, 72, 480, 
			0, 1, 10},		// ADS

		new int [] {R.drawable.ui_mmenu_prem_pay, 496, 83, 116, 204, 
			0x6100201}, // UI_MENU_PREM_PAY
		new int [] {R.drawable.ui_mmenu_prem_mark, 592, 225, 76, 94}, // UI_MENU_PREM_MARK

		new int [] {0, 655, 0, 140, 154, 
			0x2000201}, // UI_MENU_TAPJOY
		new int [] {0, 2, 110, 340, 326, 
			0x6100105}, // UI_MENU_MORE_GAMES
	};

	/**
	 * Whether the option panel is wanted open; touchUp sets it.
	 */
	private boolean mIsOption ;	
	/**
	 * Slide frame of the option panel. -1 means idle, and any value of 0 or more keeps
	 * actionOption animating even while mIsOption is false.
	 */
	private int mFrameOption;	

	/**
	 * Ad data set elsewhere; if it is non-null when createSprites runs, an ad sprite is built from
	 * IMAGE, or from IMAGEFILE when IMAGE is null.
	 */
	public static WSEvvoliaDoor.MX_ADSINFO mAds = null;	

	/**
	 * checkSpriteTouch walks this array in order and returns the first hit, so an earlier entry
	 * wins where rectangles overlap, for example ITEM_GAME over CAT. Indexes left out, such as
	 * TEXT_GAME and BIRD4_1, never receive touches.
	 */
	public static final int[] TOUCH_UIS = new int[]{UI_MENU_ITEM_GAME, UI_MENU_ITEM_RANK, UI_MENU_ITEM_TROPHY, UI_MENU_ITEM_STORE,
		UI_MENU_OPTION, UI_MENU_OPTION_HELP, UI_MENU_OPTION_MUSIC, UI_MENU_OPTION_SOUND,
		UI_MENU_OPTION_VIBE, UI_MENU_FREE_CHARGE, UI_MENU_TNK_CHARGE, UI_MENU_ADS,
		UI_MENU_CAT, UI_MENU_BIRD0_0, UI_MENU_BIRD0_1, UI_MENU_BIRD1, UI_MENU_BIRD2, UI_MENU_BIRD3, UI_MENU_BIRD4_0, 
		UI_MENU_PREM_PAY,  UI_MENU_TAPJOY, UI_MENU_MORE_GAMES}; 

	public static boolean mIsTnkCharge = false;
	private static boolean mIsPremium = false;

	/**
	 * A pending gift. checkGift consumes its GIFT text, and getGiftID takes its id and clears the
	 * whole object.
	 */
	public static WSEvvoliaDoor.MX_GIFT mGIFT = null;

	/**
	 * Raw event reward string, consumed once by checkGift.
	 */
	public static String mEventData = null; 
	/**
	 * Key of the last event this instance granted; it stops the same event from being granted
	 * twice.
	 */
	public String mEventKey = null;

	public MainMenu()
	{
		mIsOption = false;
		mFrameOption = -1;
	}

	public void createTextures() {
		createTextures(RSRCS);
	}

	@Override
	public void createSprites() {
		createSprites(RSRCS);

		// The Tapjoy, ad and More Games sprites are created only when the network flag is set, and
		// only under their own extra conditions.
		if (GameUtil.IS_NETWORK)
		{
			if (TelecomUtil.isGoogle())
				if (GameUtil.IS_FREE )  		//Tapjoy 
					mUiSprites[UI_MENU_TAPJOY] = SpriteManager.createSprite(mUiScene, R.drawable.ui_btn_tapjoy1, RSRCS[UI_MENU_TAPJOY]);

			if (mAds != null)
			{
				if (mAds.IMAGE != null)
					mUiSprites[UI_MENU_ADS] = SpriteManager.createSprite(mUiScene, mAds.IMAGE, RSRCS[UI_MENU_ADS]);
				else 
					mUiSprites[UI_MENU_ADS] = SpriteManager.createSprite(mUiScene, mAds.IMAGEFILE, RSRCS[UI_MENU_ADS]);
			}	
			if (TelecomUtil.isGoogle())
				if (GameUtil.LANGUAGE != 0) 	//More Games
					mUiSprites[UI_MENU_MORE_GAMES] = SpriteManager.createSprite(mUiScene, R.drawable.ui_mmenu_more_games, RSRCS[UI_MENU_MORE_GAMES]);
		}

		// Runs after the optional sprites exist, so that they are in place before the touch
		// sprites are created.
		createTouchSprite();

	}

	public void openMainMenu() {
		mIsOption = false ;
		// Sets 0 rather than -1, so isOpenOption reports true and actionOption runs its closing
		// branch from the first frame.
		mFrameOption = 0;
		openUI();
	}

	@Override
	protected void setVisible()
	{
		// Shows the two index ranges; setUIAll then corrects what must change on each frame, such
		// as BIRD0_1 and the premium sprites, before appearUI.
		setVisible(UI_MENU_BG, UI_MENU_BIRD0_0, true);
		setVisible(UI_MENU_TEXT_GAME, UI_MENU_OPTION, true);
		setUIAll();
		appearUI();
	}

	public void setPremium()
	{
		mIsPremium = true;
	}

	@Override
	public boolean checkKeyUpPopup(int keyCode)
	{
		// Returns whether the base class handled the key. A back press that closes the gift popup
		// plays sound 15, the same sound as touchPopup's OK.
		boolean IsCheck = false;
		if (super.checkKeyUpPopup(keyCode))
		{
			if (Popup.isPopup(Popup.POPUP_CHECK_GIFT) && keyCode == KeyEvent.KEYCODE_BACK)
				SceneBase.playSoundIndex(15);			         
			IsCheck = true;
		}
		return IsCheck;
	}

	@Override
	protected void keyBack()
	{
		// The back key on the main menu asks to confirm quitting instead of leaving at once.
		Popup.openPopup(Popup.POPUP_CLOSE_GAME,this);	
	}

	@Override
	protected void touchPopup()
	{
		if (Popup.isTouchAction(Popup.TOUCH_ACTION_YES))
		{
			if (Popup.isPopup(Popup.POPUP_CLOSE_GAME))
			{
				// Only a YES on the close-game popup sends handler message 25.
				GameUtil.setHandlerMessage(25, false);
			}
		}						
		else if (Popup.isTouchAction(Popup.TOUCH_ACTION_OK))
		{
			if (Popup.isPopup(Popup.POPUP_CHECK_GIFT))
				SceneBase.playSoundIndex(15);
		}
	}

	/**
	 * Left empty on purpose so the base press handling does nothing here; the press target is
	 * still recorded through mTouchDownUi by checkSpriteTouch.
	 */
	@Override
	protected void touchDown(float x, float y)
	{

	}

	@Override
	protected void touchMove(float x, float y)
	{
		// These targets are hit-tested against fixed RSRCS rectangles rather than sprites, so
		// dragging off the rectangle cancels the press; every other target uses the base
		// behaviour.
		if (mTouchDownUi == UI_MENU_ITEM_GAME || (mTouchDownUi >= UI_MENU_OPTION_HELP && mTouchDownUi <= UI_MENU_OPTION_VIBE))
		{
			if (!SpriteManager.contains(RSRCS[mTouchDownUi], x, y))
				initTouchDatas();
		}
		else
			super.touchMove(x, y);
	}

	@Override
	protected void touchUp(float x, float y)
	{
		// isOption is the panel state this touch asks for. Most buttons leave it false, which
		// closes the panel; the option items keep it true; ads, More Games and any unmatched
		// target keep the current state.
		boolean isOption = false;
		int touchAction = -1;
		int soundIndex = -1;
		switch(mTouchDownUi) 
		{
			case UI_MENU_CAT :
				touchAction = TOUCH_ACTION_GAME;
				soundIndex = 13;
				break;
			case UI_MENU_ITEM_GAME :
				touchAction = TOUCH_ACTION_GAME;
				soundIndex = 1;
				break;
			case UI_MENU_ITEM_RANK :
				touchAction = TOUCH_ACTION_RANKING;
				soundIndex = 1;
				break;

			case UI_MENU_ITEM_TROPHY :
				touchAction = TOUCH_ACTION_TROPHY;
				soundIndex = 1;
				break;

			case UI_MENU_ITEM_STORE :
				touchAction = TOUCH_ACTION_STORE;
				soundIndex = 1;
				break;

			case UI_MENU_OPTION :
				// The option button toggles the panel.
				isOption  = !mIsOption;
				soundIndex = 1;
				break;

			case UI_MENU_OPTION_HELP :
				isOption  = true;
				touchAction = TOUCH_ACTION_HELP;
				soundIndex = 1;
				break;

			case UI_MENU_OPTION_MUSIC :
				isOption  = true;
				GameUtil.mOption.changePlayMusic();
				soundIndex = 1;
				break;

			case UI_MENU_OPTION_SOUND :
				isOption  = true;
				GameUtil.mOption.changePlaySound();
				soundIndex = 1;
				break;

			case UI_MENU_OPTION_VIBE :
				isOption  = true;
				GameUtil.mOption.changeVibrate();
				soundIndex = 1;
				break;

			case UI_MENU_TAPJOY :
				break;
			case UI_MENU_MORE_GAMES :
				{
					isOption = mIsOption;
					soundIndex = 1;
					GameUtil.setHandlerMessage(1024, false);	// MoreGame
				}
				break;
			case UI_MENU_ADS :
				{
					// Records run data 27 for the ad tap before sending the ad handler message.
					SceneBase.mRunner.addRunData(27, 1L, true);
					GameUtil.setHandlerMessage(134217728, false);
					soundIndex = 1;
					isOption = mIsOption;
				}
				break;
			case UI_MENU_BIRD0_0 :
			case UI_MENU_BIRD0_1 :
			case UI_MENU_PREM_PAY :
				{
					soundIndex = 7;
					if ( mUiSprites[UI_MENU_PREM_PAY].isVisible() )
						touchAction = TOUCH_ACTION_PREM_POPUP;
				}
				break;
			case UI_MENU_BIRD1 :
				{
					soundIndex = 8;
				}
				break;
			case UI_MENU_BIRD2 :
				{
					soundIndex = 9;
				}
				break;
			case UI_MENU_BIRD3 :
				{
					soundIndex = 10;
				}
				break;
			case UI_MENU_BIRD4_0 :
				{
					soundIndex = 11;
				}
				break;
			default :
				isOption = mIsOption;
				break;

		}

		// Opening starts the slide at frame 1. Closing a fully slid-out panel (for example at
		// frame 14) clamps it to FRAME_OPTION (10) and sends message 16; a panel still sliding in
		// keeps its frame and reverses from there.
		if (!mIsOption && isOption)
		{
			mIsOption = true;
			mFrameOption = 1;
		}
		else if (mIsOption && !isOption)
		{	
			mIsOption = false;
			if (mFrameOption > FRAME_OPTION)
			{
				mFrameOption = FRAME_OPTION;
				GameUtil.setHandlerMessage(16, false);
			}
		}
		// soundIndex stays -1 for Tapjoy and for unmatched targets.
		SceneBase.playSoundIndex(soundIndex);
		initTouchDatas(touchAction);

	}

	public boolean isOpenOption()
	{
		// The expression is the same as mIsOption || mFrameOption >= 0: the panel is open or still
		// animating.
		return mIsOption || (!mIsOption && mFrameOption >= 0);
	}

	@Override
	protected void initTouchDatas(int touchAction)
	{
		super.initTouchDatas(touchAction);
		// Touch sprites are reset only when a real action was chosen, not for panel toggles or
		// bird taps.
		if (touchAction != -1)
			initTouchSprite();
	}

	@Override
	protected int checkSpriteTouch(float x, float y)
	{
		int index = -1;
		for(int i = 0 ; i < TOUCH_UIS.length ; i ++)
		{
			index = TOUCH_UIS[i];
			// ITEM_GAME has no image of its own (its row id is 0), so it is matched by its
			// rectangle whatever its visibility.
			if (index == UI_MENU_ITEM_GAME)
			{
				if (SpriteManager.contains(RSRCS[index], x, y))
					return index;
			}	
			else if ((index >= UI_MENU_OPTION_HELP && index <= UI_MENU_OPTION_VIBE))
			{											
				// The option items' rectangles are fixed at the fully open position, so they match
				// only while the panel is open and past FRAME_OPTION.
				if (mIsOption && mFrameOption > FRAME_OPTION && SpriteManager.contains(RSRCS[index], x, y))
					return index;
			}
			else
			{
				if (isSpriteTouch(index, x, y))
					return index;
			}				
		}

		return -1;
	}

	public void checkGift()
	{		
		// Nothing is credited until the menu has finished appearing; the reward waits for a later
		// call.
		if (isAppear())
		{
			if (mGIFT != null && mGIFT.GIFT != null)
			{
				// Gift 

				String strRing = mGIFT.GIFT.trim();
				// The text is cleared before parsing so that the same gift is never credited
				// twice, even when its amount is not positive.
				mGIFT.GIFT = null;
				int ring = StringUtil.getIntValue(strRing);				
				if (ring > 0)
				{
					String cmmt = "";
					if (mGIFT.COMMENT != null)
						cmmt = SpriteManager.getBoundString(mGIFT.COMMENT,  Popup.TXT_INFOS[Popup.POPUP_CHECK_GIFT][0], Popup.TEXT_SIZE);
					SceneBase.mRunner.addRing(ring);
					Popup.openPopup(Popup.POPUP_CHECK_GIFT,this, cmmt, StringUtil.setThousandUnit(strRing));
				}
				// Sent whenever gift text was present, whether or not rings were added.
				GameUtil.setHandlerMessage(4194304, false);
			}
			// Event data waits while the gift popup is open, so the two rewards never overlap.
			// Format: key;code,code,...;amount[;comment]. For example, "k1;A,B;500" grants 500
			// rings if the telecom code is A or B.
			if (!Popup.isOpenPopup(this, Popup.POPUP_CHECK_GIFT) && mEventData != null && !"".equals(mEventData))
			{
				// Event Gift
				GameUtil.logD("mEventData : " + mEventData);
				String[] datas = mEventData.split(";");
				// At least a key, a code list and an amount are needed; otherwise the string is
				// dropped.
				if (datas != null && datas.length >= 3)
				{
					if (mEventKey == null || !mEventKey.equals(datas[0]))
					{
						String[] tDatas = datas[1].split(",");
						if (tDatas.length > 0)
						{
							// The device's telecom code must equal one of the listed codes; the
							// first match ends the loop.
							String tCode = TelecomUtil.getCode();
							for(int i = 0 ; i < tDatas.length; i++)
							{
								if (tCode.equals(tDatas[i]))
								{
									// coin 
									mEventKey = datas[0];
									int gift = StringUtil.getIntValue(datas[2]);
									if (gift > 0)
									{
										SceneBase.mRunner.addRing(gift);
										String cmmt = null;
										if (datas.length >= 4)  cmmt = datas[3];
										// An absent or empty fourth field becomes the comment
										// "Event"; any other comment is fitted to the popup text
										// area.
										if (cmmt == null || "".equals(cmmt))  cmmt = "Event";
										else cmmt = SpriteManager.getBoundString(cmmt,  Popup.TXT_INFOS[Popup.POPUP_CHECK_GIFT][0], Popup.TEXT_SIZE);
										Popup.openPopup(Popup.POPUP_CHECK_GIFT, this, cmmt, StringUtil.setThousandUnit(gift));
									}
									break;
								}
							}
						}
					}
				}
				// The event string is cleared whether or not it matched, so each string is handled
				// once.
				mEventData = null;
			}
		}	
	}

	@Override
	public void doAction() {
		// Music player 1 is requested on every frame.
		GameUtil.mOption.playMediaPlayer(1);
		// While the entry animation is running and appearUI reports progress, only the frame
		// counter advances; the full update starts after that.
		if (!isAppear() && appearUI())
			mFrame ++;
		else
		{
			setUIAll();
			super.doAction();
		}

	}

	private void setUIAll()
	{

		Runner runner = SceneBase.mRunner;

		// f cycles from 0 to 23. BIRD0_1 shows for f 0 to 3 and BIRD0_0 for the other 20 frames.
		int f = mFrame % 24;
		boolean boo = f < 4? true : false;
		setVisible(UI_MENU_BIRD0_0, !boo);
		setVisible(UI_MENU_BIRD0_1, boo);

		// Each hatched partner uses its second tile during a staggered four-frame window: bird 1
		// at 20 to 23, bird 2 at 16 to 19, bird 3 at 12 to 15.
		if (runner.getPartner(1).isCompleteHatch())
		{
			boo = f > 19 && f < 24 ? true : false;
			SpriteManager.setTileIndex(mUiSprites[UI_MENU_BIRD1], boo ? 1 : 0, true);
		}
		if (runner.getPartner(2).isCompleteHatch())
		{
			boo = f > 15 && f < 20 ? true : false;
			SpriteManager.setTileIndex(mUiSprites[UI_MENU_BIRD2], boo ? 1 : 0, true);
		}
		if (runner.getPartner(3).isCompleteHatch())
		{
			boo = f > 11 && f < 16 ? true : false;
			SpriteManager.setTileIndex(mUiSprites[UI_MENU_BIRD3], boo ? 1 : 0, true);
		}
		if (runner.getPartner(4).isCompleteHatch())
		{
			setVisible(UI_MENU_BIRD4_0, true);
			// BIRD4_1 gets the window 8 to 11 as its flag, and its tile switches at 10; for
			// example f=9 gives tile 0, and f=10 gives tile 1.
			boo = f > 7 && f < 12 ? true : false;
			SpriteManager.setTileIndex(mUiSprites[UI_MENU_BIRD4_1], f < 10 ? 0 : 1, boo);
		}

		boo = false;
		if (mTouchDownUi == UI_MENU_ITEM_GAME || mTouchDownUi == UI_MENU_CAT)
			boo = true;
		// While the game or cat is pressed, tile 1 is held; otherwise tile 0 is flagged on for the
		// first four of every eight frames.
		setTileUi(UI_MENU_TEXT_GAME, boo ? 1 : 0, boo || mFrame % 8 < 4);

		setTouchTile(UI_MENU_ITEM_RANK);
		setTouchTile(UI_MENU_ITEM_TROPHY);
		setTouchTile(UI_MENU_ITEM_STORE);

		// Option 
		actionOption();
		setTouchTile(UI_MENU_OPTION);

		// New Trophy

		boo = runner.isNewAnyCmpltTrophy();
		SpriteManager.setAnimateSprite(mUiSprites[UI_MENU_ITEM_TROPHY_NEW], 80, boo);

		// Frames since the shared appear animation ended; the side widgets start only after it.
		int appFame = mFrame - SpriteAnimate.getAppearFrame();
		if (appFame > 0)
		{
			if (mUiSprites[UI_MENU_ADS] != null)
			{
				// Once the slide-in animation returns false, the ad switches to normal touch
				// handling.
				if (!SpriteAnimate.animate(mUiSprites[UI_MENU_ADS], RSRCS[UI_MENU_ADS], appFame))
					setTouchUiNoTile(UI_MENU_ADS);
			}
			if (mUiSprites[UI_MENU_FREE_CHARGE] != null)
			{
				setVisible(UI_MENU_FREE_CHARGE, true);
				if (!SpriteAnimate.animate(mUiSprites[UI_MENU_FREE_CHARGE], RSRCS[UI_MENU_FREE_CHARGE], appFame))
					setTouchTile(UI_MENU_FREE_CHARGE);
			}
			if (mUiSprites[UI_MENU_TNK_CHARGE] != null)
			{
				setVisible(UI_MENU_TNK_CHARGE, true);
				if (!SpriteAnimate.animate(mUiSprites[UI_MENU_TNK_CHARGE], RSRCS[UI_MENU_TNK_CHARGE], appFame))
					setTouchTile(UI_MENU_TNK_CHARGE);
			}
			if (mUiSprites[UI_MENU_TAPJOY] != null)
			{
				setVisible(UI_MENU_TAPJOY, false);
			}
			if (mUiSprites[UI_MENU_MORE_GAMES] != null)
			{
				mUiSprites[UI_MENU_MORE_GAMES].setVisible(true);
			}
		}

		// Both premium sprites are hidden on every frame.
		mUiSprites[UI_MENU_PREM_PAY].setVisible(false);
		mUiSprites[UI_MENU_PREM_MARK].setVisible(false);

	}

	public void actionOption()
	{
		if (isOpenOption())
		{
			if (mIsOption)
			{
				// Opening plays forward from mFrameOption and advances it while the animation
				// reports progress.
				if (SpriteAnimate.animate(mUiSprites[UI_MENU_OPTION_BG], RSRCS[UI_MENU_OPTION_BG], mFrameOption))
					mFrameOption++;
			} 
			else if (SpriteAnimate.animate(mUiSprites[UI_MENU_OPTION_BG], RSRCS[UI_MENU_OPTION_BG], 80, FRAME_OPTION, FRAME_OPTION - mFrameOption))
				mFrameOption--;
			actionOptionUnit();
		}
	}

	private void actionOptionUnit()
	{
		// The help button image appears only while it is pressed.
		setVisible(UI_MENU_OPTION_HELP, mTouchDownUi == UI_MENU_OPTION_HELP);
		// The off overlays follow the panel's current Y so they slide with it.
		final float optionBGY = mUiSprites[UI_MENU_OPTION_BG].getY();

		setPositionOptionItem(UI_MENU_OPTION_MUSIC, optionBGY, GameUtil.mOption.isPlayMusic());
		setPositionOptionItem(UI_MENU_OPTION_SOUND, optionBGY, GameUtil.mOption.isPlaySound());
		setPositionOptionItem(UI_MENU_OPTION_VIBE, optionBGY, GameUtil.mOption.isVibrate());
	}

	private void setPositionOptionItem(int index, float optionBGY, boolean isOn)
	{
		// While pressed, the item shows the state a release will switch to. For example, music is
		// on, the button is held, and so the off overlay appears.
		if (mTouchDownUi == index)
			isOn = !isOn;
		if (!isOn)
			SpriteManager.setSpritePosY(mUiSprites[index + 1], RSRCS[index + 1][2] + optionBGY);
		setVisible(index + 1, !isOn);
	}

	public static long getGiftID()
	{
		// Returns 0 when no gift is pending.
		long gid = 0;
		if (MainMenu.mGIFT != null)
		{									
			gid = MainMenu.mGIFT.GIFTID;	
			MainMenu.mGIFT = null;
		}
		return gid;
	}
}
