/*
 * Builds and scrolls one parallax background layer of a map from the static tables: a row of tiled
 * sprites and randomly chosen decoration objects, all held in a child scene. setDatas must run
 * first, since it picks the table row and creates the scene that every later call uses.
 * createSprites or initCreateDatas then fills the current span and the span LAYER_WIDTH to its
 * right. Each frame, doAction moves tiles and objects, wraps mPosition[0] by LAYER_WIDTH, and sets
 * the scene's vertical offset. Objects that scroll off go to mUselessBGObjs and are reused by
 * drawable id.
 */
package com.evvolia.games.run_world.scenes.maps;

import com.evvolia.games.run_world.R;
import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.games.run_world.scenes.sprites.SpriteManager;
import com.evvolia.util.GameUtil;

import java.util.Vector;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;

public class LayerBackGround
{
    /**
     * Column indexes into an OBJECT_POSITIONS entry { resource index, x, y, optional flag }; POS_X
     * and POS_Y are also used on a LAYERS row, where x and y sit in the same columns.
     */
    public static final int POS_RSRC_INDEX = 0; 
    public static final int POS_X = 1; 
    public static final int POS_Y = 2; 
    public static final int POS_FLAG = 3;

    /**
     * Flags tested with GameUtil.isAndValue: NOSCROLL stops a newly created object from scrolling,
     * and FIX places an object at its absolute x and keeps it from being duplicated. The value 3
     * shares the low bit with NOSCROLL.
     */
    public static final int POS_FLAG_NOSCROLL = 1; 
    public static final int POS_FLAG_FIX = 3; 

    
    /**
     * Tiles are laid until they cover this width, the next span of objects starts this far right,
     * and mPosition[0] wraps by this amount.
     */
    public static final int LAYER_WIDTH = 800; 
    public static final int LAYER_HEIGHT = 800; 
    public static final int LAYER_INFO_SPEED = 6; 
    public static final int LAYER_INFO_SPEED_RATE = 5; 

    // per map, per layer: { drawable, x, y, width, height, scroll rate (%), extra speed (1/10) }
    public static final int[][][] LAYERS = new int[][][]{ 
	{ 

	    { R.drawable.bg00_000, 0, -220, 94, 577, 5, -1 },
	    { R.drawable.bg00_100, 0, 180, 801, 166, 10, 0 },
	    { R.drawable.bg00_200, 0, 200, 807, 138, 20, 0 },
	    { R.drawable.bg00_300, 0, 285, 805, 92, 30, 0 },
	    { R.drawable.bg00_400, 0, 375, 803, 161, 50, -3 },
	    null,
	    { R.drawable.bg00_600, 0, 510, 804, 136, 105, 0 }
	},
	{ 

	    { R.drawable.bg01_000, 0, -220, 95, 584, 5, -1 },
	    { R.drawable.bg01_100, 0, 180, 802, 166, 10, 0 },
	    { R.drawable.bg01_200, 0, 185, 801, 118, 20, 0 },
	    { R.drawable.bg01_300, 0, 300, 805, 76, 30, 0 },
	    { R.drawable.bg01_400, 0, 374, 803, 285, 50, 0 },
	    null,
	    { R.drawable.bg01_600, 0, 480, 805, 197, 105, 0 }
	},
	{ 

	    { R.drawable.bg02_000, 0, -220, 94, 577, 5, -1 },
	    { R.drawable.bg02_100, 0, 180, 801, 192, 10, 0 },
	    { R.drawable.bg02_200, 0, 210, 801, 128, 20, 0 },
	    { R.drawable.bg02_300, 0, 300, 804, 88, 30, 0 },
	    { R.drawable.bg02_400, 0, 385, 804, 300, 50, -3 },
	    null,
	    { R.drawable.bg02_600, 0, 500, 804, 136, 105, 0 }
	},
	{ 

	    { R.drawable.bg03_000, 0, -220, 94, 577, 5, -1 },
	    { R.drawable.bg03_100, 0, 140, 801, 206, 10, 0 },
	    { R.drawable.bg03_200, 0, 172, 801, 167, 20, 0 },
	    { R.drawable.bg03_300, 0, 300, 804, 95, 30, 0 },
	    { R.drawable.bg03_400, 0, 388, 804, 300, 50, 0 },
	    null,
	    { R.drawable.bg03_600, 0, 480, 804, 136, 105, 0 }
	}, 
	{ 

	    { R.drawable.bg04_000, 0, -220, 94, 577, 5, -1 },
	    { R.drawable.bg04_100, 0, 180, 801, 167, 10, 0 },
	    { R.drawable.bg04_200, 0, 205, 804, 139, 20, 0 },
	    { R.drawable.bg04_300, 0, 290, 804, 206, 30, 0 },
	    { R.drawable.bg04_400, 0, 495, 804, 200, 50, -3 },
	    null,
	    { R.drawable.bg04_600, 0, 480, 804, 136, 105, 0 }
	}
    };

    
    
    
    
