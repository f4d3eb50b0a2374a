/*
 * Builds a promotional screen with four tappable game tiles plus More and Start buttons, laid out
 * for an 800x480 screen. The constructor gets the shared CommonDL and sets the scene id.
 * onLoadResources asks CommonDL for downloaded entries; if there are fewer than four, it falls
 * back to a shuffled pick of the six bundled images and records that choice in mbDLSuccess and
 * mGames. onLoadScene builds sprites from those regions, and each tile's touch handler reads the
 * same mbDLSuccess, mdlInfo and mGames to choose which product to open through callShop.
 */
package com.evvolia.games.run_world.scenes;

import android.content.Intent;

import com.evvolia.base.actMain;
import com.evvolia.base.actScene;
import com.evvolia.door.callShop;
import com.evvolia.games.run_world.RunRunRun;
import com.evvolia.util.GameUtil;

import java.util.Random;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;

public class SceneMoreGame extends actScene{
	
	/**
	 * Store identifiers passed to callShop.shopProductGoogle in fallback mode; entry i pairs with
	 * image g_File[i], so both arrays must keep the same order and GAMES_CNT length.
	 */
	final String[] g_ProcCode = new String[] {
			                                  "com.evvolia.checker", "com.evvolia.jigsawgoo", "com.evvolia.pocket8ball", 
			                                  "com.evvolia.reversiKingEng",
			                                  "com.evvolia.s1945ii_gg", "com.apx.evvolia.tengai_gg"
			                                  };
	/**
	 * Bundled tile images, parallel to g_ProcCode; values in mGames index both arrays.
	 */
	final String[] g_File = new String[] {
										  "gfx/more/checker.png", "gfx/more/jigsaw.png", "gfx/more/pool.png",
										  "gfx/more/reversi.png", "gfx/more/strike1945.png","gfx/more/tengai.png"
										  };
	
	/**
	 * Number of tiles on screen; onLoadScene hard-codes exactly four positions, and the downloaded
	 * branch needs at least this many entries.
	 */
	final int BUTTON_CNT = 4;
	final int GAMES_CNT = 6;
	/**
	 * Shuffled permutation of 0..GAMES_CNT-1, filled only in fallback mode; its first BUTTON_CNT
	 * entries choose the games shown.
	 */
	int[] mGames = new int[GAMES_CNT];
    private Scene mScene;
	private BuildableBitmapTextureAtlas mMoreGameTexture;
	private BuildableBitmapTextureAtlas[] mButtonTexture = new BuildableBitmapTextureAtlas[BUTTON_CNT];
	private TextureRegion mBoardTextureRegion;
	private TextureRegion mTitleTextureRegion;
	private TextureRegion mTopTextureRegion;
	private TextureRegion mBottomTextureRegion;
	private TextureRegion[] mButtonTextureRegion = new TextureRegion[BUTTON_CNT];
	private TiledSprite mBtMore;
	private TiledTextureRegion mBtMoreTextureRegion;
	private TiledSprite mBtStart;
	private TiledTextureRegion mBtStartTextureRegion;
	private Sprite[] mButtonSprite = new Sprite[BUTTON_CNT]; 
	
	CommonDL commDl = null;
	
	/**
	 * Set to false when the bundled fallback is used; the tile handlers read it to choose between
	 * mdlInfo URLs and g_ProcCode identifiers.
	 */
	public boolean mbDLSuccess = true; //true : 성공, false : 실패..
    public DLInfo[] mdlInfo = null;
	
	public SceneMoreGame(actMain pAct, Engine pEngine) {
		super(pAct, pEngine);
		
		// onLoadResources reads this instance's entries and write path, so it must be obtained
		// before resources load.
		commDl = CommonDL.More_GetInstance(mAct); 
		
		mbDLSuccess = true;
		mdlInfo = null;
		// Records 7 in the shared RunRunRun.mSceneId as soon as the scene is constructed.
		RunRunRun.mSceneId = 7;
	}

