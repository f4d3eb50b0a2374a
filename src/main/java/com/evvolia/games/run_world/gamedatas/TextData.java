/*
 * Holds the game's fixed display strings as public static constants and arrays: popup messages,
 * button labels, store descriptions, mission and trophy texts, item, partner and map names, and
 * ranking units. Every value is a literal except POPUP_MSG row 9, which calls
 * Store.getItemCount(8) and Store.getItemPrice(8) once, while the class is initialized. A later
 * change to that store count or price therefore never shows up in that text; index 8 is also the
 * "Air ticket" entry of ITEM_NAMES. Several popup and store rows hold "##" tokens, which stay
 * literal text here. Trophy uses TROPHY_TEXTS as its text table and sizes its progress array from
 * its length, so those rows must line up with Trophy's condition rows.
 */
package com.evvolia.games.run_world.gamedatas;

import com.evvolia.games.run_world.ui.Store;
import com.evvolia.util.StringUtil;

/**
 * 게임내에서 사용되는 텍스트 데이터(텍스트)
 *
 */
public class TextData {
    
    /** 팝업메시지 */
    public static final String[][] POPUP_MSG={{"Loading..."},{"Checking Update..."},{"Checking Notice..."},{"will exceed the \nmaximum quantity(9999)\nthat can be possession."},{"Possess Ring is not enough.\nGo to the shops."},{"##","Would like to","purchase the "," ## "," ?"},{"Failed to purchase.\nPlease try again later."},{"##%"," achieve!!","##","","acquire."},{"Quit the game?"},{"If you use the 'air tickets' enter,\nthe stage that has not been opened.\n\nOut of air tickets.","Do you want to buy a air ticket ",Store.getItemCount(8)+" sheets","( ",StringUtil.setThousandUnit(Store.getItemPrice(8))+"R"," )?",""},{"If you use the 'air tickets' enter,\nthe stage that has not been opened.\n\nDo you want to use the air ticket?\n(1 ticket = 1 time use)"},{"Ranking has failed update.\nPlease try again later."},{"Currently being used air tickets.\nIf you go back to world map,\nyou can also If you use\nwhat the current stage\nentrance to the ticket.\nDo you go to the world map?"},{"Hatching of eggs can be in the shops.\nGo to the shops."},{"The current network is not connected."},{"Currently being used air tickets. \nSelect stage you want."},{"The eggs will hatch completely.","##R"," consumption"},{"##","##R"," Received a gift."},{"Would like to","purchase the "," Premium "," ?"}};
    
    /** 버튼 - 확인버튼 텍스트 */
    public static final String TXT_OK = "OK";
    
    /** 버튼 - 확인 취소버튼 텍스트 */
    public static final String TXT_CANCEL = "CANCEL";
    
    /** 버튼 - 은행 확인버튼 텍스트 */
    public static final String TXT_BUY = "Purchase";
    
    /** 버튼 - 은행 Ring 결제버튼 텍스트 */
    public static final String TXT_PAY = "Payment";
    
    /** 확인버튼 텍스트 */
    public static final String TXT_NO = "NO";
    /**
     * Forms the yes/no pair with TXT_NO; both are upper case like TXT_OK and TXT_CANCEL, while
     * TXT_BUY and TXT_PAY use mixed case.
     */
    public static final String TXT_YES = "YES";
    
    /** 일반 텍스트 */
    public static final String TXT_RING = "R";
    /**
     * A second currency label, kept apart from the Ring unit "R" that TXT_RING, TXT_PAY_DONE and
     * several POPUP_MSG rows use after amounts.
     */
    public static final String TXT_WON = "WON";
    /**
     * Holds a single space, not a word, so joining it between two parts only adds a gap; it is not
     * equal to TXT_EMPTY.
     */
    public static final String TXT_CNT = " ";
    /**
     * Zero-length string; RANK_TEXTS index 1 is also empty, while RANK_TEXTS index 0 is two
     * spaces, so they cannot be swapped for one another.
     */
    public static final String TXT_EMPTY = "";
    /**
     * Starts with the Ring unit letter and has no leading space, so it reads correctly only right
     * after a number; TXT_FREECHARGE_DONE below follows the same pattern.
     */
    public static final String TXT_PAY_DONE = "R bought.";
    /**
     * This and the next three strings end in "...", the same form as the loading lines in
     * POPUP_MSG rows 0 to 2, so they read as in-progress status lines, not results.
     */
    public static final String TXT_CHECK_PREMIUM = "Check Premium...";
    public static final String TXT_PURCHASE_PREMIUM = "Purchase Premium...";
    public static final String TXT_CHECK_FREECHARG = "Check Free Ring...";
    public static final String TXT_PURCHASE_RING = "Purchase Ring...";
    /**
     * Name of the free Ring charge; its completed form is TXT_FREECHARGE_DONE, which starts with
     * the Ring unit letter like TXT_PAY_DONE.
     */
    public static final String TXT_FREECHARGE = "Free Ring Charge";
    public static final String TXT_FREECHARGE_DONE = "R Free Charging!";
    