    /**
     * Per map, per layer, per resource index: { drawable, 0, 0, width, height }, passed whole to
     * BGObject; pooled objects are matched on the drawable id in column 0.
     */
    public static final int[][][][] RSRC_OBJECTS = new int[][][][]{  
	{   

	    { 
		{ R.drawable.bg00_001, 0, 0, 359, 56 },
		{ R.drawable.bg00_002, 0, 0, 435, 77 }
	    },
	    null,
	    null,
	    null,
	    null,
	    { 
		{ R.drawable.bg00_510, 0, 0, 118, 702 },
	    },
	    null
	},
	{   

	    { 
		{ R.drawable.bg01_001, 0, 0, 102, 99 },
		{ R.drawable.bg01_010, 0, 0, 500, 199 },
		{ R.drawable.bg01_011, 0, 0, 233, 52 },
		{ R.drawable.bg01_012, 0, 0, 225, 50 },
		{ R.drawable.bg01_020, 0, 0, 56, 21 },
		{ R.drawable.bg01_021, 0, 0, 30, 13 },
	    },
	    null,
	    null,
	    null,
	    null,
	    { 
		{ R.drawable.bg01_510, 0, 0, 228, 700 },
	    },
	    null
	},
	{   

	    { 
		{ R.drawable.bg02_010, 0, 0, 222, 104 },
		{ R.drawable.bg02_011, 0, 0, 253, 122 },
		{ R.drawable.bg02_012, 0, 0, 303, 125 }
	    },
	    null,
	    null,
	    null,
	    null,
	    null,
	    null
	},
	{   

	    { 
		{ R.drawable.bg03_001, 0, 0, 288, 153 },
		{ R.drawable.bg03_002, 0, 0, 195, 91 },
		{ R.drawable.bg03_003, 0, 0, 213, 107 }
	    },
	    null,
	    null,
	    null,
	    null,
	    null,
	    null
	},
	{   

	    { 
		{ R.drawable.bg04_001, 0, 0, 208, 196 },
		{ R.drawable.bg04_010, 0, 0, 405, 139 },
		{ R.drawable.bg04_011, 0, 0, 365, 113 },
		{ R.drawable.bg04_012, 0, 0, 233, 109 },
		{ R.drawable.bg04_013, 0, 0, 112, 74 }
	    },
	    null,
	    null,
	    null,
	    null,
	    null,
	    null
	}
    };

    
    
    
    /**
     * Per map, per layer, a list of alternative patterns, one of which is picked at random for
     * each span; an entry's x is relative to the span's left edge unless FIX is set.
     */
    public static final int[][][][][] OBJECT_POSITIONS = new int[][][][][]{
	{ 

	    { 
		{   
		    { 0, 25, 395 },
		    { 0, 435, 410 },
		    { 1, 275, 334 },
		},
		{   
		    { 0, 55, 385 },
		    { 0, 550, 400 },
		    { 1, 175, 295 },
		    { 1, 475, 320 },
		},
	    },
	    null,
	    null,
	    null,
	    null,
	    { 
		{   
		    { 0, 217, 0 }, 
		},
	    },
	    null
	}, 
	{ 

	    { 
		{   
		    { 0, 480, 220, POS_FLAG_FIX },
		    { 1, 76, 305 },
		    { 2, 576, 345 },
		    { 4, 511, 311 },
		    { 5, 628, 304 },
		},
		{   
		    { 0, 480, 220, POS_FLAG_FIX },
		    { 3, 120, 330 },
		    { 2, 529, 359 },
		    { 3, 305, 298 },
		    { 4, 233, 291 },
		    { 5, 312, 310 },
		},
	    },
	    null,
	    null,
	    null,
	    null,
	    { 
		{   
		    { 0, 217, 0 }, 
		},
	    },
	    null
	},
	{ 

	    { 
		{   
		    { 0, 20, 200 },
		    { 1, 221, 310 },
		    { 2, 452, 237 },
		},
	    },
	    null,
	    null,
	    null,
	    null,
	    null,
	    null
	},
	{ 

	    { 
		{   
		    { 0, 22, 220 },
		    { 1, 322, 279 },
		    { 2, 576, 243 },
		},
	    },
	    null,
	    null,
	    null,
	    null,
	    null,
	    null
	},
	{ 

	    { 
		{   
		    { 0, -25, 195, POS_FLAG_FIX },
		    { 1, 45, 222 },
		    { 2, 319, 303 },
		    { 3, 233, 329 },
		    { 4, 426, 223 },
		},
	    },
	    null,
	    null,
	    null,
	    null,
	    null,
	    null
	}
    };
    
    
    /**
     * Moved only vertically; horizontal motion is applied to each sprite and object instead.
     */
    protected Scene mLayerScene = null; 
    protected int mMapIndex = -1; 
    protected int mLayerIndex = -1; 
    /**
     * Null for layer 5, which has objects only.
     */
    protected int[] mLayerInfo = null;
    /**
     * Appended left to right, so the last element is the rightmost tile.
     */
    protected Vector<Shape> mBGSprites = new Vector<Shape>(); 
    
