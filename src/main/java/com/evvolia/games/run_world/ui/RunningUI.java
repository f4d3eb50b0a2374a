/*
 * Draws and updates the heads-up display of the running stage, and turns screen touches into
 * actions the game polls for. All state is static, so there is a single HUD at a time.
 * createTextures must run first to build the child scene, then createSprites builds every sprite
 * into it from the resource tables, and clearSprites drops them all again. Each game tick,
 * doAction advances time and distance, then refreshes buttons, hearts, gauges, numbers, mission
 * status, the fever button, the start countdown, the speed-up text and the tutorial. Separately,
 * checkTouch(TouchEvent) fills three touch slots and sets action bits that callers read once
 * through isTouchAction(int).
 */
package com.evvolia.games.run_world.ui;

import android.graphics.Color;

import com.evvolia.games.run_world.R;
import com.evvolia.games.run_world.gamedatas.Mission;
import com.evvolia.games.run_world.objects.Item;
import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.games.run_world.scenes.SceneBase;
import com.evvolia.games.run_world.scenes.sprites.SpriteAnimate;
import com.evvolia.games.run_world.scenes.sprites.SpriteManager;
import com.evvolia.util.GameUtil;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;

public class RunningUI {
	/**
	 * Run-state flow: setRunReady sets READY, setRunStart moves READY to START to START_END, and
	 * isRunStartEnd moves START_END to RUN. TUTORIAL is left by setTutorial once enough touches
	 * have been counted.
	 */
	public static final int RUN_STATE_NONE = -1;
	public static final int RUN_STATE_READY = 0;
	public static final int RUN_STATE_START = 1;
	public static final int RUN_STATE_START_END = 2;
	public static final int RUN_STATE_RUN = 3;
	public static final int RUN_STATE_TUTORIAL = 4;

	/**
	 * Indices into RSRC_NUMS and mUiNumSprites, a separate numbering from the UI_ sprite indices.
	 */
	public static final int UI_NUM_SCORE = 0;
	public static final int UI_NUM_MOVE_DST = 1;
	public static final int UI_NUM_MISSION0 = 2;
	public static final int UI_NUM_MISSION1 = 3;
	public static final int UI_NUM_FEVER_COMBO = 4;

	/**
	 * Every UI_ value is a row number in RSRCS and an index into mUiSprites. Reordering RSRCS
	 * means renumbering these. Range loops such as UI_SPEED_UP00..UI_SPEED_UP07 and
	 * UI_MISSION_STATUS_COMPLETE..UI_TUTORIAL_TOUCH depend on the rows staying contiguous.
	 */
	public static final int UI_MENU=6;
	public static final int UI_MOVE_DST_M=22;
	public static final int UI_FEVER_FULL_BTN1=26;
	public static final int UI_FEVER_FULL_BTN2=27;

	public static final int UI_CTRL_BTN00=0;
	public static final int UI_CTRL_BTN10=1;
	public static final int UI_CTRL_BTN11=2;
	public static final int UI_CTRL_BTN12=3;
	public static final int UI_CTRL_BTN13=4;
	public static final int UI_CTRL_BTN14=5;
	public static final int UI_ICON_ITEM0=7;
	public static final int UI_ICON_ITEM1=8;
	public static final int UI_ICON_ITEM2=9;
	public static final int UI_GAUGE_ENERGY=13;
	public static final int UI_GAUGE_ENERGY_UP0=14;
	public static final int UI_GAUGE_ENERGY_UP1=15;
	public static final int UI_ICON_PARTNER0=16;
	public static final int UI_ICON_PARTNER1=17;
	public static final int UI_ICON_PARTNER2=18;
	public static final int UI_ICON_PARTNER3=19;
	public static final int UI_ICON_PARTNER4=20;
	public static final int UI_SCORE=21;
	public static final int UI_FEVER_TXT_X=28;
	public static final int UI_MISSION_STATUS_TEXT=29;
	public static final int UI_MISSION_STATUS_SLASH=30;
	public static final int UI_MISSION_STATUS_COMPLETE=31;
	public static final int UI_MISSION_STATUS_COMPLETE_EFFECT=32;
	public static final int UI_MISSION_STATUS_FAIL=33;
	public static final int UI_SPEED_UP00=34;
	public static final int UI_SPEED_UP01=35;
	public static final int UI_SPEED_UP02=36;
	public static final int UI_SPEED_UP03=37;
	public static final int UI_SPEED_UP04=38;
	public static final int UI_SPEED_UP05=39;
	public static final int UI_SPEED_UP06=40;
	public static final int UI_SPEED_UP07=41;
	public static final int UI_TUTORIAL_BIRD00=42;
	public static final int UI_TUTORIAL_BIRD01=43;
	public static final int UI_TUTORIAL_BIRD02=44;
	public static final int UI_TUTORIAL_BIRD03=45;
	public static final int UI_TUTORIAL_BIRD04=46;
	public static final int UI_TUTORIAL_FEVER=47;
	public static final int UI_TUTORIAL_JUMP=48;
	public static final int UI_TUTORIAL_SCORE=49;
	public static final int UI_TUTORIAL_ENERGY=50;
	public static final int UI_TUTORIAL_PAUSE=51;
	public static final int UI_TUTORIAL_TOUCH=52;
	public static final int UI_GAUGE_FEVER_BG=23;
	public static final int UI_GAUGE_FEVER_TXT=24;
	public static final int UI_GAUGE_FEVER_BAR=25;
	public static final int UI_GAUGE_ENERGY_BG0=10;
	public static final int UI_GAUGE_ENERGY_BG1=11;
	public static final int UI_GAUGE_ENERGY_EMP=12;
	public static final int UI_NONE=-1;

	/**
	 * Fever button states; NONE, APPEAR, BTN and BTN_DOWN as 0 to 2 double as the first index into
	 * FRAME_EFFECTS.
	 */
	public static final int FEVER_STATE_NONE =-1;
	public static final int FEVER_STATE_BTN_APPEAR = 0;
	public static final int FEVER_STATE_BTN = 1;
	public static final int FEVER_STATE_BTN_DOWN = 2;

