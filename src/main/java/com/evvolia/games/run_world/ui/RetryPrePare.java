/*
 * Drives the pre-run preparation screen. On it the player picks one of five partner birds, equips
 * items from a row of eight shown four at a time, then starts the run or goes to the store.
 * createSprites builds every shape from the tables below, and openPrepare resets equipment and
 * scrolling before opening the UI. setVisible shows the fixed parts, then setUIAll redraws
 * partners and items, and each doAction frame either advances the appear animation or calls
 * setUIAll again, so touchUp changes show on the next frame. The scroll offset and shape arrays
 * are static, so every instance shares them.
 */
package com.evvolia.games.run_world.ui;

import com.evvolia.games.run_world.R;
import com.evvolia.games.run_world.objects.Item;
import com.evvolia.games.run_world.objects.Partner;
import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.games.run_world.scenes.SceneBase;
import com.evvolia.games.run_world.scenes.maps.MapManager;
import com.evvolia.games.run_world.scenes.sprites.SpriteAnimate;
import com.evvolia.games.run_world.scenes.sprites.SpriteManager;

import org.anddev.andengine.entity.shape.Shape;

public class RetryPrePare extends UI {
	public static final int UI_NUM_RING = 4;
	
	public static final int UI_ITEM_NO_HAVE00 = 20;
	public static final int UI_ITEM_NO_HAVE01 = 21;
	public static final int UI_ITEM_NO_HAVE02 = 22;
	public static final int UI_ITEM_NO_HAVE03 = 23;
	public static final int UI_BTN_STORE = 24;
	public static final int UI_BTN_START = 25;
	public static final int UI_RING_BG = 26;

	public static final int UI_BIRD_BG00 = 0;
	public static final int UI_BIRD_BG01 = 1;
	public static final int UI_BIRD_BG02 = 2;
	public static final int UI_BIRD_BG03 = 3;
	public static final int UI_BIRD_BG04 = 4;
	public static final int UI_BIRD_EQUIP = 5;
	public static final int UI_ITEM_ARROW_LEFT = 6;
	public static final int UI_ITEM_ARROW_RIGHT = 7;
	public static final int UI_ITEM_UNIT00 = 8;
	public static final int UI_ITEM_UNIT01 = 9;
	public static final int UI_ITEM_UNIT02 = 10;
	public static final int UI_ITEM_UNIT03 = 11;
	public static final int UI_ITEM_UNIT04 = 12;
	public static final int UI_ITEM_UNIT05 = 13;
	public static final int UI_ITEM_UNIT06 = 14;
	public static final int UI_ITEM_UNIT07 = 15;
	public static final int UI_ITEM_EQUIP00 = 16;
	public static final int UI_ITEM_EQUIP01 = 17;
	public static final int UI_ITEM_EQUIP02 = 18;
	public static final int UI_ITEM_EQUIP03 = 19;
	
	public static final int TOUCH_ACTION_START = 0;
	public static final int TOUCH_ACTION_STORE = 1;
	
