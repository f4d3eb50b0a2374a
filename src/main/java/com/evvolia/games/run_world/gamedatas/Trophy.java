/*
 * Tracks achievement progress for each trophy in one int array and turns it into rewards.
 * setTrophyProgress(Runner) recomputes each unfinished trophy from the Runner's counters against
 * its CONDITIONS row, then stores the average in slot 0. isNewAward grants each BONUS_INFOS reward
 * once, when that average reaches the reward's threshold. Each slot keeps its percent in the low
 * byte, with flags above it: claimed-award bits in slot 0 and a seen bit (256) in the others.
 */
package com.evvolia.games.run_world.gamedatas;

import com.evvolia.games.run_world.objects.Runner;
import com.evvolia.util.GameUtil;
import com.evvolia.util.IOUtilBinary;

/**
 * 트로피 관련 데이터 
 *
 */
public class Trophy {
    /**
     * Column indices into CONDITIONS rows; row 0 holds only type and value, because the update
     * loop starts at 1 and never reads it.
     */
    private static final int CONDITION_TYPE	= 0;
    private static final int CONDITION_VALUE= 1;
    private static final int CONDITION_STATE= 2;
    private static final int CONDITION_OBJECT= 3;

	public static final int TROPHY_MASTER = 0;
	public static final int TEXT_TITLE = 0;
	public static final int TEXT_COMMENT = 1;
	public static final String[][] TEXTS = TextData.TROPHY_TEXTS;
	public static final int COUNT_TROPHY = TEXTS.length;
	/**
	 * Low byte 0 to 100 is the percent and bits from 256 up are flags, so read percent through
	 * getPercentValue.
	 */
	private int[] mTrophyPrgrss = new int[COUNT_TROPHY];

	/**
	 * Column indices into BONUS_INFOS rows: the required average percent, the item id or -1 for
	 * Ring, the amount, and the bit ORed into slot 0 once the reward is claimed.
	 */
	public static final int BOUNUS_INFO_PROGRESS	= 0;
	public static final int BOUNUS_INFO_ITEM		= 1;
	public static final int BOUNUS_INFO_VALUE		= 2;
	public static final int BOUNUS_INFO_GET_FLAG	= 3;
	// 업적보상정보 //
	public static final int[][] BONUS_INFOS = {
		{  10,  3,   10,  256},
		{  25,  7,   10,  512},
		{  50, -1, 1500, 1024},
		{  70,  1,   10, 2048},
		{  90,  5,   10, 4096},
		{100, -1, 5000, 8192} 
	};
	public static final int COUNT_AWARD = BONUS_INFOS.length;
	
	public static final int PRGRS_OLD = 0;
	public static final int PRGRS_CUR = 1;
	// 달성조건 {유형, 목표값, 상태} //
    private static final int[][] CONDITIONS = {
    	{0,100},
    	{1,1000		,-1},
    	{1,10000	,-1},
    	{1,50000	,-1},
    	{1,200000	,-1},
    	{2,1		,-1},
    	{2,200		,-1},
    	{2,5000		,-1},
    	{3,100		,-1},
    	{3,200		,-1},
    	{3,1000		,-1},
    	{21,50		,-1},
    	{21,200		,-1},
    	{21,500		,-1},
    	{19,1000	,-1},
    	{19,50000	,-1},
    	{19,200000	,-1},
    	{18,100		,-1},
    	{18,1000	,-1},
    	{18,5000	,-1},
    	{16,100		,-1},
    	{16,1000	,-1},
    	{16,5000	,-1},
    	{17,10		,-1},
    	{17,100		,-1},
    	{17,500		,-1},
    	{5,100		, 1},
    	{5,300		, 1},
    	{5,600		, 1},
    	{25,500		,-1},
    	{25,5000	,-1},
    	{25,50000	,-1},
    	{26, 0		,-1},
    	{26,16		,-1},
    	{26, 8		,-1},
    	{26, 4		,-1},
    	{26, 2		,-1},
    	{26, 1		,-1},
    	{15,1		,-1},
    	{22,100		,-1},
    	{23,100		,-1},
    	{29,400		,-1},
    	{30,25		,-1},
    	{33,1		,-1},
    	{34,1		,-1},
    	{35,1		,-1},
    	{36,1		,-1},
    	{37,1		,-1}
    };

    public void setLoadData() {
        IOUtilBinary.getIntArray(this.mTrophyPrgrss);
    }
    public void setSaveData() {
        IOUtilBinary.setSaveData(this.mTrophyPrgrss);
    }
	
	public static String getText(int trophy, int txt) {
	    return (trophy<COUNT_TROPHY && trophy>=0)?TEXTS[trophy][txt]:"";
	}
	
	public int getPercentValue(int trophy) {
		return (trophy<mTrophyPrgrss.length && trophy>=0)?(mTrophyPrgrss[trophy] & 0x00FF):0;
	}
	
	public void setTrophyProgress(Runner runner) {
		// Once the average reaches 100, nothing is recomputed.
		if ((mTrophyPrgrss[TROPHY_MASTER]  & 0x00FF) < 100) {
			int prgrsValue = 0;
			for (int i=1;i<mTrophyPrgrss.length;i++)
				prgrsValue += setTrophyProgress(runner,i);
			// Keeps the claimed-award bits (0xFF00) and replaces the low byte with the truncated
			// mean of trophies 1 onward; for example, a sum of 2350 over 47 trophies gives 50.
			mTrophyPrgrss[TROPHY_MASTER] = (mTrophyPrgrss[TROPHY_MASTER] & 0xFF00) | (int) ((float)prgrsValue / (mTrophyPrgrss.length-1));
		}
	}
	