    /** 은행구매 확인팝업 텍스트 */
    public static final String STORE_TXT_GUBUN = "\n---------------\n";
    /**
     * Shares its first line with POPUP_MSG row 4; only the second line differs, asking for a Ring
     * purchase instead of pointing to the shops. The divider STORE_TXT_GUBUN above is the same
     * text that is written literally into STORE_TXTS rows 7 to 15, so changing the constant does
     * not change those rows.
     */
    public static final String STORE_TXT_TRY_PAY = "Possess Ring is not enough.\nThe purchase Ring.";
    
    /** 미션 텍스트 */
    public static final String[] MISSION_TEXTS={
        "Reach 100m distance",
        "Reach 200m distance",
        "Reach 300m distance",
        "Reach 400m distance",
        "Reach 500m distance",
        "Acquire 3000P score",
        "Acquire 5000P score",
        "Acquire 8000P score",
        "Acquire 15000P score",
        "Acquire 20000P score",
        "Fever activate 3 times",
        "Fever activate 5 times",
        "Fever activate 7 times",
        "Activate to x3 Fever",
        "Activate to x6 Fever",
        "Activate to x12 Fever",
        "Jump 50 times",
        "Jump 70 times",
        "Jump 100 times",
        "Double jump 50 times ",
        "Double jump 70 times ",
        "Double jump 100 times ",
        "Jump 20 times in the Fever",
        "Jump 50 times in the Fever",
        "Double Jump 20 times in the Fever",
        "Double Jump 55 times in the Fever",
        "Acquire 100 bronze ring",
        "Acquire 200 bronze ring",
        "Acquire 100 silver ring",
        "Acquire 200 silver ring",
        "Acquire 50 gold ring",
        "Acquire 100 gold ring",
        "Acquire 6 red cans.",
        "Acquire 4 blue cans.",
        "Reaching 100m without Bird action",
        "Reaching 150m without Bird action",
        "Acquire 1500P without Bird action",
        "Acquire 3000P without Bird action",
        "Reach 400m without fever",
        "Reach 1000m without fever",
        "Acquire 10000P without",
        "Acquire 20000P without"
    };
    
    /**
     * One row per stage, with one text per stage mission, each padded with six leading spaces and
     * prefixed with "(with)". Row 0 has only four entries while rows 1 to 4 have five, so index 4
     * on row 0 throws ArrayIndexOutOfBoundsException; bound any loop by the row's own length.
     * MAP_NAMES has six names, the last repeating "Town", so MAP_NAMES index 5 has no row here.
     */
    public static final String[][] MISSION_STAGE_TEXTS={
        {"      (with) Jump 15 times",      "      (with) Reach 100m distance",      "      (with) 3500P acquire score",      "      (with) Bird action 16 times"},
        {"      (with) 10 enemy remove",      "      (with) Double jump 12 times",      "      (with) 5000P acquire score",      "      (with) Reach 150m distance",      "      (with) Fever activate 3 times"},
        {"      (with) 150 items suction",      "      (with) Acquire 100 bronze ring",      "      (with) Acquire 150 silver ring",      "      (with) Activate to x3 Fever",      "      (with) Reach 200m distance"},
        {"      (with) Reach 70m flight distance",      "      (with) Acquire 8 red cans",      "      (with) Acquire 16 red cans",      "      (with) Reach 250m without fever",      "      (with) 7000P acquire without fever"},
            {"      (with) 60 enemy remove",      "      (with) Fever activate 4 times",      "      (with) Activate to x4 Fever",      "      (with) Reach 300m without fever",      "      (with) 9000P acquire without fever"}
    };
    
