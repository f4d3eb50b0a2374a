/*
 * Hosts the game as the main activity: it builds the loading overlay, optional ad views, global
 * handlers and the scene table, then routes every request that scenes post through GameUtil's
 * handlers into one dispatcher, doHandle. Scenes are created lazily into an eight-slot array
 * indexed by scene id, and the static mSceneId marks the active one. Switching scenes shows the
 * loading animation until a stop-loading message arrives, which also flushes pending pay and
 * charge results. Purchases go either through IabHelper with consumption of known SKUs, or through
 * PayActivity with results returned in onActivityResult. Save and option files are written on
 * pause, on scene changes and on flag requests.
 */
package com.evvolia.games.run_world;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evvolia.base.actMain;
import com.evvolia.base.actScene;
import com.evvolia.door.FileUtil;
import com.evvolia.door.WSEvvoliaDoor;
import com.evvolia.games.run_world.scenes.CommonDL;
import com.evvolia.games.run_world.scenes.SceneBase;
import com.evvolia.games.run_world.scenes.SceneCallBack;
import com.evvolia.games.run_world.scenes.SceneLogo;
import com.evvolia.games.run_world.scenes.SceneRun;
import com.evvolia.games.run_world.scenes.SceneStore;
import com.evvolia.games.run_world.scenes.SceneTitle;
import com.evvolia.games.run_world.scenes.sprites.SpriteManager;
import com.evvolia.games.run_world.ui.MainMenu;
import com.evvolia.games.run_world.ui.RunResultUI;
import com.evvolia.games.run_world.ui.Store;
import com.evvolia.google.IabHelper;
import com.evvolia.google.IabResult;
import com.evvolia.google.Inventory;
import com.evvolia.google.Purchase;
import com.evvolia.pay.PayActivity;
import com.evvolia.telecom.TelecomUtil;
import com.evvolia.util.AgreedUsePersonInfo;
import com.evvolia.util.GameUtil;
import com.evvolia.util.IOUtil;
import com.evvolia.util.IOUtilBinary;
import com.evvolia.util.OptionDatas;
import com.evvolia.util.StringUtil;
import com.xiaomi.helper.XmApi;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;

public class RunRunRun extends actMain implements SceneCallBack {

	/**
	 * Only GAME_STATE_LOGO is compared in this class, by pause(), against mSceneId, so scene 0 is
	 * never saved on pause while scenes 2, 5 and 6 are.
	 */
	public static final int GAME_STATE_NONE = 0;
	public static final int GAME_STATE_LOADING = 1;
	public static final int GAME_STATE_LOGO = 2;
	public static final int GAME_STATE_TITLE = 4;
	public static final int GAME_STATE_OPENNING = 8;

	static final String OPTION_FILE = "option.sav";
	static final String SAVE_FILE = "run.sav";

	public static final int DEFAULT_ADDMOB_TIME = 5;
	/**
	 * Request code for the free-charge flow; its activity result is turned into mChargeRing by
	 * WSEvvoliaDoor.ChargeCheckComplete.
	 */
	static final int FREE_CHARGE = 999;
	/**
	 * Request code handed to IabHelper.launchPurchaseFlow, so that handleActivityResult can
	 * recognise the purchase result.
	 */
	static final int RC_REQUEST = 10003;

	static final int ADDMOB_TYPE_EXCEPT = 0x0100; // 256

	static final String EXAM_EVENT_KEY = "_eventkey";
	static final String EXAM_PREM_KEY = "_premkey";

	/**
	 * Static, so the value outlives the activity; finish() resets it to -1, which
	 * checkCurrentScene treats as no scene.
	 */
	public static int mSceneId = -1;

	private ImageView mLoadingView;
	private BitmapDrawable[] mDrawLoadings = null;
	private AnimationDrawable mAniDraw = null;
	private RelativeLayout mLoadingLayout = null;
	private boolean mIsLoading = false;
	private PowerManager.WakeLock mWakeLock;
	private boolean mIsArmOK = false;
	AudioManager mAudioManager = null;
	/**
	 * Indexed directly by scene id; only slots 0, 2, 5 and 6 are ever filled by changeScene.
	 */
	SceneBase []mScenes = null;
	/**
	 * Set in onResume when the keyguard is still locked, so the scene resume is deferred to
	 * onResumeGame.
	 */
	boolean mIsSystemResume = false;
	/**
	 * Amount returned by the current scene's donePay; a positive value plays a sound once in
	 * showPayResult and is then reset.
	 */
	private int mPayRing = 0;
	/**
	 * Filled from a free-charge activity result and shown at the next stopLoading through
	 * showChargeResult.
	 */
	private int mChargeRing = 0;
	private Intent mPayActivity = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGame();