	private int setTrophyProgress(Runner runner, int trophy) {
		if ((trophy >=0) && (trophy<mTrophyPrgrss.length)) {
			// Compares the whole int, so a completed slot carrying the seen bit (356) is also
			// skipped and counts as 100.
			if (mTrophyPrgrss[trophy] < 100) {
				
				int[] condition = CONDITIONS[trophy];
				
				int state = condition[CONDITION_STATE];
				int type = condition[CONDITION_TYPE];
				long value = condition[CONDITION_VALUE];
				long prgrsValue = 0;
				if (type==7) {
					for (int i=CONDITION_OBJECT;i<condition.length;i++) prgrsValue += runner.getTrophyTakeItems(state,condition[i]);
				} else if (type==32) {
					prgrsValue += runner.getTrophyHitObstacles(state);
				} else if ((type>=33) && (type<=37)) {
					// Types 33 to 37 become map indexes 0 to 4, scoring 1 when that map is
					// cleared, against a target of 1.
					prgrsValue += runner.isClearMap(type-33)?1:0;
				} else if ((type==0) || (type==19)) {
					prgrsValue = runner.getTrophyScore(state,type);
				} else if((type==1) || (type==18)){
					prgrsValue = runner.getTrophyDst(state,type);
				} else {
					prgrsValue = runner.getTrophyData(state,type);
					if (type==26) {
						// A zero target takes on any positive reading, so the trophy completes on
						// the first nonzero value; a nonzero target is all or nothing.
						if (value==0) {
							if (prgrsValue > 0) {
								value = prgrsValue;
							}
						} else {
							if (GameUtil.isAndValue(prgrsValue,value)) {
								prgrsValue = value;
							} else {
								prgrsValue = 0;
							}
						}
					} else if (type==29) {
						for (int i=1;i<Runner.COUNT_PARTNER;i++) prgrsValue += runner.getPartner(i).getHatch();
					} else if (type==30) {
						for (int i=0;i<Runner.COUNT_PARTNER;i++) prgrsValue += runner.getPartner(i).getTraining();
					}				
				}

				// Zero progress with a zero target gives 0f/0, which is NaN, and the int cast
				// turns it into 0. For example, 7000 of 10000 gives 70, and reaching the target
				// caps the value at 100.
				if ((prgrsValue==0) || (prgrsValue < value)) {
					mTrophyPrgrss[trophy] = (int) ((float) prgrsValue / value * 100f);
				} else {
					mTrophyPrgrss[trophy] = 100;
				}
				return mTrophyPrgrss[trophy];
			} else {
				return 100;
			}
		} else {
			return 0;
		}
	}
	
	/** 업적보상 수령가능 여부 */
	public boolean isAward(int award) {
		// Checks only the threshold, not whether the reward was already claimed.
		return ( getPercentValue(TROPHY_MASTER) >= BONUS_INFOS[award][BOUNUS_INFO_PROGRESS]);	
	}

	/** 새로운 업적보상 수령가능 여부 */
	public boolean isNewAward(int award, Runner runner) {
		if (		(getPercentValue(TROPHY_MASTER) >= BONUS_INFOS[award][BOUNUS_INFO_PROGRESS])	// 현재값이 기준값보다 크고
				&&  !GameUtil.isAndValue(mTrophyPrgrss[TROPHY_MASTER],BONUS_INFOS[award][BOUNUS_INFO_GET_FLAG])	//아직 안 먹었고
			) {
			// Example: award 2 at 50 percent or more with bit 1024 clear adds 1500 Ring and sets
			// 1024, so later calls return false.
			if (BONUS_INFOS[award][BOUNUS_INFO_ITEM] == -1) {
				runner.addRing(BONUS_INFOS[award][BOUNUS_INFO_VALUE]);				// 링으로 보상일때 
			} else {
				runner.addItem(BONUS_INFOS[award][BOUNUS_INFO_ITEM], BONUS_INFOS[award][BOUNUS_INFO_VALUE]);	// 실물아이템 보상일때
			}
			mTrophyPrgrss[TROPHY_MASTER] = mTrophyPrgrss[TROPHY_MASTER] | BONUS_INFOS[award][BOUNUS_INFO_GET_FLAG];	// 보상받았다고 처리
			return true;
		} else {
			return false;
		}
	}

	/** 새로운 트로피 달성 여부 체크	 */
	public boolean isNewAnyCmplt() {
		for (int i=1;i<mTrophyPrgrss.length;i++) {
			// Exactly 100 means complete but not yet marked seen; the master slot is skipped.
			if (mTrophyPrgrss[i] == 100) {
				return true;
			}
		}
		return false;
	}	
	
	/** 새로운 트로피 달성 여부 */
	public boolean isNewCmplt(int trophy) {
		return (mTrophyPrgrss[trophy] == 100);
	}
	
	/** 새로운 완료 트로피 확인처리 */
	public void setCheckNewCmpltAll() {
		for (int i=1;i<mTrophyPrgrss.length;i++) {
			// Setting 256 keeps getPercentValue at 100 but ends isNewCmplt and isNewAnyCmplt for
			// this slot.
			if (isNewCmplt(i)) mTrophyPrgrss[i] = mTrophyPrgrss[i] | 256;
		}
	}

}
