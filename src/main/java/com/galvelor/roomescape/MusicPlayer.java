/*
 * Plays looping background music through a single MediaPlayer and short effects through a
 * SoundPool with up to four streams at once. Setup loads six effect clips and maps each list
 * position, 0 to 5, to its SoundPool ID, so playEffectMusic takes that position. isPlaySound
 * switches all playback and stopping on or off. isPlaying records whether soundplayer holds a live
 * track, so playMusic can release the old one before starting the next.
 */
package com.galvelor.roomescape;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class MusicPlayer {

	/**
	 * When false, playMusic, playEffectMusic, freeMusic and stopMusic all do nothing.
	 */
	public boolean isPlaySound = true;
	public boolean isPlaying = false;
	public MediaPlayer soundplayer;

	/**
	 * Passed where a Context is needed, for the audio service and for loading clips.
	 */
	public MainThread main;

	public MusicPlayer(MainThread main) {
		this.main = main;
		initMusicPlayer();

	}

	// 音效
	public SoundPool effect;
	/**
	 * Effect position in effectId mapped to the sound ID returned by SoundPool.load.
	 */
	private HashMap<Integer,Integer> soundPoolMap;
	private AudioManager mgr;
	int streamVolume;
	private int[] effectId;

	public void initMusicPlayer() {
		effect = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
		mgr = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);

		effectId = new int[] {// 音效
		R.raw.box_open,// 0
				R.raw.compound_faild,// 1
				R.raw.hint_apply,// 2
				R.raw.door_open,// 3
				R.raw.sword,// 4
				R.raw.open_00 };// 5
		for (int i = 0; i < effectId.length; i++) {
			soundPoolMap.put(i, effect.load(main, effectId[i], 1));
		}
	}

	/**
	 * Reloads every clip after unloadEffectSound and replaces the stored IDs.
	 */
	public void loadEffectSound() {
		for (int i = 0; i < effectId.length; i++) {
			soundPoolMap.put(i, effect.load(main, effectId[i], 1));
		}
	}

	public void unloadEffectSound() {
		for (int i = 0; i < effectId.length; i++) {
			effect.unload(soundPoolMap.get(i));
		}
	}

	public void releaseEffectSound() {
		effect.release();
	}

	public void playMusic(int resId) {
		// 背景音乐
		if (isPlaySound) {
			if (isPlaying) {
				soundplayer.stop();
				soundplayer.release();
				soundplayer = null;
			}
			soundplayer = MediaPlayer.create(main, resId);
			if(soundplayer!=null){
				isPlaying = true;
			}
			soundplayer.setLooping(true);
			// create() has already prepared the player.
			soundplayer.start();

		}
		// 结束
	}
	public void playEffectMusic(int i) {
		// 音效
		if (isPlaySound) {
			if(!soundPoolMap.containsKey(i)){
				soundPoolMap.put(i, effect.load(main, effectId[i], 1));
			}
			int maxvolu = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Effects follow the current music volume as a fraction: 6 of a maximum of 15 plays at
			// 0.4 on both channels.
			float effvolu = streamVolume * 1.0f / maxvolu;
			// Priority 0, no loop, normal playback rate.
			effect.play(soundPoolMap.get(i), effvolu, effvolu, 0, 0, 1.0f);
		}
		// 结束
	}

	public void freeMusic() {
		if (isPlaySound) {
			if (soundplayer != null) {
				try {
					soundplayer.stop();
					soundplayer.release();
				} catch (Exception ex) {
				} finally {
					// Cleared even if stop or release throws, so the next playMusic does not
					// release this player again.
					isPlaying = false;
				}
			}
		}
	}

	public void stopMusic() {
		if (isPlaySound) {
			if (soundplayer != null) {
				soundplayer.stop();
			}
		}
	}
}