	/**
	 * Each row is resource, x, y, w, h, and some rows carry a sixth value that is handed to
	 * SpriteManager and not read here. setPosition and setGauge treat x and y as the base
	 * position, and setGaugeEnergy reads w as the base bar width.
	 */
	public static final int[][] RSRCS = {
		//resource,x,y,w,h
		{R.drawable.ui_run_ctrl_btn00,50,370,330,88,
			33554691
		},
		{R.drawable.ui_run_ctrl_btn10,640,370,330,88,
			33554691
		},
		{R.drawable.ui_run_ctrl_btn11,640,370,330,88,
			33554691
		},
		{R.drawable.ui_run_ctrl_btn12,640,370,330,88,
			33554691
		},
		{R.drawable.ui_run_ctrl_btn13,640,370,330,88,
			33554691
		},
		{R.drawable.ui_run_ctrl_btn14,640,370,330,88,
			33554691
		},
		{R.drawable.ui_run_menu_btn,0,0,96,47,
			33554690
		},
		{R.drawable.ui_run_icon_item00,46,32,33,34},
		{R.drawable.ui_run_icon_item01,86,32,33,34},
		{R.drawable.ui_run_icon_item02,126,32,33,34},
		{R.drawable.ui_run_gauge_energy00,31,66,147,21},
		{R.drawable.ui_run_gauge_energy01,177,66,8,21},
		{R.drawable.ui_run_gauge_energy_emp,30,71,149,7},
		{R.drawable.ui_run_gauge_energy10,30,70,149,10},
		{R.drawable.ui_run_gauge_up00,-30,24,65,40},
		{R.drawable.ui_run_gauge_up01,-21,35,47,29},
		{R.drawable.ui_run_icon_partner00,0,45,44,47},
		{R.drawable.ui_run_icon_partner01,0,45,37,48},
		{R.drawable.ui_run_icon_partner02,0,45,35,44},
		{R.drawable.ui_run_icon_partner03,0,45,37,44},
		{R.drawable.ui_run_icon_partner04,0,45,39,45},
		{R.drawable.ui_run_txt_score,600,80,30,35},
		{R.drawable.ui_run_txt_dst,770,90,27,23},
		{R.drawable.ui_run_gauge_fever00,274,434,252,22},
		{R.drawable.ui_run_gauge_fever_txt,375,435,98,19,
			101712130},
		{R.drawable.ui_run_gauge_fever01,276,437,248,15},
		{R.drawable.ui_run_btn_fever00,331,382,123,94},
		{R.drawable.ui_run_btn_fever01,334,390,115,91},
		{R.drawable.ui_txt_x,456,383,55,60},
		{R.drawable.ui_run_txt_mission,10,82,57,35},
		{R.drawable.ui_run_slash_mission,0,114,21,29},
		{R.drawable.ui_run_mission_cmplt,15,87,113,57},
		{R.drawable.ui_run_mission_cmplt_effect,-5,32,676,164,
			100663556},
		{R.drawable.ui_run_mission_fail,15,87,399,57,
			100663555},
		{R.drawable.ui_run_speedup_txt00,25,128,50,50},
		{R.drawable.ui_run_speedup_txt01,57,129,55,47},
		{R.drawable.ui_run_speedup_txt02,98,128,50,50},
		{R.drawable.ui_run_speedup_txt02,135,128,50,50},
		{R.drawable.ui_run_speedup_txt03,171,128,52,48},
		{R.drawable.ui_run_speedup_txt04,222,122,57,58},
		{R.drawable.ui_run_speedup_txt05,278,135,52,32},
		{R.drawable.ui_run_speedup_txt06,327,123,36,52},
		{R.drawable.ui_tutorial_run00,553,253,241,149},
		{R.drawable.ui_tutorial_run01,553,253,241,149},
		{R.drawable.ui_tutorial_run02,553,253,241,149},
		{R.drawable.ui_tutorial_run03,553,253,241,149},
		{R.drawable.ui_tutorial_run04,553,253,241,149},
		{R.drawable.ui_tutorial_run10,267,299,265,140},
		{R.drawable.ui_tutorial_run11,24,270,225,119},
		{R.drawable.ui_tutorial_run12,486,100,255,97},
		{R.drawable.ui_tutorial_run13,180,80,257,115},
		{R.drawable.ui_tutorial_run15,6,33,172,92},
		{R.drawable.ui_txt_touch,222,210,353,50},
	};
	/**
	 * Bit flags OR'ed into mTouchAction, so several can be pending at once; each is cleared
	 * separately when read.
	 */
	public static final int TOUCH_ACTION_NONE = 0;
	public static final int TOUCH_ACTION_RUNNER = 0x00001;
	public static final int TOUCH_ACTION_PARTNER = 0x00002;
	public static final int TOUCH_ACTION_FEVER = 0x00004;
	public static final int TOUCH_ACTION_MENU = 0x00008;
	/**
	 * Hit-tested in this order by checkSpriteTouch, and the first hit wins, so the menu button
	 * takes priority over the fever buttons where they overlap.
	 */
	public static final int[] TOUCH_UIS = {
		UI_MENU,UI_FEVER_FULL_BTN1,UI_FEVER_FULL_BTN2,
	};

	/**
	 * The two mission rows share one resource; the x of the second is replaced each tick by
	 * setMissionStatus so it follows the slash.
	 */
	public static final int[][] RSRC_NUMS = {
		//resource,x,y,w,h
		{R.drawable.ui_run_num_score,390,85,220,27,
			50331914
		},
		{R.drawable.ui_run_num_dst,560,85,220,27,
			50331914
		},
		{R.drawable.ui_run_num_mission,10,114,230,27,
			50331914
		},
		{R.drawable.ui_run_num_mission,0,114,230,27,
			50331914
		},
		{R.drawable.ui_num_fever,495,385,480,54,
			50331914
		},
	};

	/**
	 * One row serves all ten hearts; createSprites shifts each copy right by the widths of the
	 * hearts before it.
	 */
	public static final int[] RSRC_HEARTS={
		R.drawable.ui_run_life_heart,50,5,56,27,
		50331906
	};

	/**
	 * Index the second level of RSRCS_EFFECT_BTN and mEffectBtnSprites, and the pending flags in
	 * mIsEffectBtns.
	 */
	public static final int EFFECT_BTN_FEVER = 0;
	public static final int EFFECT_BTN_RUNNER = 1;
	public static final int EFFECT_BTN_PARTNER = 2;

	/**
	 * Rows referenced by the first value of each FRAME_EFFECTS entry; row 4 is the button drawn
	 * during BTN and DOWN.
	 */
	public static final int[][] RSRCS_EFFECT_FEVER={
		{R.drawable.ui_run_btn_fever_appear00,198,307,386,173},
		{R.drawable.ui_run_btn_fever_appear01,222,323,338,157},
		{R.drawable.ui_run_btn_fever_appear02,245,338,292,142},
		{R.drawable.ui_run_btn_fever_appear03,288,364,207,116},
		{R.drawable.ui_run_btn_fever02,362,357,63,44}
	};
	/**
	 * FRAME_EFFECTS[type][step] lists the sprites of one animation step as {row in
	 * RSRCS_EFFECT_FEVER, dx, dy}. The BTN steps bounce row 4 down by 0, 10, 20 and 30 px.
	 */
	public static final int[][][][] FRAME_EFFECTS={
		//index,x,y
		{//APPEAR
			{{0,0,0}},{{1,0,0}},{{2,0,0}},{{3,0,0}}
		},
		{//BTN
			{{4,0,0}},{{4,0,10}},{{4,0,20}},{{4,0,30}}
		},
		{//DOWN
			{{4,0,30}},
		},
	};

	/**
	 * The first level is picked by Runner.isFever() (0 normal, 1 fever) and the second by
	 * EFFECT_BTN_. The empty normal slot pairs with EFFECT_BTN_FEVER, which setFever flags only
	 * inside its Runner.isFever() branch.
	 */
	public static final int[][][] RSRCS_EFFECT_BTN={
		//resource,x,y,w,h
		{
			null,
			{R.drawable.ui_run_ctrl_btn_effect,7,342,776,146,
				117440772
			},
			{R.drawable.ui_run_ctrl_btn_effect,597,342,776,146,
				117440772
			},
		},
		{
			{R.drawable.ui_run_btn_fever_effect,219,295,975,570,
				117441027
			},
			{R.drawable.ui_run_btn_fever_effect,800-859,274,975,570,
				117441027
			},
			{R.drawable.ui_run_btn_fever_effect,531,274,975,570,
				117441027
			},
		}
	};

	/**
	 * Set 0 is the ready letters laid out 60 px apart from x 213, and set 1 is the start frames
	 * played through RUN_START_FRAMES.
	 */
	public static final int[][][] RSRCS_RUN_START={
		{
			{R.drawable.ui_run_ready00,213,149,60,74},
			{R.drawable.ui_run_ready01,213+60,149,59,78},
			{R.drawable.ui_run_ready02,213+120,149,63,71},
			{R.drawable.ui_run_ready03,213+180,149,66,77},
			{R.drawable.ui_run_ready04,213+240,149,64,75},
			{R.drawable.ui_run_ready05,213+300,167,61,41},
			{R.drawable.ui_run_ready05,213+360,167,61,41},
		},
		{
			{R.drawable.ui_run_start00,195,114,459,129},
			{R.drawable.ui_run_start01,209,134,439,92},
			{R.drawable.ui_run_start02,217,132,418,100},
			{R.drawable.ui_run_start03,217,137,418,90},
		},
	};
	/**
	 * Start-frame indices in play order, 3 ticks each, so the start animation lasts 6 * 3 = 18
	 * ticks.
	 */
	public static final int[] RUN_START_FRAMES = {
		0,1,2,3,2,3
	};

