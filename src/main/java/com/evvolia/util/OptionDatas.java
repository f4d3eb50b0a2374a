/*
 * Holds the music, sound and vibration on/off flags and the players they control. setLoadData and
 * getSaveData turn the flags to and from one byte per option, in the order music, sound, vibrate.
 * BGM_RSRCS and SND_RSRCS must be assigned, and initOptions called with a context, before
 * playSound or startBgm can play anything. playMediaPlayer picks the background track, and
 * startBgm releases any current player before building a new one, so at most one MediaPlayer is
 * held.
 */
package com.evvolia.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * Music, sound and vibration options (saved as one byte each) and the music and sound players.
 */
public class OptionDatas {

	/**
	 * Resource ids indexed by the bgm index passed to playMediaPlayer and by the sound index
	 * passed to playSound.
	 */
	public static int[] BGM_RSRCS = null;
	public static int[] SND_RSRCS = null;

	static final int OPTION_MUSIC = 0;
	static final int OPTION_SOUND = 1;
	static final int OPTION_VIBRATE = 2;
	static final int OPTION_CNT = 3;

	private final boolean[] mOptions = new boolean[OPTION_CNT];
	private Context mContext = null;
	private SoundPool mSoundPool = null;
	private int[] mSoundIds = null;
	private MediaPlayer mMediaPlayer = null;
	private int mBgmIndex = -1;

	public OptionDatas() {
		setLoadData(null);
	}

	/** null = defaults (all on) */
	public void setLoadData(byte[] data) {
		for (int i = 0; i < OPTION_CNT; i++) {
			// Missing bytes default to on: data {1, 0} gives music on, sound off, and vibrate on,
			// because index 2 is past the array.
			mOptions[i] = data == null || i >= data.length || data[i] != 0;
		}
	}

	public byte[] getSaveData() {
		byte[] data = new byte[OPTION_CNT];
		for (int i = 0; i < OPTION_CNT; i++) {
			data[i] = (byte) (mOptions[i] ? 1 : 0);
		}
		return data;
	}

	@SuppressWarnings("deprecation")
	public void initOptions(Context context) {
		mContext = context;
		// Up to 8 sounds can play at once; this constructor is deprecated, which is why the
		// warning is suppressed above.
		mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		mSoundIds = new int[SND_RSRCS.length];
		for (int i = 0; i < mSoundIds.length; i++) {
			// The pool's id is kept at the same index as its resource, so playSound(i) plays
			// SND_RSRCS[i].
			mSoundIds[i] = mSoundPool.load(context, SND_RSRCS[i], 1);
		}
	}

	public boolean isPlayMusic() {
		return mOptions[OPTION_MUSIC];
	}

	public boolean isPlaySound() {
		return mOptions[OPTION_SOUND];
	}

	public boolean isVibrate() {
		return mOptions[OPTION_VIBRATE];
	}

	/** off stops the music, on restarts the current bgm */
	public void changePlayMusic() {
		mOptions[OPTION_MUSIC] = !mOptions[OPTION_MUSIC];
		// Turning music on starts the track again from the beginning rather than resuming it;
		// turning it off only releases the player, because startBgm will not rebuild it.
		startBgm();
	}

	public void changePlaySound() {
		mOptions[OPTION_SOUND] = !mOptions[OPTION_SOUND];
	}

	public void changeVibrate() {
		mOptions[OPTION_VIBRATE] = !mOptions[OPTION_VIBRATE];
	}

	/** called every frame: does nothing while that bgm is already current */
	public void playMediaPlayer(int bgmIndex) {
		// Skipping an unchanged index keeps repeated calls from rebuilding the player and
		// restarting the track.
		if (bgmIndex == mBgmIndex) {
			return;
		}
		mBgmIndex = bgmIndex;
		startBgm();
	}

	/** -1 none */
	public int getBgmIndex() {
		return mBgmIndex;
	}

	public void pauseMediaPlayer() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public void resumeMediaPlayer() {
		if (mMediaPlayer != null && isPlayMusic() && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
		}
	}

	public void stopMediaPlayer() {
		releaseBgm();
		// Resetting to -1 means the next playMediaPlayer call starts music even for the index that
		// was just playing.
		mBgmIndex = -1;
	}

	public void playSound(int index) {
		if (isPlaySound() && mSoundIds != null && index >= 0 && index < mSoundIds.length) {
			// Both volumes are full, priority 1, no repeat (loop 0), normal rate.
			mSoundPool.play(mSoundIds[index], 1f, 1f, 1, 0, 1f);
		}
	}

	/** (re)starts the current bgm when music is on; MediaPlayer.create may give null: then no music, no retry */
	private void startBgm() {
		releaseBgm();
		if (isPlayMusic() && mContext != null && mBgmIndex >= 0 && mBgmIndex < BGM_RSRCS.length) {
			mMediaPlayer = MediaPlayer.create(mContext, BGM_RSRCS[mBgmIndex]);
			if (mMediaPlayer != null) {
				mMediaPlayer.setLooping(true);
				mMediaPlayer.start();
			}
		}
	}

	private void releaseBgm() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
