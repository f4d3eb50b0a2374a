// Stand-in for the maker's game server (door info, gifts, ranking, house ads, free charge). It answers
// in-process: door info and the other players' ranks come from files/door.properties (absent = none);
// no house ads, no free charge.
package com.evvolia.door;

import android.content.Context;
import android.graphics.Bitmap;

import com.evvolia.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class WSEvvoliaDoor {

	public static class MX_DOORINFO {
		public int RET;
		public String RETSTRING;
		public String NOTIFY;
		public MX_GIFT GIFT;
		public Map<String, String> VARLIST;
	}

	public static class MX_GIFT {
		/** rings, as text */
		public String GIFT;
		public String COMMENT;
		public long GIFTID;
	}

	public static class MX_ADSINFO {
		public Bitmap IMAGE;
		public String IMAGEFILE;
	}

	public static class MX_RANKLIST {
		public int RET;
		/** this player's rank by score, distance, trophy percent */
		public int[] MYRANK;
		/** 32 registered, plus 16 Novice, 8 Adept, 4 Veteran, 2 Expert, 1 Legend */
		public int GRADE;
		/** every record by score */
		public MX_RANK[] LIST;
	}

	public static class MX_RANK {
		public String NAME;
		public int SCORE, DST, PERCENT;
	}

	static final String DOOR_FILE = "door.properties";
	static final String RANK_PREFIX = "rank.";
	static final int GRADE_REGISTERED = 32;
	static final int GRADE_LEGEND = 1;
	/** best rank as a share (%) of all records reaching Novice, Adept, Veteran, Expert */
	static final int[] GRADE_SHARES = {50, 25, 10, 5};
	static final int[] GRADE_BITS = {16, 8, 4, 2};

	private static Context mContext = null;

	public static void EvvoliaSetUserInfo(Context context, String gameId, int adsPlatform, String phoneNo, boolean isStoreFree) {
		mContext = context.getApplicationContext();
	}

	/** notice, gift and the values of keys ('#'-separated); the flags and sizes of the real request are unused */
	public static synchronized MX_DOORINFO EvvoliaDoorInfo(boolean opt0, boolean opt1, boolean opt2, String keys, int arg0, int arg1, int arg2) {
		Properties p = load();
		MX_DOORINFO info = new MX_DOORINFO();
		info.RET = 1;
		info.RETSTRING = "";
		info.NOTIFY = p.getProperty("notice", "");
		if (p.getProperty("gift") != null) {
			info.GIFT = new MX_GIFT();
			info.GIFT.GIFT = p.getProperty("gift");
			info.GIFT.COMMENT = p.getProperty("gift.comment");
			info.GIFT.GIFTID = Long.parseLong(p.getProperty("gift.id", "0").trim());
		}
		info.VARLIST = new HashMap<String, String>();
		for (String key : keys.split("#")) {
			if (p.getProperty(key) != null) {
				info.VARLIST.put(key, p.getProperty(key));
			}
		}
		return info;
	}

	/** the gift with that id is paid: it leaves the file */
	public static synchronized void EvvoliaGiftReceived(long giftId) {
		Properties p = load();
		if (String.valueOf(giftId).equals(p.getProperty("gift.id", "").trim())) {
			p.remove("gift");
			p.remove("gift.comment");
			p.remove("gift.id");
			save(p);
		}
	}

	/** ranks this player's record among the file's records */
	public static synchronized MX_RANKLIST EvvoliaRankRegister(int type, int score, int dst, int percent, int d3, String name, int count) {
		MX_RANKLIST ret = new MX_RANKLIST();
		// the records can't be read: the server answers a failure (RET 0)
		Properties p = read();
		if (p == null) {
			return ret;
		}
		MX_RANK me = new MX_RANK();
		me.NAME = name;
		me.SCORE = score;
		me.DST = dst;
		me.PERCENT = percent;

		List<MX_RANK> list = new ArrayList<MX_RANK>();
		list.add(me);
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith(RANK_PREFIX)) {
				String[] v = p.getProperty(key).split(";");
				MX_RANK r = new MX_RANK();
				r.NAME = v[0].trim();
				r.SCORE = Integer.parseInt(v[1].trim());
				r.DST = Integer.parseInt(v[2].trim());
				r.PERCENT = Integer.parseInt(v[3].trim());
				list.add(r);
			}
		}

		ret.RET = 1;
		ret.MYRANK = new int[]{1, 1, 1};
		for (MX_RANK r : list) {
			if (r.SCORE > score) ret.MYRANK[0]++;
			if (r.DST > dst) ret.MYRANK[1]++;
			if (r.PERCENT > percent) ret.MYRANK[2]++;
		}
		int best = Math.min(ret.MYRANK[0], Math.min(ret.MYRANK[1], ret.MYRANK[2]));
		ret.GRADE = GRADE_REGISTERED | (best == 1 ? GRADE_LEGEND : 0);
		for (int i = 0; i < GRADE_SHARES.length; i++) {
			if (best == 1 || best * 100 <= list.size() * GRADE_SHARES[i]) {
				ret.GRADE |= GRADE_BITS[i];
			}
		}
		Collections.sort(list, new Comparator<MX_RANK>() {
			@Override
			public int compare(MX_RANK a, MX_RANK b) {
				return Integer.compare(b.SCORE, a.SCORE);
			}
		});
		ret.LIST = list.toArray(new MX_RANK[list.size()]);
		return ret;
	}

	/** no house ads */
	public static MX_ADSINFO AdsLoadLocal(Context context) {
		return null;
	}

	public static void AdsClicked(Context context, MX_ADSINFO ads) {
	}

	/** rings of a finished free charge: none */
	public static int ChargeCheckComplete(Context context) {
		return 0;
	}

	private static Properties load() {
		Properties p = read();
		return p == null ? new Properties() : p;
	}

	/** the file's properties (none when absent), null when it is there but can't be read */
	private static Properties read() {
		Properties p = new Properties();
		if (new File(mContext.getFilesDir(), DOOR_FILE).exists()) {
			byte[] data = IOUtil.loadDataFile(mContext, DOOR_FILE);
			if (data == null) {
				return null;
			}
			try {
				p.load(new StringReader(new String(data, StandardCharsets.UTF_8)));
			} catch (IOException e) {
				return null;
			}
		}
		return p;
	}

	private static void save(Properties p) {
		StringWriter out = new StringWriter();
		try {
			p.store(out, null);
		} catch (IOException e) {
		}
		IOUtil.saveDataFile(mContext, DOOR_FILE, out.toString().getBytes(StandardCharsets.UTF_8));
	}
}