	/**
	 * Sprite references filled by createSprites (mUiFPSs lazily by setFPSTxt) and set back to null
	 * by clearSprites.
	 */
	private static Scene mUiScene = null;
	private static Shape[] mUiSprites=null;
	private static Shape[][] mUiNumSprites=null;
	private static Shape[] mHeartSprites=null;
	private static Shape[] mEffectFeverSprites=null;
	private static Shape[][] mEffectBtnSprites=null;
	private static Shape[][] mRunStartSprites=null;
	private static Rectangle mCurtain=null;
	private static Shape[] mUiFPSs=null;
	/**
	 * Pending touch-action bits; callers consume them through isTouchAction(int).
	 */
	public static int mTouchAction=TOUCH_ACTION_NONE;
	/**
	 * Three touch slots, each {TOUCH_UI, TOUCH_POINT_ID, TOUCH_ACTION} by the constants below.
	 * TOUCH_UI equal to UI_NONE marks a free slot, so at most three pointers are tracked at once.
	 */
	private static int[][] mTouchUi=new int[3][3];
	/**
	 * Side result of checkSpriteTouch: the UI row hit by the last down event, or UI_NONE.
	 */
	private static int mTmpTouchUi=UI_NONE;

	public static final int TOUCH_POINT_ID=1;
	public static final int TOUCH_UI = 0;
	public static final int TOUCH_ACTION = 2;

	/**
	 * Tutorial page counter. It starts at TUTOR_COUNT so no tutorial shows, and setRunState resets
	 * it to 0 when the tutorial starts.
	 */
	private static int mTouchCount=6;
	public static final int TUTOR_COUNT = 6;

	public static float mFPS=30f;
	/**
	 * Initialized after mFPS in declaration order, so it sees 30 and becomes 1000/30 = 33 ms.
	 */
	public static long mTimeMillisFPS=getTimeMillisFPS();
	/**
	 * Distance in internal units, 240 to a meter; mTime in seconds.
	 */
	public static long mDistance=0L;
	public static float mTime=0f;
	/**
	 * Tick counter wrapping at 100000; drives the empty-gauge blink and the tutorial prompt bob.
	 */
	private static int mFrame=0;
	/**
	 * Animation clocks that sit idle at FRAME_SPEED_UP and FRAME_GAUGE_UP; initSpeedUp and
	 * initGaugeUp restart them by setting 0.
	 */
	private static float mFrameSpeedUp=15f;
	private static float mFrameGaugeUp=10f;
	public static final int FRAME_SPEED_UP=15;
	public static final int FRAME_GAUGE_UP=10;

	private static int mRunStartState=RUN_STATE_NONE;
	/**
	 * Shared tick counter for both the fever button animation and the run-start animation; any
	 * setFeverState or setRunReady call resets it for both.
	 */
	private static int mFrameFever=0;
	private static int mFeverState=FEVER_STATE_NONE;
	/**
	 * Steps drawn on the last tick, kept so the next tick can hide exactly those sprites.
	 */
	private static int[][] mDrawFeverFrame=null;
	/**
	 * Pending button-effect flags, set by touches or fever start and cleared once startEffectBtn
	 * plays the effect.
	 */
	private static boolean[] mIsEffectBtns=new boolean[3];

	/**
	 * Per-box animation counters for the tutorial; setTutorial uses index 0 for the bird box and 1
	 * to 5 for the later boxes.
	 */
	private static int[] mFrameTutorialBoxes=new int[7];

	/**
	 * Running sum and count of tick times for the test FPS readout, e.g. a sum of 3.3 s over 100
	 * ticks averages 0.033 s and shows 30.30 FPS.
	 */
	static long mCnt = 0;
	static double mSumEspTime = 0.0;

	/**
	 * Called from initDatas and again when the start animation ends, so the average leaves out the
	 * intro.
	 */
	public static void initEspTime(){
		mSumEspTime = 0;
		mCnt = 0;
	}

	public static void addEspTime(float espTime){
		mSumEspTime += espTime;

		mCnt++;
	}

	/**
	 * Builds the scene every sprite is attached to, so it must run before createSprites. The
	 * size-20 red and blue fonts match the two readouts drawn by setFPSTxt.
	 */
	public static void createTextures(){
		mUiScene = SpriteManager.createScene(0,false);

		SpriteManager.getFont(20,Color.RED);
		SpriteManager.getFont(20,Color.BLUE);
	}

	/**
	 * Builds sprites in a fixed order: main rows 0 to UI_SPEED_UP07, hearts, fever and button
	 * effects, number digits, start frames, then the tutorial rows into the same mUiSprites array.
	 * initUIs then hides the overlays that start hidden.
	 */
	public static void createSprites(){
		//create UI
		mUiSprites = SpriteManager.createSprites(mUiScene,null,RSRCS,
				UI_CTRL_BTN00,UI_SPEED_UP07,0,0);

		// Ten hearts cap how many lives setLife can show.
		mHeartSprites=new Shape[10];
		float setX=0.0f;
		for(int i=0;i<mHeartSprites.length;i++){
			mHeartSprites[i]=SpriteManager.createSprite(
					mUiScene,RSRC_HEARTS,setX,0.0f);
			setX+=mHeartSprites[i].getWidth();
		}

		mEffectFeverSprites=SpriteManager.createSprites(mUiScene,RSRCS_EFFECT_FEVER,
				0,0);
		mEffectBtnSprites=SpriteManager.createSprites(mUiScene,RSRCS_EFFECT_BTN,
				0,0);

		mUiNumSprites=SpriteManager.createNumSprites(mUiScene,RSRC_NUMS);

		SpriteManager.setPositionNumSprites(mUiNumSprites[UI_NUM_MISSION0],
				RSRC_NUMS[UI_NUM_MISSION0][1],0,-2);

		// Spreads the fever combo digits 35 px apart from the first digit's x, e.g. 495, 530, 565
		// and so on.
		float space=35;
		setX = mUiNumSprites[UI_NUM_FEVER_COMBO][0].getX();
		for(int i=0;i<mUiNumSprites[UI_NUM_FEVER_COMBO].length;i++){
			SpriteManager.setSpritePosX(mUiNumSprites[UI_NUM_FEVER_COMBO][i],
					setX);
			setX+=space;
		}
		mRunStartSprites=SpriteManager.createSprites(mUiScene,RSRCS_RUN_START,
				0,0);

		SpriteManager.createSprites(mUiScene,mUiSprites,RSRCS,
				UI_TUTORIAL_BIRD00,UI_TUTORIAL_TOUCH,0,0);
		// The curtain is built only if none exists; clearSprites nulls it, so each createSprites
		// after a clear builds a fresh half-transparent black cover.
		if(mCurtain==null){
			mCurtain=SpriteManager.createFullRectangle(mUiScene);
			mCurtain.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		}

		initUIs();
	}

	/**
	 * Drops every sprite reference and the scene; createTextures must run again before
	 * createSprites. The curtain is not passed to clearShapes, only released.
	 */
	public static void clearSprites(){
		SpriteManager.clearShapes(mUiSprites);
		mUiSprites=null;
		SpriteManager.clearShapes(mUiNumSprites);
		mUiNumSprites=null;
		SpriteManager.clearShapes(mHeartSprites);
		mHeartSprites=null;
		SpriteManager.clearShapes(mEffectFeverSprites);
		mEffectFeverSprites=null;
		SpriteManager.clearShapes(mEffectBtnSprites);
		mEffectBtnSprites=null;
		SpriteManager.clearShapes(mRunStartSprites);
		mRunStartSprites=null;
		mCurtain=null;
		SpriteManager.clearShapes(mUiFPSs);
		mUiFPSs=null;
		mUiScene=null;
	}

	/**
	 * Does nothing before createTextures or after clearSprites.
	 */
	public static void attachUiScene(Scene scene){
		if(mUiScene!=null)
			scene.attachChild(mUiScene);
	}

	/**
	 * Acts only on a real change, so repeating the current state does not restart it. Entering the
	 * tutorial resets the page counter and every box animation.
	 */
	public static void setRunState(int state){
		if(mRunStartState!=state){
			mRunStartState = state;

			if(isTutorial()){
				mTouchCount=0;
				for(int i=0;i<mFrameTutorialBoxes.length;i++)
					mFrameTutorialBoxes[i]=0;
			}
		}
	}

	public static void initDatas(){
		initDatas(RUN_STATE_NONE);
	}