    // per map, per layer, per resource index: sprite data used while in fever mode
    public static final int[][][][][] RSRC_OBJECTS_FEVER = new int[][][][][]{
	{
	    null,
	    null,
	    null,
	    null,
	    null,
	    { 
		{   
		    { R.drawable.bg00_511, -17, 48, 177, 40, 101318915 },
		    { R.drawable.bg00_511,  75, 48, 177, 40, 101318915 },
		},
	    },
	    null
	},
	null,
	null,
	null,
	null
    };

    
    protected Shape[] mDropEffectSprites = null; 
    /**
     * Live objects of the current and next span; mUselessBGObjs holds hidden or scrolled-off
     * objects for reuse.
     */
    protected Vector<BGObject> mBGObjs = new Vector<BGObject>(); 
    protected Vector<BGObject> mUselessBGObjs = new Vector<BGObject>(); 

    /**
     * mPosition[0] is the current span's left edge; mPosition[1] is the row's base y.
     */
    protected float[] mPosition = new float[2];

    
    /**
     * Leaves the scene null and the indexes at -1, so setDatas must be called before any other
     * method.
     */
    public LayerBackGround()
    {
    }
    
    public LayerBackGround(int mapIndex, int layerIndex)
    {
	setDatas(mapIndex, layerIndex);
    }
    
    
    /**
     * A null row leaves mPosition unchanged. The scene is created only on the first call, so a
     * later call keeps the first scene and its starting y.
     */
    public void setDatas(int mapIndex, int layerIndex)
    {
	mMapIndex = mapIndex;
	mLayerIndex = layerIndex;
	mLayerInfo = LAYERS[mapIndex][layerIndex];

	if(mLayerInfo != null)
	{
	    mPosition[0] = mLayerInfo[POS_X];
	    mPosition[1] = mLayerInfo[POS_Y];
	}

	if(mLayerScene == null)
	{
		mLayerScene = SpriteManager.createScene(mPosition[1], false); 
	}
    }