 	/**
 	 * Each row is drawable, x, y, width, height and an optional flag. The UI_ constants above
 	 * index this table directly, so row order must match them: rows 0 to 26 run from UI_BIRD_BG00
 	 * to UI_RING_BG.
 	 */
 	public static final int[][] RSRCS = {
			{ R.drawable.ui_unit_bg,	140, 	160, 	102,	105 },		// UI_BIRD_BG00,
			{ R.drawable.ui_unit_bg,	250, 	160, 	102,	105 },		// UI_BIRD_BG01,
			{ R.drawable.ui_unit_bg,	360, 	160, 	102,	105 },		// UI_BIRD_BG02,
			{ R.drawable.ui_unit_bg,	470, 	160, 	102,	105 },		// UI_BIRD_BG03,
			{ R.drawable.ui_unit_bg,	580, 	160, 	102,	105 },		// UI_BIRD_BG04,
			{ R.drawable.ui_unit_equip,	-3, 	-2, 	106,	107 },		// UI_BIRD_EQUIP,
		
			{ R.drawable.ui_store_bird_arrow00,	100, 	300, 	162,	74,	33554690 },				// UI_ITEM_ARROW_LEFT,
			{ R.drawable.ui_store_bird_arrow01,	635, 	300, 	162,	74,	33554690 },				// UI_ITEM_ARROW_RIGHT,
		
			{ R.drawable.ui_store_item_grass00,	190, 	280, 	102,	105 },	// UI_ITEM_UNIT00,
			{ R.drawable.ui_store_item_grass01,	300, 	280, 	102,	105 },	// UI_ITEM_UNIT01,
			{ R.drawable.ui_store_item_wing00,	410, 	280, 	102,	105 },	// UI_ITEM_UNIT02,
			{ R.drawable.ui_store_item_wing01,	520, 	280, 	102,	105 },	// UI_ITEM_UNIT03,
			{ R.drawable.ui_store_item_pocket00,	630, 	280, 	102,	105 },	// UI_ITEM_UNIT04,
			{ R.drawable.ui_store_item_pocket01,	740, 	280, 	102,	105 },	// UI_ITEM_UNIT05,
			{ R.drawable.ui_store_item_life02,	850, 	280, 	102,	105 },	// UI_ITEM_UNIT06,
			{ R.drawable.ui_store_item_life01,	960, 	280, 	102,	105 },	// UI_ITEM_UNIT07,
			
			{ R.drawable.ui_unit_equip,	187, 	278, 	106,	107 },		// UI_ITEM_EQUIP00,
			{ R.drawable.ui_unit_equip,	297, 	278, 	106,	107 },		// UI_ITEM_EQUIP01,
			{ R.drawable.ui_unit_equip,	407, 	278, 	106,	107 },		// UI_ITEM_EQUIP02,
			{ R.drawable.ui_unit_equip,	517, 	278, 	106,	107 },		// UI_ITEM_EQUIP03,
			
			{ R.drawable.ui_item_no,	190, 	280, 	104,	104 },			// UI_ITEM_NO_HAVE00,
			{ R.drawable.ui_item_no,	300, 	280, 	104,	104 },			// UI_ITEM_NO_HAVE01,
			{ R.drawable.ui_item_no,	410, 	280, 	104,	104 },			// UI_ITEM_NO_HAVE02,
			{ R.drawable.ui_item_no,	520, 	280, 	104,	104 },			// UI_ITEM_NO_HAVE03,
				
			{ R.drawable.ui_btn_go_store,	155, 	390, 	424,	72,		33554690 },			// UI_BTN_STORE,
			{ R.drawable.ui_btn_game_start,	430, 	390, 	424,	72,		33554690 },			// UI_BTN_START,
	
			{ R.drawable.ui_store_have_ring_bg,	0, 	0, 	270,	62 },			// UI_RING_BG,
	};

 	/**
 	 * Each bird is drawn 4 px right of and 14 px above its background slot; for example, slot 0 at
 	 * (140,160) gives (144,146).
 	 */
 	public static final int[][] BIRD_POSITIONS = {
 			{ 144, 	146 },
 			{ 254, 	146 },
 			{ 364, 	146 },
 			{ 474, 	146 },
 			{ 584, 	146 }
 	};

	/**
	 * Only these ids are hit-tested, so the equip frames, no-have overlays and ring background
	 * never receive touches.
	 */
	public static final int[] TOUCH_UIS = {
    	UI_BIRD_BG00, UI_BIRD_BG01, UI_BIRD_BG02, UI_BIRD_BG03, UI_BIRD_BG04,
    	UI_ITEM_ARROW_LEFT, UI_ITEM_ARROW_RIGHT, 
    	UI_ITEM_UNIT00, UI_ITEM_UNIT01, UI_ITEM_UNIT02, UI_ITEM_UNIT03, 
    	UI_ITEM_UNIT04, UI_ITEM_UNIT05, UI_ITEM_UNIT06, UI_ITEM_UNIT07, 
    	UI_BTN_START, 
     	UI_BTN_STORE, 
    };