	/**
	 * Resets a run: distance, time, tick counter, idle speed-up text, run state, fever state,
	 * touch slots and FPS average, then hides overlays. mFrameGaugeUp is not reset here.
	 */
	public static void initDatas(int state){
		initRunDatas();

		mFrame=0;
		mFrameSpeedUp=FRAME_SPEED_UP;

		setRunState(state);

		mFrameFever=0;
		mFeverState = FEVER_STATE_NONE;

		initTouchDatas();
		initEspTime();
		initUIs();
	}
	public static void initRunDatas(){
		mDistance=0L;
		mTime=0f;
	}
	/**
	 * Frees all slots and pending bits; the pointer id is left as is because a free slot never has
	 * its id read.
	 */
	public static void initTouchDatas(){
		for(int i=0;i<mTouchUi.length;i++){
			mTouchUi[i][TOUCH_UI]=UI_NONE;
			mTouchUi[i][TOUCH_ACTION]=0;
		}
		mTouchAction = TOUCH_ACTION_NONE;
	}

	/**
	 * Needs SceneBase.mRunner to be set before it is called.
	 */
	public static void initMissionDatas(){
		MissionUI.setMissionTxt(SceneBase.mRunner.getMissionText());
		MissionUI.initMissionFrame(false);
	}

	/**
	 * Seconds per tick, e.g. 1/30 = 0.0333 at 30 FPS; doAction adds this to mTime.
	 */
	public static float getTimeFPS(){
		return 1/mFPS;
	}

	public static long getTimeMillisFPS(){
		return (long)(1000/mFPS);
	}

	/**
	 * Clamps a negative rate to 0, refreshes the millisecond period, and returns seconds per tick.
	 */
	public static float setFPS(float fps){
		mFPS=(fps<0)?0:fps;
		mTimeMillisFPS=getTimeMillisFPS();
		return getTimeFPS();
	}

	public static int getMoveDst(){
		return getDstToMeter(mDistance);
	}

	/**
	 * Forwards the same move to the runner and the map layers so all three distances stay in step.
	 */
	public static void addDistance(int move){
		mDistance+=move;
		SceneBase.mRunner.addDistance(move);
		SceneBase.mMapManager.setLayerInfo(move);
	}

	/**
	 * Whole meters by integer division of the absolute value, e.g. 1000 units gives 4 m; the
	 * reverse multiplies in long, e.g. 5 m gives 1200.
	 */
	public static int getDstToMeter(long dst){
		return (int)(Math.abs(dst)/240);
	}

	public static long getDstFromMeter(int meter){
		return (meter*240L);
	}

	/**
	 * Starts the speed-up text animation that setSpeedUp plays from frame 0.
	 */
	public static void initSpeedUp(){
		mFrameSpeedUp=0;
	}

	/**
	 * Places both arrow sprites from the energy bar's right edge. UP0 shows first; setGaugeUp
	 * swaps in UP1 at its fourth tick.
	 */
	public static void initGaugeUp(){
		mFrameGaugeUp=0;
		float sx=SpriteManager.getSpriteRight(mUiSprites[UI_GAUGE_ENERGY]);

		SpriteManager.setSpritePosition(mUiSprites[UI_GAUGE_ENERGY_UP0],
				sx,0,RSRCS[UI_GAUGE_ENERGY_UP0]);
		SpriteManager.setSpritePosition(mUiSprites[UI_GAUGE_ENERGY_UP1],
				sx,0,RSRCS[UI_GAUGE_ENERGY_UP1]);
		setVisible(UI_GAUGE_ENERGY_UP0,true);
		setVisible(UI_GAUGE_ENERGY_UP1,false);
	}

	public static boolean isTouchDown(int ui){
		return checkTouch(ui)!=UI_NONE;
	}

	/**
	 * Returns the first slot holding ui, or UI_NONE (-1) if none does.
	 */
	public static int checkTouch(int ui){
		for(int i=0;i<mTouchUi.length;i++){
			if(mTouchUi[i][TOUCH_UI]==ui)
				return i;
		}
		return UI_NONE;
	}

	/**
	 * Frees the slot only if it still holds ui, and also clears that ui's pending action bit, so a
	 * menu or fever press not yet read is dropped.
	 */
	public static void setTouchUiNone(int index,int ui){
		if(index>=0 && index<mTouchUi.length
				&& mTouchUi[index][TOUCH_UI]==ui){
			initTouchAction(getTouchAction(ui));
			mTouchUi[index][TOUCH_UI] = UI_NONE;
		}
	}

	/**
	 * Only the menu and fever sprites map to bits here; the control buttons set their bits
	 * directly in checkTouch.
	 */
	private static int getTouchAction(int ui){
		int action=TOUCH_ACTION_NONE;
		switch(ui){
		case UI_MENU:
			action=TOUCH_ACTION_MENU;
			break;
		case UI_FEVER_FULL_BTN1:
		case UI_FEVER_FULL_BTN2:
			action=TOUCH_ACTION_FEVER;
			break;
		default:
			action=TOUCH_ACTION_NONE;
			break;
		}

		return action;
	}

	/**
	 * Compares the raw TouchEvent action code stored in the slot, not the TOUCH_ACTION_ bits.
	 */
	public static boolean isTouchAction(int action,int index){
		return (index != UI_NONE
				&& index<mTouchUi.length
				&& mTouchUi[index][TOUCH_ACTION]==action);
	}

	/**
	 * Slot index only if ui is held and its last event matched the action, e.g.
	 * checkTouch(UI_MENU, TouchEvent.ACTION_DOWN).
	 */
	public static int checkTouch(int ui,int action){
		int index=checkTouch(ui);

		if(!isTouchAction(action,index))
			index = UI_NONE;

		return index;
	}

	/**
	 * Jumps to the last page (5), so the next counted touch reaches TUTOR_COUNT and setTutorial
	 * ends the tutorial.
	 */
	public static boolean setLastTutorial(){
		boolean isTutorial=isTutorial();
		if(isTutorial)
			mTouchCount=TUTOR_COUNT-1;
		return isTutorial;
	}

	private static long mTouchTime=0;
	/**
	 * Returns true when the event was taken into a slot. During the tutorial it only counts down
	 * events and returns false.
	 */
	public static boolean checkTouch(TouchEvent pTouchEvent){
		boolean res=false;
		boolean isNone=false;

		if(isTutorial()){
			if(pTouchEvent.isActionDown()){
				//a quick double tap skips to the last tutorial page
				long now=pTouchEvent.getMotionEvent().getDownTime();
				// Two downs less than 200 ms apart jump to the last page. The first tap of the
				// pair has already advanced one page.
				if(now-mTouchTime<200){
					setLastTutorial();

				}else
					mTouchCount++;
				mTouchTime=now;
			}
		}else{
			// Reuses the slot already held by this pointer, else takes the first free slot; with
			// all three busy the event is ignored.
			int index=getTouchIndex(pTouchEvent.getPointerID(),true);
			if(index!=UI_NONE){
				final float x = pTouchEvent.getX();
				final float y = pTouchEvent.getY();
				final int xHalf=400;
				mTouchUi[index][TOUCH_ACTION]=pTouchEvent.getAction();

				if(pTouchEvent.isActionDown()){
					mTouchUi[index][TOUCH_POINT_ID]=pTouchEvent.getPointerID();
					// Sprite buttons are checked before the screen halves, so a press on the menu
					// or fever button never also counts as a control press.
					if(checkSpriteTouch(x,y)!=TOUCH_ACTION_NONE){
						mTouchUi[index][TOUCH_UI]=mTmpTouchUi;
					}else{
						// Any other press controls the runner when x is below 400 and the partner
						// otherwise, and it flags the matching button effect.
						if(x<xHalf){
							mTouchUi[index][TOUCH_UI]=UI_CTRL_BTN00;
							mTouchAction|=TOUCH_ACTION_RUNNER;
							mIsEffectBtns[EFFECT_BTN_RUNNER]=true;

						}else{
							mTouchUi[index][TOUCH_UI]=UI_CTRL_BTN10;
							mTouchAction|=TOUCH_ACTION_PARTNER;
							mIsEffectBtns[EFFECT_BTN_PARTNER]=true;
						}
					}
					res=true;

				}else{
					final int ui=mTouchUi[index][TOUCH_UI];
					if(pTouchEvent.isActionMove()){
						switch(ui){
						case UI_CTRL_BTN00:
							// Sliding a control press across x 400 cancels it and clears every
							// pending bit, menu and fever included.
							if(x>xHalf){
								isNone=true;
								mTouchAction=TOUCH_ACTION_NONE;
							}
							break;
						case UI_CTRL_BTN10:
							if(x<xHalf){
								isNone=true;
								mTouchAction=TOUCH_ACTION_NONE;
							}
							break;
						default:
							// Sliding off a sprite button frees the slot without firing, so the
							// action fires only on a release inside the sprite.
							if(!isOnSpriteTouch(x,y,index)){
								isNone=true;
							}
							break;
						}
					}else{
						// A release of a control button clears all bits. A release of the menu
						// button plays a sound and then adds its bit in the default branch.
						if(ui!=UI_NONE && pTouchEvent.isActionUp()){
							switch(ui){
							case UI_CTRL_BTN00:
							case UI_CTRL_BTN10:
								mTouchAction=TOUCH_ACTION_NONE;
								break;

							case UI_MENU:
								SceneBase.playSoundIndex(1);
								//falls through to set the menu action

							default:
								mTouchAction |= getTouchAction(ui);
								break;
							}
							isNone=true;
						}
					}

					// Freeing the slot lets a new pointer take it.
					if(isNone) clearTouch(index);
					res=true;
				}
			}
		}

		return res;
	}