    public void attachLayerScene(Scene parent)
    {
	if(mLayerScene != null)
	{
	    parent.attachChild(mLayerScene);
	}
    }
    public void createSprites()
    {
	createBGSprites();
	createBGObjects(false);
	createBGObjects(true);
    }
    /**
     * Empties the tile list without recycling its sprites, and has every live or pooled object
     * clear its own sprites.
     */
    public void clearSprites()
    {
	mBGSprites.clear();
	
	int size = 0;
	BGObject bgObj;

	size = mBGObjs.size(); 
	for(int i=0;i<size;i++)
	{
	    bgObj = mBGObjs.elementAt(i);
	    bgObj.clearSprites();
	}
	mBGObjs.clear();

	size = mUselessBGObjs.size(); 
	for(int i=0;i<size;i++)
	{
	    bgObj = mUselessBGObjs.elementAt(i);
	    bgObj.clearSprites();
	}
	mUselessBGObjs.clear();
    }
    public int geMapIndex()
    {
	return mMapIndex;
    }
    /**
     * Tiles go to SpriteManager's spare pool, live objects are hidden and pooled, and then
     * everything is rebuilt, reusing pooled objects with a matching drawable.
     */
    public void initCreateDatas() {
	
	SpriteManager.addUselessSprite(mBGSprites);
	
	initBGObjects(mBGObjs);

	
	createSprites();
    }

    protected void initBGObjects(Vector<BGObject> objs)
    {
	BGObject bgObj;
	int size = objs.size();
	for(int i=0;i<size;i++)
	{
	    bgObj = objs.elementAt(i);

	    
	    bgObj.setVisible(false, false);
	    mUselessBGObjs.add(bgObj);
	}
	objs.clear();
    }

    /**
     * Skips rows whose drawable id is not positive. Each tile starts one pixel before the previous
     * right edge, and y is 0 because the scene carries the height offset. For width 801 from x 0,
     * x becomes 800 and the loop stops after one tile; it ends only if tiles are wider than one
     * pixel.
     */
    public void createBGSprites() {
	if(mLayerInfo == null || mLayerInfo[0] <= 0) {
	    return;
	}

	float x = mLayerInfo[POS_X];
	float y = 0;
	int width = mLayerInfo[3];
	int height = mLayerInfo[4];
	Shape sprite;

	for(;x<LAYER_WIDTH;)
	{ 
	    sprite = createBGSprite(x, y, width, height);
	    x += sprite.getWidth() - 1; 
	}
    }

    protected Shape createBGSprite(float x, float y, int width, int height)
    {
	Shape sprite = SpriteManager.createSprite(mLayerScene, mLayerInfo[0],
						      x, y, 
						      width, height, 0, true);

	// Layer 0 is stretched to LAYER_WIDTH + 1, and actionLayers never moves it.
	if(mLayerIndex == 0)
	{
	    SpriteManager.setWidthSprite(sprite, LAYER_WIDTH + 1);
	}
	mBGSprites.add(sprite);

	return sprite;
    }
    /**
     * Layers with no positions entry get no objects.
     */
    public void createBGObjects(boolean isNextLayer) {
	int[][][] positions = OBJECT_POSITIONS[mMapIndex][mLayerIndex]; 
	if(positions != null) {

	    float layerX = mPosition[0] + (isNextLayer ? LAYER_WIDTH : 0); 
	    float layerY = 0;

	    int max = positions.length -1;
	    int objectPattern = GameUtil.getRandomInt(0,max);

	    int size = 0; 
	    int[][] layerPatterns = positions[objectPattern];
	    size = layerPatterns.length;
	    for(int i=0;i<size;i++)
	    {
		getBGObjects(layerPatterns[i], layerX, layerY, isNextLayer);
	    }
	}
    }