	/**
	 * The second row has no drawable and is a rectangle inset 20 px on each side from the first
	 * (97-77 and 148-128); createSprites tints it.
	 */
	public static final int[][] RSRCS_BG = { 
		{ R.drawable.ui_result_bg, 		77, 128, 657, 351 },	// BG
		{ 0, 	97, 	148, 				615,	310, SpriteManager.FLAG_RECT },// BG
	};

	public static final int[] RSRC_NUMS = {
		R.drawable.ui_result_num_ring, 
		15, 80, 230, 28, 50331914,
	};
	
	/**
	 * Four item slots show at once, so with eight items mItemFirst ranges from 0 to 4, and at 4 it
	 * shows items 4 to 7.
	 */
	public static final int COUNT_VIEW_ITEM = 4;
	public static final int UI_NUM_ITEM_CNT = 0;

	/**
	 * Index of the leftmost visible item; openPrepare resets it to 0.
	 */
	private static int mItemFirst;
	private static Shape[] mBgSprites = null;
	private static Shape[][] mUiNumSprites = null;

	public void createTextures() {
		createTextures(RSRCS_BG);
	}
	
	@Override
	public void createSprites() {
		mBgSprites = SpriteManager.createSprites( mUiScene, RSRCS_BG, false );
		SpriteManager.setSpriteColor(mBgSprites[1], 0xfffff3b9);
				
		mUiSprites = SpriteManager.createSprites( mUiScene, RSRCS, 0.0f, 0.0f );
		// nums
		mUiNumSprites = new Shape[5][];
		for(int i=0; i<mUiNumSprites.length; i++) {
			if( i == UI_NUM_RING )
				mUiNumSprites[i] = SpriteManager.createNumSprite( mUiScene, RSRC_NUMS, 10, RSRCS[UI_RING_BG][1], RSRCS[UI_RING_BG][2]-62 );
			else
				mUiNumSprites[i] = SpriteManager.createNumSprite( mUiScene, RSRC_NUMS, 4, RSRCS[i+UI_ITEM_UNIT00][1], RSRCS[i+UI_ITEM_UNIT00][2] );
		}

		createTouchSprite();
	}
	
	@Override
	public void clearSprites() {
		// After this, createSprites must run again before setVisible or doAction, because both
		// index these arrays.
		super.clearSprites();
		SpriteManager.clearShapes( mBgSprites );
		mBgSprites = null;
		SpriteManager.clearShapes( mUiNumSprites );
		mUiNumSprites = null;
	}
	
	public void openPrepare() {
		// Equipped items are reinitialised and scrolling returns to the first item each time the
		// screen opens.
		SceneBase.mRunner.getItem().initEquipItems();
		mItemFirst = 0; // item first
		openUI();										// open ui
	}
	
	public void closePrepare() {
		super.closeUI();
		MissionUI.visibleMissionAll( false );
	}
	
	@Override
	protected void setVisible() {
		mBgSprites[0].setVisible( true );	// bg
		mBgSprites[1].setVisible( true );	// bg

		setVisible( UI_BIRD_BG00, UI_BIRD_BG04, true );	// UI_BIRD_BG00 ~ UI_BIRD_BG04
		// Covers ids 24 to 26: the store button, the start button and the ring background.
		setVisible( UI_BTN_STORE, UI_RING_BG, true );	// BTN

		BirdUI.attatchSprites( mUiScene, mUiScene.getChildCount()-1, BIRD_POSITIONS );
		
		// The mission condition and text are set only when the map is of the TRY_MAIN type.
		if( isViewMission() ) {
			SceneBase.mMapManager.setMainMissionCondition( SceneBase.mRunner );
			MissionUI.setMissionTxt( SceneBase.mMapManager.getMainMissionTxt() );
		}
		SpriteManager.setNumSprites( mUiNumSprites[UI_NUM_RING], SceneBase.mRunner.getRing(), 2 );
		setUIAll(); // set all ui
		appearUI();										// visible up ui
	}
	