	/**
	 * Reads and consumes: a true result clears the bit, so a second call returns false until
	 * another touch sets it.
	 */
	public static boolean isTouchAction(int action){
		boolean isAction=GameUtil.isAndValue(mTouchAction,action);
		if(isAction) initTouchAction(action);
		return isAction;
	}

	private static void initTouchAction(int action){
		mTouchAction=GameUtil.removeAndValue(mTouchAction,action);
	}

	private static void clearTouch(int index){
		mTouchUi[index][TOUCH_UI]=UI_NONE;
	}

	/**
	 * A busy slot owned by this pointer wins even if a free slot came first in the scan; with
	 * isNone false, only owned slots are returned.
	 */
	private static int getTouchIndex(int id,boolean isNone){
		int value=UI_NONE;
		for(int i=0;i<mTouchUi.length;i++){
			if(mTouchUi[i][TOUCH_UI]==UI_NONE){
				if(isNone && value==UI_NONE) value = i;
			}else if(mTouchUi[i][TOUCH_POINT_ID]==id) return i;
		}
		return value;
	}

	private static int checkSpriteTouch(float x,float y){
		int action=TOUCH_ACTION_NONE;
		mTmpTouchUi=UI_NONE;
		for(int i=0;i<TOUCH_UIS.length;i++){
			if(SpriteManager.isSpriteTouch(mUiSprites[TOUCH_UIS[i]],x,y)){
				mTmpTouchUi=TOUCH_UIS[i];
				action=getTouchAction(mTmpTouchUi);
				break;
			}
		}

		return action;
	}

	/**
	 * Checks that the pointer is still inside the sprite its slot holds; a free slot or an
	 * out-of-range index gives false.
	 */
	private static boolean isOnSpriteTouch(float x,float y,int index){
		return index>=0&&index<mTouchUi.length&&
				((mTouchUi[index][TOUCH_UI]!=UI_NONE)?
				SpriteManager.contains(mUiSprites[mTouchUi[index][TOUCH_UI]],x,y)
				:false);
	}

	/**
	 * Hides the gauge-up arrows and every row from mission complete through the tutorial touch
	 * prompt; skipped before any sprites exist.
	 */
	private static void initUIs(){
		if(mUiSprites!=null){
			setVisible(UI_GAUGE_ENERGY_UP0,UI_GAUGE_ENERGY_UP1,false);
			setVisible(UI_MISSION_STATUS_COMPLETE,UI_TUTORIAL_TOUCH,false);
		}
	}

	/**
	 * Needs createSprites to have run, since the curtain is built there.
	 */
	public static void showCurtain(boolean isVisible){
		mCurtain.setVisible(isVisible);
	}

	/**
	 * One HUD tick. Time and distance advance only while the runner lives. setFever runs before
	 * setRunStart because both advance mFrameFever. mFrame increments last, so all updates in a
	 * tick see the same value.
	 */
	public static void doAction(int speed,Runner runner){

		if(!runner.isDeath()){
			mTime+=getTimeFPS();//sec
			addDistance(speed);
		}

		setFPSTxt(speed);

		setCtrlBtn(runner);
		setMenu();
		setLife(runner.getLife(),runner.getLifeMax());
		setGaugeEnergy(runner);
		setGaugeUp();

		setIcons(runner);

		setScore(runner.getRunScore());
		setMoveDst(getMoveDst());
		setMissionStatus(runner);
		setFever(runner);
		setRunStart();
		setSpeedUp();
		setTutorial(runner);

		if(mCurtain.isVisible())
			SpriteManager.setEntityVisible(mCurtain,true);

		mFrame++;
		if(mFrame>=100000) mFrame=0;
	}

	/**
	 * Runs only when GameUtil.IS_TEST is set. A text shape is rebuilt when
	 * SpriteManager.changeText returns true; the FPS goes at (10,140) and the speed at (10,165).
	 */
	private static void setFPSTxt(int speed){
		if(GameUtil.IS_TEST){
			if(mUiFPSs==null) mUiFPSs=new Shape[2];
			String text = String.format("%.2f",1d/(mSumEspTime/mCnt))+"FPS, "+RunningUI.mFPS;
			if(SpriteManager.changeText(mUiFPSs[0],text)){
				mUiFPSs[0]=SpriteManager.createTextShape(
						mUiFPSs[0],text,20,Color.RED,10,140);
				mUiFPSs[0].setVisible(true);
			}

			text=String.valueOf(speed);
			if(SpriteManager.changeText(mUiFPSs[1],text)){
				mUiFPSs[1]=SpriteManager.createTextShape(
						mUiFPSs[1],text,20,Color.BLUE,10,165);
				mUiFPSs[1].setVisible(true);
			}
		}
	}

	/**
	 * The runner button tile follows isCanJump. Only the button for the current partner is shown,
	 * e.g. partner index 2 shows UI_CTRL_BTN12, and the other partner buttons are hidden. Pending
	 * runner and partner effects are then played.
	 */
	private static void setCtrlBtn(Runner runner){
		//UI_CTRL_BTN0
		setTouchCtrl(UI_CTRL_BTN00,runner.isCanJump());

		//UI_CTRL_BTN1
		final int partnerUi=runner.getPartnerIndex()+UI_CTRL_BTN10;
		for(int i=UI_CTRL_BTN10;i<=UI_CTRL_BTN14;i++){
			if(i==partnerUi)
				setTouchCtrl(partnerUi,!runner.getPartner().isOutOfControl());
			else
				setVisible(i,false);
		}

		startEffectBtn(EFFECT_BTN_RUNNER);
		startEffectBtn(EFFECT_BTN_PARTNER);
	}
	/**
	 * Tile 1 while any slot holds the menu button, tile 0 otherwise.
	 */
	private static void setMenu(){
		int tile=isTouchDown(UI_MENU)?1:0;
		SpriteManager.setTileIndex(mUiSprites[UI_MENU],tile,true);
	}

