/*
 * Plays a looping background track through a MediaPlayer and short effects through a SoundPool.
 * The pool and its sound ids are static and shared, so the static play methods work only after a
 * SoundManager has been constructed. Each new instance releases the previous pool and replaces it.
 */
package kr.co.d2.dominoskitchen.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

import kr.co.d2.dominoskitchen.R;

public class SoundManager {

	/**
	 * Five slots, of which indices 0–2 are filled: button, trumpet and animation.
	 */
	private static int[] soundIds = new int[5];

	private MediaPlayer bgmPlayer;
	private static SoundPool soundPool;

	public SoundManager(Context context) {
		bgmPlayer = MediaPlayer.create(context, R.raw.mpk_bgm);
		bgmPlayer.setLooping(true);
		bgmPlayer.setVolume(0.5f, 0.5f);

		if (soundPool != null) {
			soundPool.release();
		}
		// Allows up to 10 streams at once. load is asynchronous, so a play call made right after
		// construction may be silent until loading finishes.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

		soundIds[0] = soundPool.load(context, R.raw.button, 1);
		soundIds[1] = soundPool.load(context, R.raw.trumpet, 1);
		soundIds[2] = soundPool.load(context, R.raw.animation, 1);

	}

	public static void playAnimationSound() {
		soundPool.play(soundIds[2], 1, 1, 1, 0, 1);
	}

	public static void playDefaultSound() {
		soundPool.play(soundIds[0], 1, 1, 1, 0, 1);
	}

	public static void playTrumpetSound() {
		soundPool.play(soundIds[1], 1, 1, 1, 0, 1);
	}

	public void pauseBGM() {
		if (bgmPlayer.isPlaying()) {
			bgmPlayer.pause();
		}
	}

	public void startBGM() {
		bgmPlayer.start();
	}

	public void stopBGM() {
		bgmPlayer.stop();
		try {
			// After stop, MediaPlayer refuses start until prepare succeeds; a failed prepare is
			// ignored here.
			bgmPlayer.prepare(); // 다시 startBGM 할 수 있도록
		} catch (IOException e) {
		}
	}

}