	@Override
	protected void touchPopup() {
	}

	@Override
	protected void touchDown(float fx, float fy) {
	}

	@Override
	protected void touchUp(float fx, float fy) {
		Runner runner = SceneBase.mRunner;
		int action = -1;
		// mTouchDownUi holds the id hit on touch down, and the switch acts on it at release.
		switch (mTouchDownUi) {
		case UI_BIRD_BG00: case UI_BIRD_BG01: case UI_BIRD_BG02: case UI_BIRD_BG03: case UI_BIRD_BG04: 		// bird part
			// Partner ids equal the UI_BIRD_BG ids because UI_BIRD_BG00 is 0.
			runner.setPartner( mTouchDownUi );
			break;

		case UI_ITEM_ARROW_LEFT:
			// Scrolling is bounded here and again inside itemScroll, and the click sound still
			// plays at either end of the range.
			if( mItemFirst > 0 )
				itemScroll( true );
			SceneBase.playSoundIndex( 1 );
			break;
		case UI_ITEM_ARROW_RIGHT:
			if( mItemFirst < COUNT_VIEW_ITEM )
				itemScroll( false );
			SceneBase.playSoundIndex( 1 );
			break;

		case UI_ITEM_UNIT00: case UI_ITEM_UNIT01: case UI_ITEM_UNIT02:	// item part
		case UI_ITEM_UNIT03: case UI_ITEM_UNIT04: case UI_ITEM_UNIT05: case UI_ITEM_UNIT06:
		case UI_ITEM_UNIT07: 
			// Subtracting UI_ITEM_UNIT00 gives item id 0 to 7, the same index doItem passes to
			// getItemCnt.
			runner.setEquipItem( mTouchDownUi-UI_ITEM_UNIT00 );
			break;

		case UI_BTN_START:
			action = TOUCH_ACTION_START;
			// Only start closes the screen; store just reports its action.
			closePrepare();
			SceneBase.playSoundIndex( 2 );
			break;
		case UI_BTN_STORE:	
			action = TOUCH_ACTION_STORE;
			SceneBase.playSoundIndex( 2 );
			break;
		}
		// Runs on every release, with action left at -1 for anything but the two buttons.
		initTouchDatas( action );
	}

	@Override
	protected int checkSpriteTouch(float fx, float fy) {
		return checkSpriteTouch( TOUCH_UIS, fx, fy );
	}
	
	private void itemScroll( boolean isLeft ) {
		if( isLeft ) {
			if( mItemFirst > 0 )
				mItemFirst--;
		} 
		else {
			if( mItemFirst < COUNT_VIEW_ITEM )
				mItemFirst++;
		}
	}
	
	/**
	 * Opens the screen and returns true only when the UI scene is hidden; if the scene is visible
	 * it returns false and changes nothing.
	 */
	public boolean isFirst() {
		boolean ret = false;
		if( !mUiScene.isVisible() ) {
			openPrepare();
			ret = true;
		}

		return ret;
	}

	private boolean isViewMission() {
		return SceneBase.mMapManager.isMapTryType(MapManager.TRY_MAIN);
	}

	@Override 
	public void doAction() {
		// While isAppear() is false and appearUI() returns true, the mission panel follows the
		// appear animation through mFrame. Otherwise the state is redrawn and the base class
		// handles the frame.
		if( !isAppear() && appearUI() ) {
			if( isViewMission() )
				MissionUI.appearMission( mFrame, SpriteAnimate.getAppearFrame() );
			mFrame++;
		}
		else {
			setUIAll();
			super.doAction();
		}
	}
	
	private void setUIAll() {
		Runner runner = SceneBase.mRunner;
		for( int i=0; i<Runner.COUNT_PARTNER; i++ )
			doPartner( runner, i );
		doItem( runner.getItem() );
		setTouchTile( UI_BTN_START );
		setTouchTile( UI_BTN_STORE );
	}
	