	/**
	 * Lengthens the energy bar with partner training: w0 = 147 - 1 = 146, and training 5 gives w1
	 * = 5 * 146 / 10 = 73, so the width is 219. Sprites are resized only when off by more than 5
	 * px. The end cap moves to the new right edge, and the empty and fill sprites widen by the
	 * same w1.
	 */
	private static void setGaugeEnergy(Runner runner){
		//set width
		int[] ary=RSRCS[UI_GAUGE_ENERGY_BG0];
		float w0=ary[3]-1;

		float w1=runner.getPartner().getTraining()*w0/10.0f;
		final float w=Math.abs(mUiSprites[UI_GAUGE_ENERGY_BG0].getWidth()-(w0+w1));
		if(w>5){
			SpriteManager.setWidthSprite(mUiSprites[UI_GAUGE_ENERGY_BG0],w0+w1);
			final float sx=SpriteManager.getSpriteRight(mUiSprites[UI_GAUGE_ENERGY_BG0]);
			SpriteManager.setSpritePosX(mUiSprites[UI_GAUGE_ENERGY_BG1],sx);
			ary=RSRCS[UI_GAUGE_ENERGY_EMP];
			w0=ary[3]-1;
			SpriteManager.setWidthSprite(mUiSprites[UI_GAUGE_ENERGY_EMP],w0+w1);
			ary=RSRCS[UI_GAUGE_ENERGY];
			w0=ary[3]-1;
			SpriteManager.setWidthSprite(mUiSprites[UI_GAUGE_ENERGY],w0+w1);
		}

		//set gauge
		setGauge(UI_GAUGE_ENERGY_BG0,UI_GAUGE_ENERGY,
				runner.getPartner().getEnergyRate(),
				UI_GAUGE_ENERGY_EMP,!runner.getPartner().isUseEnergy()
		);

		setVisible(UI_GAUGE_ENERGY_BG1,true);
	}

	/**
	 * Each item icon covers two item slots: icon 0 for slots 0 and 1, icon 1 for 2 and 3, icon 2
	 * for 4 and 5. Only the current partner's icon is shown.
	 */
	private static void setIcons(Runner runner){
		//ITEM
		Item item=runner.getItem();
		setVisible(UI_ICON_ITEM0,item.isEquipItem(0)||
				item.isEquipItem(1));
		setVisible(UI_ICON_ITEM1,item.isEquipItem(2)||
				item.isEquipItem(3));
		setVisible(UI_ICON_ITEM2,item.isEquipItem(4)||
				item.isEquipItem(5));

		//PARTNER
		final int id=runner.getPartnerIndex()+UI_ICON_PARTNER0;
		for(int i=UI_ICON_PARTNER0;i<=UI_ICON_PARTNER4;i++)
			setVisible(i,i==id);
	}

	/**
	 * Hearts past liveMax are hidden; the rest use tile 0 for a life still held and tile 1 for a
	 * lost one. For life 2 of 3: hearts 0 and 1 use tile 0, heart 2 uses tile 1, and hearts 3 to 9
	 * are hidden.
	 */
	private static void setLife(int life,int liveMax){
		boolean isVisible;
		for(int i=0;i<mHeartSprites.length;i++){
			if(i<liveMax){
				isVisible=true;
				if(i<life)
					SpriteManager.setTileIndex(mHeartSprites[i],0);
				else
					SpriteManager.setTileIndex(mHeartSprites[i],1);
			}else
				isVisible=false;
			SpriteManager.setEntityVisible(mHeartSprites[i],isVisible);
		}
	}

	private static void setScore(long score){
		setNums(UI_NUM_SCORE,(int)score);
		setVisible(UI_SCORE,true);
	}
	private static void setMoveDst(int dst){
		setNums(UI_NUM_MOVE_DST,dst);
		setVisible(UI_MOVE_DST_M,true);
	}

	/**
	 * Completion is checked only in RUN. While in progress, value[1] is drawn first, the slash
	 * goes at the x returned for it, and value[0] starts at the slash's right edge.
	 */
	private static void setMissionStatus(Runner runner){
		if(mRunStartState==RUN_STATE_RUN)
			Mission.checkCompleteMission(runner);
		if(Mission.isMissionState(Mission.STATE_PROGRESS)){
			setVisible(UI_MISSION_STATUS_TEXT,true);

			long[] value=Runner.getProgressValues();
			float sx1=setNums(UI_NUM_MISSION0,(int)value[1],0);
			SpriteManager.setSpritePosX(mUiSprites[UI_MISSION_STATUS_SLASH],sx1);
			setVisible(UI_MISSION_STATUS_SLASH,true);
			sx1+=mUiSprites[UI_MISSION_STATUS_SLASH].getWidth();
			SpriteManager.setPositionNumSprites(
					mUiNumSprites[UI_NUM_MISSION1],sx1,
					0,-2);
				setNums(UI_NUM_MISSION1,(int)value[0],0);

		}else{
			setVisible(UI_MISSION_STATUS_TEXT,false);
			// Slash visibility marks whether the numbers are still up, so they are hidden once on
			// leaving progress.
			if(mUiSprites[UI_MISSION_STATUS_SLASH].isVisible()){
				SpriteManager.setInVisibleSprites(mUiNumSprites[UI_NUM_MISSION0]);
				SpriteManager.setInVisibleSprites(mUiNumSprites[UI_NUM_MISSION1]);
				setVisible(UI_MISSION_STATUS_SLASH,false);
			}

			// Each result animation starts once, guarded by its sprite's visibility; any state
			// other than progress or fail shows the complete sprite.
			if(Mission.isMissionState(Mission.STATE_FAIL)){
				if(!mUiSprites[UI_MISSION_STATUS_FAIL].isVisible()){
					setVisible(UI_MISSION_STATUS_COMPLETE,false);
					setVisible(UI_MISSION_STATUS_COMPLETE_EFFECT,false);

					SpriteManager.startAnimate(
						mUiSprites[UI_MISSION_STATUS_FAIL],100,false,false);
				}
			}else{
				if(!mUiSprites[UI_MISSION_STATUS_COMPLETE].isVisible()){
					setVisible(UI_MISSION_STATUS_FAIL,false);
					setVisible(UI_MISSION_STATUS_COMPLETE,true);

					SpriteManager.startAnimate(
							mUiSprites[UI_MISSION_STATUS_COMPLETE_EFFECT],100,false);
				}
			}
		}
	}

	private static void setTouchCtrl(int ui,boolean isCanCtrl){
		// Tile 2 when control is blocked, 1 while pressed, 0 otherwise. Every partner's button is
		// pressed through the one UI_CTRL_BTN10 touch.
		int tile=isCanCtrl?
				(isTouchDown(ui==UI_CTRL_BTN00?ui:UI_CTRL_BTN10)?1:0):2;

		SpriteManager.setTileIndex(mUiSprites[ui],tile,true);
	}

	/**
	 * The overloads default align to 2 and the offset to 0; a nonzero offset makes setNums
	 * reposition the digits from the x it returned.
	 */
	private static float setNums(int index,int value){
		return setNums(index,value,2);
	}

	private static float setNums(int index,int value,int align){
		return setNums(index,value,align,0.0f);
	}

	private static float setNums(int index,int value,int align,float add){
		float posX = SpriteManager.setNumSprites(mUiNumSprites[index],value,align);

		if(add!=0)
			SpriteManager.setPositionNumSprites(
					mUiNumSprites[index],posX,align,add);

		return posX;
	}

	/**
	 * Gauge without an empty indicator.
	 */
	private static void setGauge(int uiGaugeBG,int uiGauge,
			float rate){
		setGauge(uiGaugeBG,uiGauge,rate,UI_NONE,false);
	}

	/**
	 * A tiled empty indicator steps one tile per tick. A plain one blinks 4 ticks on and 4 off
	 * (mFrame%8<4) while empty. The fill is then set from the table x,y by rate.
	 */
	private static void setGauge(int uiGaugeBG,int uiGauge,
			float rate,int uiEmp,boolean isEmpty){

		//set gaugedata
		setVisible(uiGaugeBG,true);

		//set empty
		if(uiEmp!=UI_NONE){
			if(SpriteManager.isTiledSprite(mUiSprites[uiEmp]))
				SpriteManager.setNextTileSprite(mUiSprites[uiEmp]);
			else if(!SpriteManager.isAnimatedSprite(mUiSprites[uiEmp])
					&&isEmpty)
				isEmpty = (mFrame%8<4);
			setVisible(uiEmp,isEmpty);
		}

		//set gauge
		int[] ary=RSRCS[uiGauge];
		SpriteManager.setSpriteGauge(mUiSprites[uiGauge],ary[1],
				ary[2],rate);
	}