    /**
     * Returns the placed object, or null when a FIX object would be duplicated. With mPosition[0]
     * at -10, a next-span entry { 1, 76, 305 } lands at -10 + 800 + 76 = 866, while { 0, 480, 220,
     * FIX } stays at 480.
     */
    public BGObject getBGObjects(int[] objPos, float layerX, float layerY, boolean isNextLayer) {

	int rsrcIndex = objPos[POS_RSRC_INDEX];
	int[] rsrcData = RSRC_OBJECTS[mMapIndex][mLayerIndex][rsrcIndex];
	int rsrcId = rsrcData[0];
	int flag = 0;
	// Three-column entries carry no flag and count as 0.
	if(POS_FLAG < objPos.length)
	{
	    flag = objPos[POS_FLAG];
	}

	BGObject bgObj = null;
	
	// reuse a recycled object with the same resource if there is one
	int size = mUselessBGObjs.size();
	for(int i=0;i<size;i++)
	{
	    bgObj = mUselessBGObjs.elementAt(i);
	    if(bgObj != null && bgObj.isBGObject(rsrcId))
	    {
		// A pooled FIX object is not placed again for the next span and stays in the pool.
		if(isNextLayer && GameUtil.isAndValue(flag, POS_FLAG_FIX))
		{
		    
		    return null;
		}
		mUselessBGObjs.removeElementAt(i);
		break;
	    }
	    bgObj = null;
	}
	float x = objPos[POS_X] + 
	    (GameUtil.isAndValue(flag, POS_FLAG_FIX) ? 0 : layerX); 
	float y = objPos[POS_Y] + layerY;
	
	    if(bgObj != null)
	    {
		
		bgObj.setPosition(x,y);
	    }
	    else
	    {
		// An existing live object with the same drawable cancels a new FIX object.
		if(GameUtil.isAndValue(flag, POS_FLAG_FIX))
		{
		    // a fixed object is created only once
		    int size1 = mBGObjs.size();
		    for(int i=0;i<size1;i++)
		    {
			bgObj = mBGObjs.elementAt(i);
			if(bgObj != null && bgObj.isBGObject(rsrcId))
			{
			    
			    return null;
			}
		    }
		}
		// Only map 0 has fever rows, for layer 5, resource 0; every other lookup passes null.
		bgObj = new BGObject(mLayerScene,
						 rsrcData,
						 x,y,
			(RSRC_OBJECTS_FEVER[mMapIndex] == null || RSRC_OBJECTS_FEVER[mMapIndex][mLayerIndex] == null)? 
									null:RSRC_OBJECTS_FEVER[mMapIndex][mLayerIndex][rsrcIndex]
		    );
		// Applied only to new objects; a reused object is not given this setting here.
		if(GameUtil.isAndValue(flag, POS_FLAG_NOSCROLL))
		{
		    bgObj.setIsScroll(false);
		    
		}
	    }
	    if(!isNextLayer)
	    {
		bgObj.setVisible(true, false);
	    }
	    mBGObjs.add(bgObj);

	return bgObj;
    }

    /**
     * Per-frame speed is the rate as a percentage of fullSpeed plus the extra speed in tenths. For
     * map 0, layer 4 (rate 50, extra -3) with fullSpeed -10, that gives -5 + -0.3 = -5.3. A layer
     * with no info (layer 5, objects only) moves at fullSpeed, as setLayerSceneScroll leaves it unscaled.
     */
    public void doAction(float fullSpeed, float scrollY) {
	float speed = (mLayerInfo == null)? fullSpeed :
	    (mLayerInfo[LAYER_INFO_SPEED_RATE] / 100f * fullSpeed +
	     mLayerInfo[LAYER_INFO_SPEED] / 10f);

	scrollLayer(speed);

	setLayerSceneScroll(scrollY);
	
	// Re-sorts the scene's children by z-index each frame.
	mLayerScene.sortChildren();
    }