	@Override
	protected void onLoadResources() {
		// One 1024x512 atlas holds the frame art and both two-tile button strips.
		mMoreGameTexture = addTexture(1024, 512);
		mBoardTextureRegion=addTextureRegion(mMoreGameTexture, "gfx/more/board.png");
		mTitleTextureRegion=addTextureRegion(mMoreGameTexture, "gfx/more/title.png");
		mTopTextureRegion=addTextureRegion(mMoreGameTexture, "gfx/more/top.png");
		mBottomTextureRegion=addTextureRegion(mMoreGameTexture, "gfx/more/bottom.png");
		// Split into 2 columns by 1 row: tile 0 is the normal look and tile 1 the pressed look
		// that the touch handlers switch between.
		mBtMoreTextureRegion=addTextureRegion(mMoreGameTexture, "gfx/more/more.png", 2, 1);
		mBtStartTextureRegion=addTextureRegion(mMoreGameTexture, "gfx/more/start.png", 2, 1);
		
		// The entry count decides the mode below; a null result is treated as zero entries.
		mdlInfo = commDl.More_GetDLInfo();
		
		int nCnt = 0;
		
		if(mdlInfo!=null){
			nCnt = mdlInfo.length;
		}
		
		mbDLSuccess = true;
		
		// Example: three downloaded entries give nCnt 3 < 4, so the bundled set is used even
		// though some downloads exist.
		if(nCnt<BUTTON_CNT || mdlInfo==null){
			// not enough downloaded entries: show a random pick of the bundled games
			mbDLSuccess = false;
            int[] tmp = new int[GAMES_CNT];
            int k;
            
            Random rand = new Random(System.currentTimeMillis());

            for (int i=0; i<GAMES_CNT; i++) {
                tmp[i] = i;
            }

            // Draws without replacement: k picks one of the GAMES_CNT-i values still left and the
            // inner loop closes the gap. Example: if k is 2 on the first pass, mGames[0]=2 and tmp
            // becomes 0,1,3,4,5,5; the stale last slot is never reached because the range shrinks
            // by one each pass.
            for (int i=0; i<GAMES_CNT; i++) {    
                k = Math.abs(rand.nextInt()) % (GAMES_CNT-i);
                mGames[i]=tmp[k];
                for (int j=k; j<GAMES_CNT-1; j++) {
                         tmp[j] = tmp[j+1];
                }
            }		
			
            // Each tile gets its own 512x256 atlas, loaded from the bundled image the shuffle
            // chose for that slot.
            for(int i=0;i<BUTTON_CNT;i++){
    			mButtonTexture[i]=addTexture(512, 256);
    			mButtonTextureRegion[i]=addTextureRegion(mButtonTexture[i], g_File[mGames[i]]);
    		}
		}else{
			for(int i=0;i<BUTTON_CNT;i++){
    			mButtonTexture[i]=addTexture(512, 256);
    			// Downloaded images are loaded from the downloader's write path joined with the
    			// entry's file name; entries past the fourth are ignored.
    			mButtonTextureRegion[i]=addTextureRegion2(mButtonTexture[i], commDl.m_strWritePath+mdlInfo[i].strFile);
    		}
		}		
		
		// Delegates to the base class only after every atlas and region above has been added.
		super.onLoadResources();
	}