	/**
	 * Every call first hides all fever sprites, then shows only the current step. State flow: NONE
	 * -> APPEAR (8 ticks) -> BTN (looping) -> BTN_DOWN once fever starts -> after 6 ticks NONE.
	 */
	private static void setFever(Runner runner){
		setGauge(UI_GAUGE_FEVER_BG,UI_GAUGE_FEVER_BAR,
				runner.getRateFever());
		setVisible(UI_GAUGE_FEVER_TXT,true);
		setVisibleFeverSprites(false);
		// When fever begins while the button is up, it switches to the pressed animation and flags
		// the fever effect.
		if(Runner.isFever()){
			if(isFeverState(FEVER_STATE_BTN)){
				setFeverState(FEVER_STATE_BTN_DOWN);
				mIsEffectBtns[EFFECT_BTN_FEVER]=true;
			}

			if(isFeverState(FEVER_STATE_BTN_DOWN))
			{
				setFeverBtnDown(true);
				setPositionFeverSprites(FEVER_STATE_BTN_DOWN,6,FEVER_STATE_NONE,false);
			}

			setVisible(UI_FEVER_TXT_X,true);
			setNums(UI_NUM_FEVER_COMBO,runner.getFeverCombo(),0);
		}else if(runner.isFeverFull()){
			//Fever start frame setting
			if(isFeverState(FEVER_STATE_NONE))
				setFeverState(FEVER_STATE_BTN_APPEAR);

			/*
				 Fever touch
				 1.appear button
				 2.pop button
				 3.up normal button
			 */

			 if(isFeverState(FEVER_STATE_BTN_APPEAR))
			 {//1.appear button
				 // 4 steps of 2 ticks, then BTN.
				 setPositionFeverSprites(FEVER_STATE_BTN_APPEAR,2,FEVER_STATE_BTN,false);
			 }
			 else if(isFeverState(FEVER_STATE_BTN))
			 {
				 // While either fever button is held, the pressed sprite shows on DOWN's single
				 // step; the state stays BTN until fever actually starts.
				 if(isTouchDown(UI_FEVER_FULL_BTN1)
						 || isTouchDown(UI_FEVER_FULL_BTN2))
				 {//pop button
					setFeverBtnDown(true);
					setPositionFeverSprites(FEVER_STATE_BTN_DOWN,0,FEVER_STATE_NONE,true);

				 }
				 else
				 {//fever button
					// Shows the pressed sprite one tick in every 8 (mFrameFever%8==7) as a blink.
					setFeverBtnDown(mFrameFever%8==7);
					setPositionFeverSprites(FEVER_STATE_BTN,2,FEVER_STATE_NONE,true);
				 }

			 }
				setVisible(UI_FEVER_TXT_X,true);
				setNums(UI_NUM_FEVER_COMBO,runner.getFeverCombo(),0);

		}else{
				 // Leaving fever and fever-full resets the state so the next full gauge replays
				 // APPEAR.
				 if(!isFeverState(FEVER_STATE_NONE)){
					 setFeverState(FEVER_STATE_NONE);
				 }
		}

		//effect
		startEffectBtn(EFFECT_BTN_FEVER);
		// Each flag fires once: whichever of setCtrlBtn or this call sees it set first plays and
		// clears it.
		startEffectBtn(EFFECT_BTN_RUNNER);
		startEffectBtn(EFFECT_BTN_PARTNER);
	}

	private static void setFeverBtnDown(boolean isDown)
	{
		setVisible(UI_FEVER_FULL_BTN1,!isDown);
 		setVisible(UI_FEVER_FULL_BTN2,isDown);
	}

	/**
	 * Plays the effect from the fever set while fever is on, then clears the flag.
	 */
	private static void startEffectBtn(int index){
		if(mIsEffectBtns[index]){
			SpriteManager.startAnimate(
				mEffectBtnSprites[Runner.isFever()?1:0][index],40,false);
			mIsEffectBtns[index]=false;
		}
	}

	private static int getFeverEffectLength(int type){
		return FRAME_EFFECTS[type].length;
	}

	/**
	 * Hides the fever buttons, the steps drawn last tick, the x sign and the combo digits; with
	 * mDrawFeverFrame null, repeated calls skip the step loop.
	 */
	private static void setVisibleFeverSprites(boolean isVisible){
		setVisible(UI_FEVER_FULL_BTN1,false);
		setVisible(UI_FEVER_FULL_BTN2,false);

		if(mDrawFeverFrame!=null){
			for(int i=0;i<mDrawFeverFrame.length;i++){
				SpriteManager.setEntityVisible(
					mEffectFeverSprites[mDrawFeverFrame[i][0]],isVisible);
			}
			mDrawFeverFrame=null;
		}

		setVisible(UI_FEVER_TXT_X,false);
		SpriteManager.setInVisibleSprites(mUiNumSprites[UI_NUM_FEVER_COMBO]);
	}

	/**
	 * A looping animation wraps over frame*length ticks, and the step is drawFrame/frame. For BTN,
	 * frame 2 and 4 steps, tick 13 gives 13%8 = 5, step 2, dy 20. With frame 0 the step is always
	 * 0. A non-looping animation switches state in nextFrame before its counter passes the last
	 * step.
	 */
	private static void setPositionFeverSprites(int type,int frame,int nextState,boolean isLoop){
		final int drawFrame=isLoop&&frame!=0?
			mFrameFever%(frame*getFeverEffectLength(type)):mFrameFever;

		mDrawFeverFrame=FRAME_EFFECTS[type][(frame==0?0:drawFrame/frame)];

		if(mDrawFeverFrame!=null){
			for(int i=0;i<mDrawFeverFrame.length;i++){

				final int index=mDrawFeverFrame[i][0];
				final float set_x=RSRCS_EFFECT_FEVER[index][1]+mDrawFeverFrame[i][1];
				final float set_y=RSRCS_EFFECT_FEVER[index][2]+mDrawFeverFrame[i][2];

				Shape s=mEffectFeverSprites[index];
				s.setPosition(set_x,set_y);
				SpriteManager.setEntityVisible(s,true);

			}
		}
		nextFrame(type,frame,nextState,isLoop);
	}

	/**
	 * The loop wrap at 10000 is a multiple of the 8-tick BTN cycle, so the bounce keeps its phase.
	 * A non-looping animation moves to nextState once frame*length ticks pass, e.g. 6 for DOWN.
	 */
	private static void nextFrame(int type,int frame,int nextState,boolean isLoop){
		mFrameFever++;

		if(isLoop){
			if(mFrameFever>=10000) mFrameFever=0;
		}else if(mFrameFever>=frame*getFeverEffectLength(type)){
			setFeverState(nextState);
		}
	}

	/**
	 * Resets the shared counter, which also restarts any run-start animation.
	 */
	private static void setFeverState(int state){
		mFeverState = state;
		mFrameFever = 0;
	}

	private static boolean isFeverState(int state){
		return mFeverState==state;
	}

	/**
	 * READY raises one of 7 letters by 10 px every 5 ticks. After 35 ticks it hides them, switches
	 * to START, resets the counter and plays sound 20. START then runs in the same tick: 3 ticks
	 * per RUN_START_FRAMES entry, showing the current frame and hiding the previous one. After 18
	 * ticks it moves to START_END and restarts the FPS average.
	 */
	private static void setRunStart(){
		int type;
		switch(mRunStartState){
		case RUN_STATE_READY:
		case RUN_STATE_START:
			int align=5;
			final int frame = mFrameFever/align;

			if(mRunStartState==RUN_STATE_READY){
				type=0;
				//start anime
				int max=mRunStartSprites[type].length;

				if(frame>=max){
					for(int i=0;i<max;i++)
						SpriteManager.setEntityVisible(
								mRunStartSprites[type][i],false);

					setRunState(RUN_STATE_START);
					mFrameFever=0;
					SceneBase.playSoundIndex(20);

				}else{
					for(int i=0;i<max;i++){
						Shape s = mRunStartSprites[type][i];
						SpriteManager.setEntityVisible(s,true);
						float dist=(i==frame)?10:0;
						float set_y=RSRCS_RUN_START[type][i][2]-dist;
						SpriteManager.setSpritePosY(s,set_y);
					}
				}
				MissionUI.appearMissionAll();
			}

			if(mRunStartState==RUN_STATE_START){
				//goal anime
				type=1;
				align=3;
				final int rfFrame=mFrameFever/align;
				final int max=RUN_START_FRAMES.length;

				if(rfFrame>=max){
					setRunState(RUN_STATE_START_END);
					MissionUI.visibleMissionAll(false);
					initEspTime();

				}else{
					final int index=RUN_START_FRAMES[rfFrame];
					SpriteManager.setEntityVisible(
							mRunStartSprites[type][index],
							true);
					if(rfFrame<max){
						MissionUI.disappearMissionAll();
					}
				}
				// Hiding comes after showing, so this works because no two neighbouring
				// RUN_START_FRAMES entries are equal; at the end it hides the last frame.
				if(rfFrame>0){
					int index=RUN_START_FRAMES[rfFrame-1];
					SpriteManager.setEntityVisible(
						mRunStartSprites[type][index],false);
				}
			}
			mFrameFever++;
		}
	}