    /** 트로피 텍스트 */
    public static final String[][] TROPHY_TEXTS={
        {"So Incredible!","100% result achievement rate"},
        {"Step by step","1000m mileage"},
        {"Trip around the town","10000m mileage"},
        {"Trip around the nation","50000m mileage"},
        {"Trip around the world","200000m mileage"},
        {"Be faithful to the basics","First Jump"},
        {"Jump Master","200 times jump"},
        {"Post S.Mario","5000 times jump"},
        {"Jumping cat(low)","100 times double jump"},
        {"Jumping cat(mid)","200 times double jump"},
        {"Jumping cat(high)","1000 times double jump"},
        {"Animal circus","50 times Slide or Drop"},
        {"Amazing cat","200 times Slide or Drop"},
        {"Acrobatic cat","500 times Slide or Drop"},
        {"Collector","1000 points acquired by absorption"},
        {"Vacuum cleaner","50000 points acquired by absorption"},
        {"Black hole","200000 points acquired by absorption"},
        {"Cat of wind","100m fly"},
        {"Cat of storm","1000m fly"},
        {"Cat of Typhoon","5000m fly"},
        {"The Vulture","Remove 100 enemies using an hawk"},
        {"The Hunter","Remove 1000 enemies using an hawk"},
        {"The Lord of the Sky","Remove 5000 enemies using an hawk"},
        {"Chick","Egg attack the enemy shot down 10 times"},
        {"Ace","Egg attack the enemy shot down 100 times"},
        {"Ace of aces","Egg attack the enemy shot down 500 times"},
        {"Let's Fever time!","Fever activate 100 times"},
        {"Speed holic","Fever activate 300 times"},
        {"Shooting star","Fever activate 600 times"},
        {"Must have","Consume 500R"},
        {"Impulse buying club","Consume 5000R"},
        {"VVIP","Consume 50000R"},
        {"Rookie","Ranking the first registration"},
        {"Superior","Entering the Novice grade"},
        {"Professional","Entering the Adept grade"},
        {"Specialist","Entering the Veteran grade"},
        {"Global","Entering the Expert grade"},
        {"Legend","Entering the Legend grade"},
        {"Ouch!","First collision"},
        {"Infinite Challenge","Play 100 times"},
        {"Poor cat","Game over 100 times"},
        {"Warm","Hatch the eggs of all"},
        {"Strict teacher","all birds training by MAX"},
        {"Town Bluebird","Town stage mission all clear"},
        {"Tropical Chicken","Tropical stage mission all clear"},
        {"Frost Penguin","Antarctica stage mission all clear"},
        {"Alps Owl","Alps stage mission all clear"},
        {"Desert Eagle","Desert stage mission all clear"}
    };
    
    /** 아이템 텍스트 */
    public static final String[] ITEM_NAMES={"Catnip","Catnip","Feathers","Feathers","Lucky bag","Lucky bag","First-aid kit","Bandage","Air ticket"};
    
    /** 소환수(알) 이름 텍스트 */
    public static final String[][] PARTNER_NAMES={
        {"white egg","Red egg","Purple egg","Green egg","Yellow egg"},
        {"Bluebird","Chicken","Penguin","Owl","Hawk"}
    };
    
    /** 소모아이템 텍스트 */
    public static final String[] TAKEITEM_NAMES={"하트","동링","은링","금링","초록 사과","빨강 사과","작은 참치캔(붉은색)","큰 참치캔(파란색)"};
    
    /** 진행스테이지 텍스트 */
    public static final String[] MAP_NAMES={"Town","Tropical","Antarctica","Mountains","Desert","Town"};
    
    /** 랭킹 표시 단위 텍스트 */
    public static final String[] RANK_TEXTS={"  ","","p","m","%"};
    
    /** 설명 텍스트 */
    public static final String[][] STORE_TXTS={
        {"Try hatching\nHatchability : ","##%"},
        {"Cat will quickly fall or sliding."},  
        {"The egg drop bombs."},  
        {"Pulled the  items."},  
        {"You can fly together."},  
        {"Remove to attack the enemy."},  
        {"Dyeing the cat."},
        {"Catnip*100\n---------------\nCat favorite herb.\n8% improvement\nin the Fever gauge\nrecovery.\n---------------\n"},
        {"Catnip*10\n---------------\nCat favorite herb.\n5% improvement\nin the Fever gauge\nrecovery.\n---------------\n"},
        {"Feathers*100\n---------------\nFeathers of legendary.\n8% improvement\nin the Bird gauge\nrecovery.\n---------------\n"},
        {"Feathers*10\n---------------\nFeathers of legendary.\n5% improvement\nin the Bird gauge\nrecovery.\n---------------\n"},
        {"Lucky bag*100\n---------------\nA mystery lucky bag.\n12% improvement\nRing score get\nin the game.\n---------------\n"},
        {"Lucky bag*10\n---------------\nA mystery lucky bag.\n8% improvement\nRing score get\nin the game.\n---------------\n"},
        {"First-aid kit*100\n---------------\nKit for first aid.\nUp to two \nadditional life(Heart).\n\n---------------\n"},
        {"Bandage*10\n---------------\nBandage for first aid.\nUp to one\nadditional life(Heart).\n\n---------------\n"},
        {"Air ticket*10\n---------------\nAir ticket.\nYou can enter\nthe locked stage.\n\n---------------\n"},
        {"Quantity :  ##"}
    };
    
    /** 월드맵 관련 텍스트들 */
    public static final String[] WORLDMAP_TEXT_LOCK_MISSIONS      = {"You can enter when you open the stage.","You can enter using a ticket to temporarily."};
    /**
     * Index 0 begins with a space and index 1 with a line break, so each reads only after a word
     * placed before it. WORLDMAP_TEXT_LOCK_MISSIONS above also has two entries: index 0 for
     * entering an opened stage and index 1 for entering with a ticket.
     */
    public static final String[] WORLDMAP_TEXT_UNLOCK_CASES       = {" Stage\nall clear","\nhatching"};

}