	private void doPartner( Runner runner, int id ) {
		Partner part = runner.getPartner( id );
		boolean isCurPart = part == runner.getPartner();
		if( isCurPart ) {
			// The equip frame is offset (-3,-2) from the chosen slot; for example, id 2 lands at
			// (357,158).
			float dis_x = RSRCS[UI_BIRD_BG00+id][1] + RSRCS[UI_BIRD_EQUIP][1];
			float dis_y = RSRCS[UI_BIRD_BG00+id][2] + RSRCS[UI_BIRD_EQUIP][2];

			mUiSprites[UI_BIRD_EQUIP].setVisible( true );
			mUiSprites[UI_BIRD_EQUIP].setPosition(dis_x, dis_y);
		}
		
		// Unhatched partners are drawn as eggs, and only hatched ones pass through
		// setTouchUiNoTile.
		if( !part.isCompleteHatch() )
			BirdUI.doPartnerEgg( part, mFrame );
		else {
			BirdUI.doPartnerBird( part, mFrame, isCurPart );
			setTouchUiNoTile( UI_BIRD_BG00+id );
		}
	}
	
	private void doItem( Item item ) {
		int i;
		int first = mItemFirst;
		int last = first + COUNT_VIEW_ITEM;
		// left right
		if( first > 0 ) setVisible( UI_ITEM_ARROW_LEFT, true );	// left
		else 			setVisible( UI_ITEM_ARROW_LEFT, false );	
		if( first < COUNT_VIEW_ITEM ) setVisible( UI_ITEM_ARROW_RIGHT, true );	// right
		else 		  	  setVisible( UI_ITEM_ARROW_RIGHT, false );
		
		Shape ui;
		boolean visible;
		int index, cnt;
		float dis_x = RSRCS[UI_ITEM_UNIT00][1];
		// The step between slots is 300-190 = 110 px. Moving the row start left by first steps
		// puts item first at x 190; for example, first 2 places item 0 at -30 and item 2 at 190.
		int dis = RSRCS[UI_ITEM_UNIT01][1] - RSRCS[UI_ITEM_UNIT00][1];
		dis_x += -first * dis;
		// Loops over all eight items (15-8+1), positioning hidden ones too.
		for( i=0; i<UI_ITEM_UNIT07-UI_ITEM_UNIT00+1; i++) {
			if( i < first || i >= last ) {
				visible = false;
			} else {
				visible = true;
				// index is the visible slot 0 to 3. It picks the overlay, equip frame and count
				// sprites, which stay at fixed slot positions.
				index = i - first;
				cnt = item.getItemCnt( i );
				boolean isVisibleEquip = false;
				// An item with a count of zero or less shows the no-have overlay and hides its
				// count, and its equip frame is never shown.
				if( cnt <= 0 ) {
					setVisible( index+UI_ITEM_NO_HAVE00, true );
					SpriteManager.setVisibleSprites( mUiNumSprites[index+UI_NUM_ITEM_CNT], false );
				}
				else {
					setVisible( index+UI_ITEM_NO_HAVE00, false );
					
					isVisibleEquip = item.isEquipItem( i );
					setTouchUiNoTile( i+UI_ITEM_UNIT00  );
					SpriteManager.setNumSprites( mUiNumSprites[index+UI_NUM_ITEM_CNT], cnt, 2 );
				}
				setVisible( index+UI_ITEM_EQUIP00, isVisibleEquip );
			}

			ui = mUiSprites[UI_ITEM_UNIT00+i];
			SpriteManager.setSpritePosX( ui, dis_x );

			// Calls the base two-argument setVisible rather than this class's override.
			super.setVisible( UI_ITEM_UNIT00+i, visible );
			dis_x += dis;
		}
	}
	
	@Override
	protected void setVisible( int uiId, boolean visible ) {
		// Every visibility change made through this class passes TOUCH_UIS along.
		super.setVisible( uiId, visible, TOUCH_UIS );
	}
}