	/**
	 * The frame grows 0.25 per tick. From 0 to 3 every letter slides in from the left: with base x
	 * 327, the offset is -218 at 1, -109 at 2 and 0 at 3. From 4 to 11, each whole frame lifts one
	 * letter by 10 px and drops the one before, e.g. frame 4 lifts UP00. From 12 on, the letters
	 * fade 0.1 and rise 8 px per tick, then hide and go idle.
	 */
	private static void setSpeedUp(){
		if(mFrameSpeedUp<FRAME_SPEED_UP){
			float speed=0.25f;
			final float spaceY=10;

			if(mFrameSpeedUp<=3){
				//0..3: slide in from the left
				float set_x=RSRCS[UI_SPEED_UP07][1];
				if(mFrameSpeedUp==3)
					set_x=0;
				else
					set_x=mFrameSpeedUp*(set_x/3)-set_x;

				for(int i=UI_SPEED_UP00;i<=UI_SPEED_UP07;i++){
					if(mFrameSpeedUp==0){
						setVisible(i,true);
						mUiSprites[i].setAlpha(1.0f);
					}

					setPosition(i,set_x,0);
				}

			}else if(mFrameSpeedUp<12){
				//4..11: raise one letter per whole frame
				if(mFrameSpeedUp==(int)mFrameSpeedUp){
					final int index=UI_SPEED_UP00+((int)mFrameSpeedUp-4);
					if(index>UI_SPEED_UP00) setPosition(index-1,0,0);
					setPosition(index,0,-spaceY);
				}

			}else{//12...

				if(mFrameSpeedUp==12){//set last
					setPosition(UI_SPEED_UP07,0,0);
				}

				float alpha=mUiSprites[UI_SPEED_UP00].getAlpha();
				alpha-=0.1f;

				if(alpha<=0){
					for(int i=UI_SPEED_UP00;i<=UI_SPEED_UP07;i++) setVisible(i,false);

					mFrameSpeedUp=FRAME_SPEED_UP;
				}else{
					for(int i=UI_SPEED_UP00;i<=UI_SPEED_UP07;i++){
						mUiSprites[i].setAlpha(alpha);
						SpriteManager.moveSprite(mUiSprites[i],0,-8);
					}
				}
			}

			mFrameSpeedUp+=speed;
		}
	}

	/**
	 * Advances 1 per tick. Ticks 0 to 3 leave UP0 showing, tick 4 swaps to UP1 at full alpha, and
	 * later ticks fade it 0.2 and lift it 5 px until it hides after about five ticks.
	 */
	private static void setGaugeUp(){
		if(mFrameGaugeUp<FRAME_GAUGE_UP){
			float speed=1;
			final float spaceY=5;

			if(mFrameGaugeUp<4){
			}else{//4...
				if(mFrameGaugeUp==4){
					setVisible(UI_GAUGE_ENERGY_UP0,false);
					setVisible(UI_GAUGE_ENERGY_UP1,true);
					mUiSprites[UI_GAUGE_ENERGY_UP1].setAlpha(1.0f);
				}else{
					float alpha=mUiSprites[UI_GAUGE_ENERGY_UP1].getAlpha();
					alpha-=0.2f;

					if(alpha<=0){
						setVisible(UI_GAUGE_ENERGY_UP1,false);

						mFrameGaugeUp=FRAME_GAUGE_UP;
					}else{
						mUiSprites[UI_GAUGE_ENERGY_UP1].setAlpha(alpha);
						SpriteManager.moveSprite(mUiSprites[UI_GAUGE_ENERGY_UP1],0,-spaceY);
					}
				}
			}

			mFrameGaugeUp+=speed;
		}
	}

	/**
	 * Page 0 shows the bird box for the current partner plus the touch prompt. Page n keeps the
	 * first n boxes from UI_TUTORIAL_FEVER animating, so earlier boxes stay up. The prompt rises 1
	 * px for nine ticks, sinks for ten, then snaps back every 20 ticks.
	 */
	private static void setTutorial(Runner runner){
		if(isTutorial()){
			if(mTouchCount>=TUTOR_COUNT){
				setRunState(RUN_STATE_NONE);
				setVisible(UI_TUTORIAL_BIRD00,UI_TUTORIAL_TOUCH,false);
			}else{
				if(mTouchCount==0){
					animateToutorialBox(
						UI_TUTORIAL_BIRD00+runner.getPartnerIndex(),0);
					setVisible(UI_TUTORIAL_TOUCH,true);
				}else{
					int j=1;
					for(int i=UI_TUTORIAL_FEVER;i<=UI_TUTORIAL_PAUSE&&j<=mTouchCount;i++,j++)
						animateToutorialBox(i,j);
				}
				int mod=mFrame%20;
				if(mod==0){
					SpriteManager.setSpritePosition(mUiSprites[UI_TUTORIAL_TOUCH],RSRCS[UI_TUTORIAL_TOUCH]);
				}else{
					SpriteManager.moveSprite(mUiSprites[UI_TUTORIAL_TOUCH],0,(mod>=10)?1:-1);
				}
			}
		}
	}
	/**
	 * Each box keeps its own counter in mFrameTutorialBoxes, advanced only when
	 * SpriteAnimate.animate returns true.
	 */
	private static void animateToutorialBox(int index,int frameIndex){
		final int animation = 0x80030000;
		final int fadein = 0x00020003;
		if(SpriteAnimate.animate(mUiSprites[index],RSRCS[index],animation,fadein,mFrameTutorialBoxes[frameIndex])){
			mFrameTutorialBoxes[frameIndex]++;
		}
		if(!mUiSprites[index].isVisible())
			setVisible(index,true);
	}

	/**
	 * Positions relative to the table x,y; rows whose sprite is null are skipped.
	 */
	private static void setPosition(int ui,float dx,float dy){
		if(mUiSprites[ui]!=null){
			mUiSprites[ui].setPosition(
					RSRCS[ui][1]+dx,
					RSRCS[ui][2]+dy);
		}
	}

	private static void setVisible(int ui,boolean isVisible){
			SpriteManager.setEntityVisible(mUiSprites[ui],isVisible);

	}

	/**
	 * Inclusive range of UI rows.
	 */
	private static void setVisible(int si,int ei,boolean isVisible){
		for(int i=si;i<=ei;i++) setVisible(i,isVisible);
	}

	/**
	 * Starts the ready countdown from tick 0 and plays sound 19.
	 */
	public static void setRunReady(){
		setRunState(RUN_STATE_READY);
		mFrameFever=0;
		SceneBase.playSoundIndex(19);
	}

	/**
	 * True for the whole intro, START_END included.
	 */
	public static boolean isRunReady(){
		return (mRunStartState==RUN_STATE_READY||
				mRunStartState==RUN_STATE_START||
				mRunStartState==RUN_STATE_START_END);
	}

	/**
	 * Consumes START_END: the first true call moves the state to RUN, so later calls return false.
	 */
	public static boolean isRunStartEnd(){
		boolean isStartEnd=(mRunStartState == RUN_STATE_START_END);
		if(isStartEnd) setRunState(RUN_STATE_RUN);
		return isStartEnd;
	}

	public static boolean isRunInit(){
		return mRunStartState==RUN_STATE_NONE;
	}

	public static boolean isTutorial(){
		return mRunStartState==RUN_STATE_TUTORIAL;
	}
}