	@Override
	protected Scene onLoadScene() {
		mScene = super.onLoadScene();
		
		// 배경
		addSprite(0.f, (480-mBoardTextureRegion.getHeight())/2-2, mBoardTextureRegion);
		// The top and bottom strips are centred, then stretched eight times horizontally so the
		// narrow art spans the width.
		addSprite((800-mTopTextureRegion.getWidth())/2, 0, mTopTextureRegion).setScaleX(8.f);
		addSprite((800-mBottomTextureRegion.getWidth())/2, 480-mBottomTextureRegion.getHeight(), mBottomTextureRegion).setScaleX(8.f);
		addSprite((800-mTitleTextureRegion.getWidth())/2, 452-mTitleTextureRegion.getHeight(), mTitleTextureRegion);
		// Button state lives in the tile index: a press shows tile 1, a move toggles it by whether
		// the finger is still inside, and only a release inside while on tile 1 resets it and
		// launches the store search intent; a failed launch is only logged.
		mBtMore = addTiledSprite(10, 474-mBtMoreTextureRegion.getHeight(), mBtMoreTextureRegion, new OnAreaTouchedistener() {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					mBtMore.setCurrentTileIndex(1);
				}else if(mBtMore.getCurrentTileIndex()==1&&pSceneTouchEvent.isActionUp()){
					if(pTouchAreaLocalX>0 && pTouchAreaLocalX<mBtMore.getWidth()&&pTouchAreaLocalY>0&&pTouchAreaLocalY<mBtMore.getHeight()){
						mBtMore.setCurrentTileIndex(0);
						Intent it = callShop.shopSearchGoogle("evvolia");
						if(it!=null){
							try{
							    mAct.startActivity(it);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}else if(mBtMore.getCurrentTileIndex()==1&&pSceneTouchEvent.isActionMove()){
					if(pTouchAreaLocalX>0 && pTouchAreaLocalX<mBtMore.getWidth()&&pTouchAreaLocalY>0&&pTouchAreaLocalY<mBtMore.getHeight()){
						mBtMore.setCurrentTileIndex(1);
					}else{
						mBtMore.setCurrentTileIndex(0);
					}
				}
				
				
				return true;
			}
		});
		// Uses the tile width rather than the region width because the strip holds two frames side
		// by side; this keeps the button 10 pixels from the right edge.
		mBtStart = addTiledSprite(800-mBtStartTextureRegion.getTileWidth()-10, 474-mBtStartTextureRegion.getHeight(), mBtStartTextureRegion, new OnAreaTouchedistener() {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if(pSceneTouchEvent.isActionDown()){
					mBtStart.setCurrentTileIndex(1);
				}else if(mBtStart.getCurrentTileIndex()==1&&pSceneTouchEvent.isActionUp()){
					if(pTouchAreaLocalX>0 && pTouchAreaLocalX<mBtStart.getWidth()&&pTouchAreaLocalY>0&&pTouchAreaLocalY<mBtStart.getHeight()){
						mBtStart.setCurrentTileIndex(0);
						// Posts the same handler message as onBackPressed.
						GameUtil.setHandlerMessage(8192, "SCENE", 2, true);
					}
				}else if(mBtStart.getCurrentTileIndex()==1&&pSceneTouchEvent.isActionMove()){
					if(pTouchAreaLocalX>0 && pTouchAreaLocalX<mBtStart.getWidth()&&pTouchAreaLocalY>0&&pTouchAreaLocalY<mBtStart.getHeight()){
						mBtStart.setCurrentTileIndex(1);
					}else{
						mBtStart.setCurrentTileIndex(0);
					}
				}
				return true;
			}
		});
		// The tiles form a 2x2 grid centred on the screen, offset 200 pixels left or right and 70
		// up or down; this one is top-left. Example: a 300-pixel-wide region gives x =
		// (800-300)/2-200 = 50.
		mButtonSprite[0]=addSprite((800-mButtonTextureRegion[0].getWidth())/2-200, (480-mButtonTextureRegion[0].getHeight())/2-70, mButtonTextureRegion[0],
				   			   new OnAreaTouchedistener() {
								@Override
								public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
										float pTouchAreaLocalX, float pTouchAreaLocalY) {
									if(pSceneTouchEvent.isActionDown()){
										// A scale of 1.1 doubles as the pressed flag; the exact
										// float comparisons below hold because the same literal is
										// stored and read back.
										mButtonSprite[0].setScale(1.1f);
									}else if(mButtonSprite[0].getScaleX()==1.1f&&pSceneTouchEvent.isActionUp()){
										if(pTouchAreaLocalX>0 && pTouchAreaLocalX<mButtonSprite[0].getWidth()&&pTouchAreaLocalY>0&&pTouchAreaLocalY<mButtonSprite[0].getHeight()){
											mButtonSprite[0].setScale(1.0f);
											try{
												// Download mode opens the entry's szUrl and fallback
												// mode opens the identifier of the shuffled game
												// shown on this tile, so the index must match the
												// sprite's own slot. Any exception from building or
												// starting the intent is swallowed.
												if(mbDLSuccess){
						            		        mAct.startActivity(callShop.shopProductGoogle(mdlInfo[0].szUrl));
												}else{
		            		        		        mAct.startActivity(callShop.shopProductGoogle(g_ProcCode[mGames[0]]));
												}
			
											}catch(Exception e){
											}
										}
									}else if(mButtonSprite[0].getScaleX()==1.1f&&pSceneTouchEvent.isActionMove()){
										if(pTouchAreaLocalX>0 && pTouchAreaLocalX<mButtonSprite[0].getWidth()&&pTouchAreaLocalY>0&&pTouchAreaLocalY<mButtonSprite[0].getHeight()){
											mButtonSprite[0].setScale(1.1f);
										}else{
											mButtonSprite[0].setScale(1.f);
										}
									}
									return true;
								}
		});
		