		if (GameUtil.LANGUAGE == 0)
		{
			AgreedUsePersonInfo.openAgreedDialog(this, null);
		}

		XmApi.onLauncherCreate(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Must run before any scene exists, because it sets the static callback, handlers and option
	 * object that scenes and doHandle rely on.
	 */
	public void initGame()
	{

		mHelper = null;
		mLoadingView = (ImageView) findViewById(R.id.loadingView);

		if(mAniDraw==null)
		{
			int dur = 50;
			mAniDraw = new AnimationDrawable();
			mAniDraw.setBounds(100, 100 , 200, 200);
			
			// Seven frames at 50 ms each give a 350 ms looping cycle; the drawables are fetched as
			// loading00 plus i, so the ids must be consecutive.
			mDrawLoadings = new BitmapDrawable[7];
			for(int i=0; i<mDrawLoadings.length;i++)
			{
				mDrawLoadings[i] = (BitmapDrawable)getResources().getDrawable(R.drawable.loading00+i);
				mAniDraw.addFrame(mDrawLoadings[i], dur);
			}
			
			mAniDraw.setOneShot(false);
			mLoadingView.setBackgroundDrawable(mAniDraw);
		}
		mbInterAdReady = false;
		mLoadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		mLoadingLayout.setVisibility(View.GONE);
		
		// Banner and interstitial ads are set up only for Google builds in free mode; otherwise
		// mAddMobView stays null and showAddMob and hideAddMob do nothing.
		if(TelecomUtil.isGoogle() && GameUtil.IS_FREE)
		{
			String MY_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
			AdRequest	adRequest = new AdRequest.Builder().build();
			
			mAddMobLayout = (RelativeLayout)findViewById(R.id.admobLayout); 
			mAddMobLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			// 광고 보여줄 view생성//
			mAddMobView = new AdView(this);
			mAddMobView.setAdSize(AdSize.BANNER);
			mAddMobView.setAdUnitId(MY_AD_UNIT_ID);
			mAddMobLayout.addView(mAddMobView);
			// 광고 요청하기//
			mAddMobView.loadAd(adRequest);
			
			SceneBase.mPosAddmob = Gravity.CENTER_HORIZONTAL;
			

			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			
			interstitial.loadAd(new AdRequest.Builder().build());
			// Once an interstitial is closed, the ready flag drops and a new one is requested at
			// once; onAdLoaded raises the flag again.
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					mbInterAdReady = false;
					interstitial.loadAd(new AdRequest.Builder().build());
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					mbInterAdReady = true;
				}

			});
		}

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);// 전원
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getName());
		
		SpriteManager.mAct = this;

		TelephonyManager tMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		GameUtil.setPhoneNo(tMgr.getLine1Number());

		GameUtil.GAME_VERSION = "ver. " + getGameVersion();
		GameUtil.mOption = new OptionDatas();
		// Both handlers feed the same doHandle, and both are bound to the thread running initGame,
		// so every message is handled on that thread.
		GameUtil.mHandler = createHandle();
		GameUtil.mHandlerAD = createHandle();
	
	
		WSEvvoliaDoor.EvvoliaSetUserInfo(this, "YOUR_EVVOLIA_GAME_ID", TelecomUtil.getAdsPlatform(), GameUtil.mPhoneNo, !GameUtil.IS_STORE);
		SceneBase.mSceneCallback = this;
		// Eight slots, although the highest scene id used is 6.
		mScenes = new SceneBase[8];

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		IOUtilBinary.clearLoadIndex();

		GameUtil.checkHeap();
		
		TelecomUtil.setEncPayPrice();
		Store.setEncPrices();
		CommonDL.More_GetInstance(this).More_ConnectDLSvr(5, 1, "com.evvolia.games.run_world.fhp");
	}
	
	/**
	 * Shows a modal dialog whose OK button only dismisses it; both IAB listeners use it on
	 * failure.
	 */
	public void purError(String str){

        AlertDialog.Builder bid = new AlertDialog.Builder(this);

        bid.setMessage(str);

        bid.setNeutralButton("OK", null);

        bid.create().show();

	}
	

	/**
	 * A no-argument Handler binds to the looper of the calling thread, so messages posted from
	 * other threads reach doHandle on the UI thread.
	 */
	private Handler createHandle()
	{
		return new Handler()
		{
			public void handleMessage(Message m)
			{
				doHandle(m);
			}
		};
	}
	
	/**
	 * Returns null when the package lookup fails; initFront compares this value with the server's
	 * premium marker.
	 */
	private String getVersionCode() {
		String s = null;
		try {
			PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
			s = i.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {}
		return s;
	}
	
	/**
	 * Falls back to an empty string, so GAME_VERSION becomes just "ver. " if the lookup fails.
	 */
	private String getGameVersion()
	{
		String s = "";
		try {
			PackageInfo i = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			s = i.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return s;
	}

	// volume key //
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 볼륨 버튼 처리//
		boolean result;
		// mIsArmOK becomes true in onLoadEngine; before that, keys take the default path and are
		// not routed to scenes.
		if (!mIsArmOK) {
			result = super.dispatchKeyEvent(event);
		} else {
			if (mAudioManager != null) {
				if (GameUtil.mOption.isPlaySound() || GameUtil.mOption.isPlayMusic()) {

					int action = event.getAction();
					// Volume keys change the music stream only while sound or music is enabled,
					// and the event still goes on to the scene below instead of being consumed.
					if (action == KeyEvent.ACTION_DOWN) {
						int keyCode = event.getKeyCode();
						switch (keyCode) {
						case KeyEvent.KEYCODE_VOLUME_DOWN:
							mAudioManager.adjustStreamVolume(
									AudioManager.STREAM_MUSIC,
									AudioManager.ADJUST_LOWER,
									AudioManager.FLAG_SHOW_UI);
							break;
						case KeyEvent.KEYCODE_VOLUME_UP:
							mAudioManager.adjustStreamVolume(
									AudioManager.STREAM_MUSIC,
									AudioManager.ADJUST_RAISE,
									AudioManager.FLAG_SHOW_UI);
							break;
						default:
							break;
						}
					}
				}
			}

			result = checkCurrentScene()?mScenes[mSceneId].applyKeyEvent(event):super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	public Engine onLoadEngine() {
		// Set before the engine loads, so later key events are passed to the current scene.
		mIsArmOK = true;
		super.onLoadEngine();
		try {
			// When multi-touch is missing or throws, no touch controller is set here and the
			// engine keeps its default.
			if (MultiTouch.isSupported(this)) {
				mEngine.setTouchController(new MultiTouchController());
				if (MultiTouch.isSupportedDistinct(this)) {
						toast("MultiTouch detected --> Both controls will work properly!");
				} else {
						toast("MultiTouch detected, but your device has problems distinguishing between fingers.\n\nControls are placed at different vertical locations.");
				}
			} else {
					toast("Sorry your device does NOT support MultiTouch!\n\n(Falling back to SingleTouch.)\n\nControls are placed at different vertical locations.");
			}
		} catch (final MultiTouchException e) {
			toast("Sorry your Android Version does NOT support MultiTouch!\n\n(Falling back to SingleTouch.)\n\nControls are placed at different vertical locations.");
		}
		

		return mEngine;
	}

	private void toast(final String pMessage) {
	}

	 @Override
	 public void onLoadResources() {
		 super.onLoadResources();
	 }

	@Override
	public Scene onLoadScene() {
		return super.onLoadScene();
	}

	@Override
	protected void onDestroy() {
		if(mAddMobView!=null)
		{
			mAddMobView.destroy();
			mAddMobView = null;
		}
		
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		
		mLoadingView.destroyDrawingCache();
		super.onDestroy();
		
		GameUtil.logD("onDestroy!!!!");

		// finish() sets mSceneId to -1, so an activity closed through doCloseGame always ends the
		// process here.
		if(!checkCurrentScene())
		{
			System.exit(0);
		}
	}

	@Override
	public void onLoadComplete() {
		super.onLoadComplete();
	}

	@Override
	protected void onResume() {
		GameUtil.logD("onResume !!!!! ");
		super.onResume();
		if(mAddMobView!=null)
		{
			mAddMobView.resume();
		}
		
		// The first onResume only fetches the keyguard manager and does not resume the scene;
		// later calls resume at once unless the keyguard is still locked.
		if (keyguardManager == null) {
			keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		} else {
			mIsSystemResume = keyguardManager.inKeyguardRestrictedInputMode();
			if (!mIsSystemResume) {
				resume();
			}
		}
		XmApi.onLauncherResume(this);
	}

	@Override
	public void onResumeGame() {
		GameUtil.logD("onResumeGame !!!!!"+mIsSystemResume);
		super.onResumeGame();
		// Finishes a resume that onResume deferred because of the lock screen.
		if (mIsSystemResume) {
			resume();
		}

	}

	/**
	 * Shows the loading overlay before resuming the scene; it stays up until a stop-loading
	 * message is handled. The "Loading..." toast appears only once after a shop or ad visit set
	 * mIshShowAds.
	 */
	private void resume() {
		mIsSystemResume = false;
		if (checkCurrentScene()) {
			startLoading();
			if (mIshShowAds) {
				GameUtil.showToastShort("Loading...", this);
				mIshShowAds = false;
			}
			mScenes[mSceneId].resume();
		}
	}

	@Override
	protected void onPause() {
		GameUtil.logD("onPause !!!!! ");

		if(mAddMobView!=null)
		{
			mAddMobView.pause();
		}
		
		super.onPause();
		
		pause();
		XmApi.onLauncherPause(this);
	}

	@Override
	public void onPauseGame() {
		GameUtil.logD("onPauseGame !!!!! ");

		super.onPauseGame();
	}

	/**
	 * Pauses the active scene and, for scene ids 2 and up, writes the save file so progress
	 * survives the app being killed in the background.
	 */
	private void pause() {
		if (checkCurrentScene()) {
			mScenes[mSceneId].pause();

			if (mSceneId >= GAME_STATE_LOGO) {
				doSaveGameDatas();
			}
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.RenderSurfaceView_Main;
	}

	@Override
	protected void onLoadGlobalResources() {
	}

	@Override
	protected void onLoadGlobalRelease() {

	}

	/**
	 * Called once by the base activity: startGame sets mSceneId to 0, so the logo scene is
	 * returned.
	 */
	@Override
	protected actScene firstScene() {

		startGame();
		return mScenes[mSceneId];
	}

	protected boolean checkCurrentScene() {
		return ((mSceneId != -1) && (mScenes[mSceneId] != null));
	}

	/**
	 * Options must load before changeScene(0) so the logo scene starts with them, and initFront
	 * runs after it so the logo exists to receive the notice.
	 */
	protected void startGame() {
		if (!checkCurrentScene()) {
			System.gc();
			OptionDatas.BGM_RSRCS = SceneBase.BGM_RSRCS;
			OptionDatas.SND_RSRCS = SceneBase.SND_RSRCS;
			GameUtil.mOption.setLoadData(IOUtil.loadDataFile(this, OPTION_FILE));
			GameUtil.mOption.initOptions(getBaseContext());
			
			changeScene(0);
			initFront();
		}
	}
	
	/**
	 * Each exact action value picks one branch; any other value falls through to the final block,
	 * where several flags can be combined.
	 */
	void doHandle(Message m)
	{
		Bundle bundle = m.getData();
		int action = bundle.getInt("action");
		if(action==64)
		{
			// The billing helper is created only once; after a successful setup the inventory
			// query consumes any leftover purchase of a known SKU.
			if(mHelper==null)
			{
				// 여기에 Gooole Publish Key를 Base64Encode해서 넣어주면 됨.
				String strBaseKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
						mHelper = new IabHelper(this, strBaseKey);
						mHelper.enableDebugLogging(false);
						mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
							public void onIabSetupFinished(IabResult result) {
								if (result.isSuccess()) {
									mHelper.queryInventoryAsync(mGotInventoryListener);
								}
							}
						});
					 }
		}

		else if(action==256)
		{
			doPay(bundle);
		}
		else if(action==1024)
		{
			// Marks the next resume to show the "Loading..." toast once the shop is left.
			mIshShowAds=true;
			TelecomUtil.callShop(this);
		}
		else if(action==4096)
		{
			// nothing to do
		}
		else if(action==8192)
		{
			int sceneId = bundle.getInt("SCENE");
			changeScene(sceneId);
		}
		else if(action==2097152)
		{
			// Returns to the title scene and passes the world-map action as values[0] to
			// openTitle.
			changeScene(2, RunResultUI.TOUCH_ACTION_WORLDMAP);
		}
		else if(action==131072)
		{
			changeScene(6);
		}
		else if(action==32768)
		{
			// Posted by scenes when loading ends; this hides the overlay and delivers deferred pay
			// and charge results.
			stopLoading(bundle);
		}
		else if(action==65536)
		{
			doUpdateRanking();
		}
		else if(action==4194304)
		{
			long giftId = MainMenu.getGiftID();
			// A gift id of 0 means no gift, so nothing is reported.
			if(giftId!=0)
			{
				WSEvvoliaDoor.EvvoliaGiftReceived(giftId);
			}
		}
		
		else if(action==8388608)
		{
			showAddMob(bundle.getInt("ADDMOB_DATA"));
		}
		else if(action==16777216)
		{
			hideAddMob();
		}
		else if(action==33554432)
		{
			checkPayPremium();
		}
		else if(action==67108864)
		{
			// nothing to do
		}
		else if(action==134217728)
		{
			// The ad click is reported only when the network flag is on, door info arrived in
			// initFront and the ads from setAds are loaded.
			if(GameUtil.IS_NETWORK&&mDoorInfo!=null&&MainMenu.mAds!=null)
			{
				mIshShowAds=true;
				WSEvvoliaDoor.AdsClicked(this, MainMenu.mAds);
			}
		}
		else
		{
			// The flags are checked in a fixed order: save game, save options, clear data, then
			// close. For example, action 24 (8 plus 16) saves both files, and 33 (32 plus 1)
			// clears the save and then closes.
			if(GameUtil.isAndValue(action, 8))
			{
				doSaveGameDatas();	
			}
			if(GameUtil.isAndValue(action, 16))
			{
				doSaveOptionData();	
			}
			if(GameUtil.isAndValue(action, 32))
			{
				doClearGameDatas();
			}
			if(GameUtil.isAndValue(action, 1))
			{
				doCloseGame();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Resetting the static id stops a later instance from seeing a stale scene, and it makes
		// onDestroy exit the process.
		mSceneId = -1;

		GameUtil.logD("finish !!!!!!!!!!");

	}
	
	void doCloseGame()
	{
		if(checkCurrentScene())
		{
			mScenes[mSceneId].stopMedia();
		}
		SpriteManager.clearFontDatas();
		finish();
	}
	
	public void loadGameData()
	{
			IOUtilBinary.loadDataFile(this, SAVE_FILE);
	}
	
	/**
	 * IOUtilBinary.startIO gates the write, and the version goes first, followed by each existing
	 * scene's data in index order; the save file is written only after every scene has added its
	 * part.
	 */
	void doSaveGameDatas()
	{
		if(!IOUtilBinary.startIO())
		{
			return;
		}
		IOUtilBinary.setSaveVersion();
		for(int i=0;i<mScenes.length;i++)
		{
			if(mScenes[i]!=null)
			{
				mScenes[i].setSaveData();
			}
		}
		IOUtilBinary.saveDataFile(this, SAVE_FILE);
		GameUtil.logD("doSaveGameDatas !!!!!!!!!!");
	}

	void doSaveOptionData()
	{
		IOUtil.saveDataFile(this, OPTION_FILE, GameUtil.mOption.getSaveData());
		GameUtil.logD("doSaveOptionData !!!!!!!!!!");
	}

	/**
	 * The save file is overwritten with null data and the loaded copy is dropped; the current
	 * scene then gets the same clear flag, 32, through resultHandle.
	 */
	void doClearGameDatas()
	{
		if(checkCurrentScene())
		{
			IOUtil.saveDataFile(this,SAVE_FILE, null);
			IOUtilBinary.clearLoadData();
			mScenes[mSceneId].resultHandle(32);
		}
	}
	
	void doPay(Bundle bundle)
	{
		int payType = bundle.getInt("PAYTYPE");
		// When GameUtil.IS_PAY is set, no payment flow runs: a success code of 256 is reported at
		// once and the pay sound plays immediately.
		if(GameUtil.IS_PAY)
		{
			doPayResult(payType, 256, true);
		}
		else
		{
			doPurchase(payType);
		}

	}

	protected void doPurchase(int payType)
	{
		doPurchase(payType, false);
	}
	protected void doPurchase(int payType, boolean isCheckPay)
	{

		// With no network the flow stops with pay type -1, using 20480 for a premium check and
		// 2560 for a normal purchase.
		if(!FileUtil.isNetworkConnected(this))
		{
			if(isCheckPay)
			{
				doPayResult(-1, 20480);
			}
			else
			{
				doPayResult(-1, 2560);
			}
			return;
		}
		
		String payId = TelecomUtil.getPayID(payType);
		// A pay type with no pay id does nothing and reports nothing.
		if(payId!=null)
		{
			if(TelecomUtil.isGoogle()){
				// mHelper is created only when action 64 is handled, so that message must come
				// before any Google purchase.
				mHelper.launchPurchaseFlow(this, payId, RC_REQUEST, mPurchaseFinishedListener);
			}
			else
			{
				mPayActivity = new Intent(this, PayActivity.class);
				mPayActivity.putExtra("APP_ID", TelecomUtil.getAPPPayID());
				mPayActivity.putExtra("PAY_ID", payId);
				mPayActivity.putExtra("TITLE", TelecomUtil.getPayTitle(payType));
				mPayActivity.putExtra("TYPE", payType);
				mPayActivity.putExtra("CHECK_PAY", isCheckPay);
				
				if(isCheckPay)
				{
					showToast("Check Premium...");
				}
				showToastTest(TelecomUtil.getAPPPayID()+", "+payId+(isCheckPay?" - Check Pay":""));
	
				// The PayActivity result comes back in onActivityResult under request code 4096.
				startActivityForResult(mPayActivity, 4096);
			}
		}
	}

	/**
	 * The SKUs the IAB listeners recognise; the array order decides which owned purchase gets
	 * consumed first.
	 */
	String[] GOOGLE_CHARGE_CODE = new String[]{
			"2500ring",
			"12500ring",
			"25000ring",
			"75000ring",
			"125000ring",
			"3000prem"
			};
	private static String mToastMsg = null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==FREE_CHARGE)
		{
			mChargeRing = WSEvvoliaDoor.ChargeCheckComplete(this);
		}
		else if(requestCode==4096)
		{
			// the low byte of the result code carries the pay type
 			doPayResult(resultCode&0xff, resultCode);
		}
		
		// Every result, including the two handled above, is also offered to the billing helper,
		// and falls through to the superclass when there is no helper or it declines.
		if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);

		}
			
	}
	protected void doPayResult(int payType, int payResult)
	{
		doPayResult(payType, payResult, false);
	}
	protected void doPayResult(int payType, int payResult, boolean showPayRingNow)
	{
		doPayResult(payType, payResult, null, showPayRingNow);
	}
	/**
	 * Clears the pending PayActivity intent and does nothing more when there is no active scene.
	 * Results carrying the 4096 flag lead back to the title scene; all others go to the scene's
	 * donePay, and results with the 256 flag are logged and saved.
	 */
	protected void doPayResult(int payType, int payResult, String payID, boolean showPayRingNow)
	{
		mPayActivity = null;
		if(checkCurrentScene())
		{
			if(GameUtil.isAndValue(payResult, 4096))
			{
				if(GameUtil.isAndValue(payResult, 12288))
				{
					// Writes to slot 2 directly, not to the current scene, because the title scene
					// owns the premium state.
					mScenes[2].setPremium();
				}
				changeSceneLoading(2);
			}
			else
			{
				mPayRing = mScenes[mSceneId].donePay(payType, payResult);
				if(GameUtil.isAndValue(payResult, 256))
				{
					TelecomUtil.sendBillLog(this, payType, payID);
					doSaveGameDatas();
				}
				
				// When this is false, the ring sound waits in mPayRing until stopLoading calls
				// showPayResult.
				if(showPayRingNow)
				{
					showPayResult();
				}
			}
		}
	}
	protected void doPayResult(int payType, boolean isSuccess)
	{
		// Success maps to 256 and failure to 512.
		doPayResult(payType, isSuccess?256:512);
	}
	

	protected void doUpdateRanking()
	{
		// The rank request runs off the UI thread; if it throws, ret stays null and updateRank is
		// still called with null.
		new Thread(new Runnable(){

			@Override
			public void run() {
				WSEvvoliaDoor.MX_RANKLIST ret = null;
				try
				{
					int [] rankData = SceneBase.mRunner.getMyRankData();
					ret = WSEvvoliaDoor.EvvoliaRankRegister(1, rankData[0], rankData[1], rankData[2], rankData[3], "", 3);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				SceneBase.mRunner.updateRank(ret);
			}}).start();
	}

	protected void checkPayPremium()
	{
		// Runs a purchase of pay type 5 in check mode, which selects the offline code 20480 and
		// the "CHECK_PAY" extra.
		doPurchase(5, true);
	}
	
	@Override
	public void changeScene(int sceneId, int ...values) {

		switch(sceneId)
		{

		// The logo scene is made current without changeSceneLoading, because the base activity
		// shows it through firstScene.
		case 0:
			mSceneId = sceneId;
			if(mScenes[sceneId]==null)
			{
				mScenes[sceneId] = new SceneLogo(this, mEngine);
			}
			break;
		case 2:
			
			boolean isCheckPrem = false;
			// The first visit creates the title scene, loads the binary save file and hands it to
			// the scene; later visits save instead.
			if(mScenes[sceneId]==null)
			{
				setAds();
				mScenes[sceneId] = new SceneTitle(this, mEngine);
				loadGameData();
				mScenes[sceneId].setLoadData();
			}
			else 
			{
				doSaveGameDatas();
				//isCheckPrem 값이 true 시 premium 확인을 위한 결재 요청이 있음.
			}
			if(values!=null && values.length>0)
			{
				((SceneTitle)mScenes[sceneId]).openTitle(values[0]);
			}
			if(isCheckPrem)
			{
				checkPayPremium();
			}
			else
			{
				changeSceneLoading(sceneId);
			}
			break;
			
		case 5:
			
			if(mScenes[sceneId]==null)
			{
				mScenes[sceneId] = new SceneRun(this, mEngine);
			}
			// Progress is saved every time a run scene starts, including when it already exists.
			doSaveGameDatas();
			changeSceneLoading(sceneId);
			break;
			
		case 6:
			if(mScenes[sceneId]==null)
			{
				mScenes[sceneId] = new SceneStore(this, mEngine);
			}
			changeSceneLoading(sceneId);
			break;
		}
	}
	
	/**
	 * The outgoing scene gets initLoadCheckData before mSceneId changes, and the overlay stays
	 * visible until a stop-loading message arrives.
	 */
	protected void changeSceneLoading(int sceneId)
	{
		startLoading();
		
		if(checkCurrentScene())
		{
			mScenes[mSceneId].initLoadCheckData();
		}
		mSceneId = sceneId;
		changeScene(mScenes[sceneId]);
	}

	protected void startLoading()
	{
		mAniDraw.start();
		mLoadingLayout.setVisibility(View.VISIBLE);
		mIsLoading = true;
	}
	protected void stopLoading(Bundle bundle)
	{
		// Repeated stop messages are ignored until startLoading runs again.
		if(mIsLoading)
		{
		    mAniDraw.stop();
			mLoadingLayout.setVisibility(View.GONE);
			showPayResult();
			showChargeResult();
			mIsLoading = false;
		}
	}
	protected void showPayResult()
	{
		if(mPayRing>0)
		{
			mPayRing=0;
			SceneBase.playSoundIndex(15);
		}
	}
	protected int getRingPerPay(int ring)
	{
		// Credits 2.5 times the stored amount, truncated: 1000 becomes 2500 and 3 becomes 7.
		return (int)(ring*2.5f);
	}
	
	protected void showChargeResult()
	{
		showChargeResult(mChargeRing);
		// The field is cleared after use, so a charge is credited only once.
		mChargeRing = 0;
	}
	protected void showChargeResult(int ring)
	{
		showChargeResult(getRingPerPay(ring), false);
	}
	protected void showChargeResult(int ring, boolean isToastOnThread)
	{
		// Zero or negative amounts, or having no scene, skip both the crediting and the message.
		if(ring>0&&checkCurrentScene())
		{
			mScenes[mSceneId].doneFreeCharge(ring);
			mToastMsg = StringUtil.setThousandUnit(ring)+"R Free Charging!";
			if(isToastOnThread)
			{
				showToastInThread(mToastMsg);
			}
			else
			{
				showToast(mToastMsg);
			}
			SceneBase.playSoundIndex(15);
		}
	}
	private AdView mAddMobView = null;
	private RelativeLayout mAddMobLayout = null;
	private boolean mIshShowAds = false;
	protected void showAddMob(int pos)
	{
		if(mAddMobView!=null)
		{
			mAddMobLayout.setGravity(pos);
			mAddMobView.setVisibility(View.VISIBLE);
		}
	}
	protected void hideAddMob()
	{
		if(mAddMobView!=null)
		{
			mAddMobView.setVisibility(View.GONE);
		}
	}
	
	public IabHelper mHelper = null;

	// Called when the inventory query is complete
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	   public void onQueryInventoryFinished(IabResult result, Inventory inv) {
	      if (result.isFailure()) {
	         return;
	      } else {
	         for(int i=0; i<GOOGLE_CHARGE_CODE.length; i++)
	         {
	        	 if (inv.hasPurchase(GOOGLE_CHARGE_CODE[i])) {
		        	 mHelper.consumeAsync(inv.getPurchase(GOOGLE_CHARGE_CODE[i]), mConsumeFinishedListener);
		        	 break;
	        	 }
	         }
	      }
	   }
	};
	
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	   public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	      if (result.isFailure()) {
	         purError("Failed to purchase the item");
	         return;
	      }
	      
	      // Purchases of SKUs outside the list are not consumed, so no game credit follows.
	      for(int i=0; i<GOOGLE_CHARGE_CODE.length; i++)
          {
	    	  if (purchase.getSku().equals(GOOGLE_CHARGE_CODE[i])) {
	        	  mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	        	  break;
	    	  }
          }
	   }
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	   public void onConsumeFinished(Purchase purchase, IabResult result) {
          
	      if (result.isSuccess()) {
	    	  for(int i=0; i<GOOGLE_CHARGE_CODE.length; i++)
	          {
		        if (purchase.getSku().equals(GOOGLE_CHARGE_CODE[i])) {
                  
		        	// The SKU is mapped back to a pay type; a negative type is skipped, and a
		        	// known one is credited as success 256, with the SKU as the bill-log id.
		        	int payType = TelecomUtil.getPayTypePayID(GOOGLE_CHARGE_CODE[i]);
		        	GameUtil.logD("Google onPurchased : "+payType);
		        	if(payType>=0)
		        	{
		        		doPayResult(payType, 256, GOOGLE_CHARGE_CODE[i], false);
		        	}
		        	break;
		        }
	          }
	      }
	      else {
	         purError("Failed to purchase the item");
	      }
	   }
	};
	KeyguardManager keyguardManager = null;
	private WSEvvoliaDoor.MX_DOORINFO mDoorInfo = null;

	public void initFront()
	{
		if(GameUtil.IS_NETWORK&&FileUtil.isNetworkConnected(this))
		{
			// Runs on a worker thread; any exception leaves the notice empty, but setNotice is
			// still called at the end.
			new Thread(new Runnable() {

				@Override
				public void run() {
					String notice = "";
					try
					{
		
						// For example, with LANGUAGE 1 the key is "_eventkey_e", and on SK it
						// becomes "_eventkey_e#_premkey".
						String eventKey = getEventKey();
						String strKey = eventKey;
						if(TelecomUtil.isSK())
						{
							strKey+="#"+EXAM_PREM_KEY;
						}
						mDoorInfo = WSEvvoliaDoor.EvvoliaDoorInfo(GameUtil.LANGUAGE==0?true:false,true, GameUtil.LANGUAGE==0?true:false,strKey,15,72,480);
							if(mDoorInfo.RET!=1){
								showToastTest(mDoorInfo.RETSTRING);
							}else{								
								notice = mDoorInfo.NOTIFY;
								MainMenu.mGIFT = mDoorInfo.GIFT;
								if(mDoorInfo.VARLIST!=null)
								{
									MainMenu.mEventData = mDoorInfo.VARLIST.get(eventKey);
									if(TelecomUtil.isSK())
									{
										String data = mDoorInfo.VARLIST.get(EXAM_PREM_KEY);
										GameUtil.logD(data);
										// The premium pop-up is flagged only when the server value
										// is non-empty and differs from this build's version code.
										SceneBase.mIsShowPremPop = data!=null&&data.length()>0&&!data.equals(getVersionCode());
									}
								}
							}
							
					}
					catch(Exception e){
						
					}
					setNotice(notice);
				}}).start();
		}
		else
		{
			setNotice(null);
		}
		
	}
	
	private String getEventKey()
	{
		String key = EXAM_EVENT_KEY;
		
		// Any language other than 1 or 2 keeps the base key unchanged.
		switch(GameUtil.LANGUAGE)
		{
		case 1:
			key+="_e";
			break;
		case 2:
			key+="_j";
			break;
		}
		return key;
	}
	
	private void setNotice(String notice)
	{
		// Only the logo scene shows the notice, and a null notice is passed as an empty string.
		if(mScenes[0]!=null)
		{
			((SceneLogo)mScenes[0]).setNotice(notice==null?"":notice);
		}
	}
	
	public void setAds()
	{
		// Loads the ads only while MainMenu.mAds is null, so later title visits reuse them; any
		// failure leaves it null and allows another try.
		if(GameUtil.IS_NETWORK&&MainMenu.mAds==null)
		{
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try
					{
						MainMenu.mAds = WSEvvoliaDoor.AdsLoadLocal(RunRunRun.this);
					}
					catch(Exception e)
					{
					}
				}
			});
		}
	}
	public void showToastTest(String msg)
	{
		GameUtil.showToastTest(msg, this);
	}
	public void showToast(String msg)
	{
		GameUtil.showToast(msg, this);
	}
	public void showToastInThread(String msg)
	{
		// The message goes through the static mToastMsg, and the posted runnable shows it on the
		// UI thread.
		mToastMsg = msg;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				{
					try
					{
						showToast(mToastMsg);
					}
					catch(Exception e)
					{
					}
				}
			}
		});
	}

	public static InterstitialAd interstitial;
	/**
	 * Set by the interstitial listener in initGame: true after a load and false after a close.
	 */
	public static boolean mbInterAdReady=false;
}