    protected void scrollLayer(float speed)
    {
	// Wraps when the span's right edge would pass 0. At -795 with speed -6: -795 - 6 + 800 = -1,
	// so the position becomes 5 and ends at -1. Only leftward motion wraps.
	if(mPosition[0] + speed + LAYER_WIDTH < 0)
	{
	    
	    mPosition[0] += LAYER_WIDTH;
	    
	    // Runs before the step is added, so the new span starts at 805. Its objects then receive
	    // the same speed as the others in actionBGObjects.
	    createBGObjects(true);
	}

	
	mPosition[0] += speed;
	actionLayers(speed);
	actionBGObjects(speed);
    }
    /**
     * No row: y is scrollY. Rate below 100: scrollY times rate/500 plus the row's y, so layer 1 of
     * map 0 at scrollY 100 gives 2 + 180 = 182. Rate above 100: scrollY plus the row's y, so 100 +
     * 510 = 610 for layer 6. A rate of exactly 100 skips both steps.
     */
    protected float setLayerSceneScroll(float scrollY) {
	if(mLayerInfo != null)
	{

	    int scollRate =  mLayerInfo[LAYER_INFO_SPEED_RATE];
	    if(scollRate != 100)
	    {
		if(scollRate < 100)
		{
		    // While scrolling, layer 4 uses layer 3's rate, so map 0 gives 100 * 30 / 500 + 375 =
		    // 381; every map has a row for layer 3.
		    if(mLayerIndex == 4 && scrollY != 0)
		    {
			scollRate = LAYERS[mMapIndex][mLayerIndex - 1][LAYER_INFO_SPEED_RATE];
		    }
		    scrollY *= scollRate / 500f;
		}

		
		scrollY += mLayerInfo[POS_Y];
	    }
	}


	mLayerScene.setPosition(0, scrollY);
	
	return scrollY;
    }

    public Scene getLayerScene()
    {
	return mLayerScene;
    }

    /**
     * The rightmost tile moves first so new tiles can follow its moved right edge. Older tiles are
     * then walked backwards, so removing a disappeared one does not shift the indexes still to
     * visit, and tiles just appended are not moved again.
     */
    protected void actionLayers(float speed)
    {
	int size = mBGSprites.size();
	if(size <= 0)
	{
	    return;
	}

	int lastIndex = size - 1;
	Shape sprite = mBGSprites.elementAt(lastIndex);

	SpriteManager.setEntityVisible(sprite, true);

	if(mLayerIndex == 0)
	{
	    return;
	}

	SpriteManager.moveSprite(sprite, speed, 0);
	float sr = SpriteManager.getSpriteRight(sprite) - 1;
	for(;sr < LAYER_WIDTH;)
	{ 
	    sprite = createBGSprite(sr, 0,
				    mLayerInfo[3], mLayerInfo[4]);
	    sr += sprite.getWidth() - 1; 
	}
	
	for(int i=lastIndex - 1; i >= 0;i--)
	{
	    sprite = mBGSprites.elementAt(i);
	    SpriteManager.moveSprite(sprite, speed, 0);
	    if(SpriteManager.isDisappearSprite(sprite))
	    {
		SpriteManager.addUselessSprite(sprite);
		
		mBGSprites.removeElementAt(i);
	    }
	    else
	    {
		SpriteManager.setEntityVisible(sprite, true);
	    }
	}
    }

    protected void actionBGObjects(float speed)
    {
	actionBGObjects(speed, mBGObjs);
    }
    /**
     * Stepping i and size back keeps the element that shifts into slot i from being skipped.
     */
    protected void actionBGObjects(float speed, Vector<BGObject> objs)
    {
	BGObject bgObj;
	int size = objs.size();
	for(int i=0;i<size;i++)
	{
	    bgObj = objs.elementAt(i);

	    if(bgObj.actionObject(speed, 0, Runner.isFever()) == false)
	    {
		mUselessBGObjs.addElement(bgObj);
		objs.removeElementAt(i);
		i--;
		size--;
	    }
	}
    }
}