				// Top-right tile, using the same handler pattern for slot 1.
				mButtonSprite[1]=addSprite((800-mButtonTextureRegion[1].getWidth())/2+200, (480-mButtonTextureRegion[1].getHeight())/2-70, mButtonTextureRegion[1],
														new OnAreaTouchedistener() {
									   						@Override
															public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
																	float pTouchAreaLocalX, float pTouchAreaLocalY) {
																
																if(pSceneTouchEvent.isActionDown()){
																	mButtonSprite[1].setScale(1.1f);
																}else if(mButtonSprite[1].getScaleX()==1.1f&&pSceneTouchEvent.isActionUp()){
																	if(pTouchAreaLocalX>0 && pTouchAreaLocalX<mButtonSprite[1].getWidth()&&pTouchAreaLocalY>0&&pTouchAreaLocalY<mButtonSprite[1].getHeight()){
																		mButtonSprite[1].setScale(1.0f);
																		try{
																			if(mbDLSuccess){
													            		        mAct.startActivity(callShop.shopProductGoogle(mdlInfo[1].szUrl));
																			}else{
												            		        mAct.startActivity(callShop.shopProductGoogle(g_ProcCode[mGames[1]]));
																			}
																			
																		}catch(Exception e){
																		}
																	}
																}else if(mButtonSprite[1].getScaleX()==1.1f&&pSceneTouchEvent.isActionMove()){
																	if(pTouchAreaLocalX>0 && pTouchAreaLocalX<mButtonSprite[1].getWidth()&&pTouchAreaLocalY>0&&pTouchAreaLocalY<mButtonSprite[1].getHeight()){
																		mButtonSprite[1].setScale(1.1f);
																	}else{
																		mButtonSprite[1].setScale(1.f);
																	}
																}
																return true;
															}
								});
		
                // Bottom-left tile, using the same handler pattern for slot 2.
                mButtonSprite[2]=addSprite((800-mButtonTextureRegion[2].getWidth())/2-200, (480-mButtonTextureRegion[2].getHeight())/2+70, mButtonTextureRegion[2],
       		   														new OnAreaTouchedistener()  {
															   		@Override
																	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
																			float pTouchAreaLocalX, float pTouchAreaLocalY) {
																		if(pSceneTouchEvent.isActionDown()){
																			mButtonSprite[2].setScale(1.1f);
																		}else if(mButtonSprite[2].getScaleX()==1.1f&&pSceneTouchEvent.isActionUp()){
																			if(pTouchAreaLocalX>0 && pTouchAreaLocalX<mButtonSprite[2].getWidth()&&pTouchAreaLocalY>0&&pTouchAreaLocalY<mButtonSprite[2].getHeight()){
																				mButtonSprite[2].setScale(1.0f);
																				
																				try{
																					if(mbDLSuccess){
															            		        mAct.startActivity(callShop.shopProductGoogle(mdlInfo[2].szUrl));
																					}else{
														            		        mAct.startActivity(callShop.shopProductGoogle(g_ProcCode[mGames[2]]));
																					}
																					
																				}catch(Exception e){
																				}
																			}
																		}else if(mButtonSprite[2].getScaleX()==1.1f&&pSceneTouchEvent.isActionMove()){
																			if(pTouchAreaLocalX>0 && pTouchAreaLocalX<mButtonSprite[2].getWidth()&&pTouchAreaLocalY>0&&pTouchAreaLocalY<mButtonSprite[2].getHeight()){
																				mButtonSprite[2].setScale(1.1f);
																			}else{
																				mButtonSprite[2].setScale(1.f);
																			}
																		}
																		return true;
																	}
		});
		
                // Bottom-right tile, using the same handler pattern for slot 3.
                mButtonSprite[3]=addSprite((800-mButtonTextureRegion[3].getWidth())/2+200, (480-mButtonTextureRegion[3].getHeight())/2+70, mButtonTextureRegion[3],
           																	new OnAreaTouchedistener()  {
																			@Override
																			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
																					float pTouchAreaLocalX, float pTouchAreaLocalY) {
																				if(pSceneTouchEvent.isActionDown()){
																					mButtonSprite[3].setScale(1.1f);
																				}else if(mButtonSprite[3].getScaleX()==1.1f&&pSceneTouchEvent.isActionUp()){
																					if(pTouchAreaLocalX>0 && pTouchAreaLocalX<mButtonSprite[3].getWidth()&&pTouchAreaLocalY>0&&pTouchAreaLocalY<mButtonSprite[3].getHeight()){
																						mButtonSprite[3].setScale(1.0f);
																						
																						try{
																							if(mbDLSuccess){
																    		        mAct.startActivity(callShop.shopProductGoogle(mdlInfo[3].szUrl));
																							}else{
																    		        mAct.startActivity(callShop.shopProductGoogle(g_ProcCode[mGames[3]]));
																							}
																							
																						}catch(Exception e){
																						}
																					}
																				}else if(mButtonSprite[3].getScaleX()==1.1f&&pSceneTouchEvent.isActionMove()){
																					if(pTouchAreaLocalX>0 && pTouchAreaLocalX<mButtonSprite[3].getWidth()&&pTouchAreaLocalY>0&&pTouchAreaLocalY<mButtonSprite[3].getHeight()){
																						mButtonSprite[3].setScale(1.1f);
																					}else{
																						mButtonSprite[3].setScale(1.f);
																					}
																				}
																				return true;
																			}
		});
		return mScene;
	}

	@Override
	protected void onLoadComplete() {
		super.onLoadComplete();
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		
		// Returns false so the scene itself consumes no touches; the buttons respond only through
		// their own area handlers.
		return false;
	}

	@Override
	protected void onBackPressed() {
		super.onBackPressed();
		// Runs after the base handling and posts the same message as the Start button.
		GameUtil.setHandlerMessage(8192, "SCENE", 2, true);
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		// Drops references to the atlases, regions and sprites after the base release; mdlInfo,
		// mGames and commDl are left in place.
		mButtonTexture=null;
		mButtonTextureRegion=null;
		mButtonSprite=null;
		mMoreGameTexture=null;
		mBoardTextureRegion=null;
		mTitleTextureRegion=null;
		mTopTextureRegion=null;
		mBottomTextureRegion=null;
		mBtMoreTextureRegion=null;
		mBtMore=null;
		mBtStartTextureRegion=null;
		mBtStart=null;
		mScene=null;
	}

	@Override
	public void onAccelerometerChanged(AccelerometerData pAccelerometerData) {
		
	}	

}
