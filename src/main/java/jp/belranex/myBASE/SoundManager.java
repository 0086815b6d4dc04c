/*
 * Plays short sounds through one SoundPool, using 20 slots of loaded samples and a ring of 50
 * recorded streams. queuePlay loads the resource if needed and flags its slot. playQueued, run
 * later, plays each flagged slot once its load has finished and more than 70 ms have passed since
 * its last play, then stores the stream and resource in the ring. setVolume and slot eviction use
 * that ring to adjust or stop running streams. Gain is the global volume times the slot volume
 * divided by 10000, so 100 and 80 give 0.8.
 */
package jp.belranex.myBASE;

import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {
	private final int maxChannels = 50;
	private final int maxSlots = 20;

	private SoundPool soundPool = null;
	volatile SoundSlot[] slots = null;

	private int streamIndex = 0;
	/**
	 * Indexed alongside streamIds: for each ring entry, the resource whose stream was stored
	 * there.
	 */
	private int channelSoundIds[] = null;
	private int streamIds[] = null;

	public static int volume = 100;

	private static SoundManager instance = null;

	// ============================================================================
	private SoundManager() {
		slots = null;
		channelSoundIds = null;
		streamIds = null;
		volume = 100;
		this.resetPool();
	}

	// ============================================================================
	public static SoundManager getInstance() {
		if (null == instance) {
			instance = new SoundManager();
		}

		return instance;
	}

	// ============================================================================
	private synchronized void resetPool() {
		// Stops every recorded stream before releasing, then starts over with empty slot and ring
		// arrays.
		if (null != soundPool) {
			if (null != streamIds) {
				for (int i = 0; i < this.maxChannels; i++) {
					if (streamIds[i] != 0) {
						soundPool.stop(streamIds[i]);
					}
				}
			}
			soundPool.release();
			soundPool = null;
		}
		streamIds = null;
		channelSoundIds = null;
		slots = null;

		slots = new SoundSlot[this.maxSlots];
		channelSoundIds = new int[this.maxChannels];
		streamIds = new int[this.maxChannels];

		if (null == soundPool) {
			soundPool = new SoundPool(this.maxChannels, AudioManager.STREAM_MUSIC, 0);
			// The listener finds slots through this manager's current slots array.
			soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
		}
	}

	// ============================================================================
	public synchronized void setVolume(int v) {
		volume = v;

		for (int i = 0; i < this.maxChannels; i++) {
			if (streamIds[i] != 0) {
				float gain = 0.0f;
				for (int j = 0; j < this.maxSlots; j++) {
					// A stream whose resource no longer has a slot keeps gain 0 and is silenced.
					// Example: volume 50 with slot volume 100 gives 50*100/10000 = 0.5.
					if (slots[j] != null && channelSoundIds[i] == slots[j].resourceId) {
						gain = slots[j].volume;
						break;
					}
				}
				gain *= volume;
				gain /= 10000.0f;
				soundPool.setVolume(this.streamIds[i], gain, gain);
			}
		}
	}

	// ============================================================================
	public synchronized void queuePlay(int resourceId, int volume) {
		
		// Requests are dropped while Globals.updating is false, which __myActivity sets during
		// onPause.
		if (false == Globals.updating) {
			return;
		}
		
		SoundSlot slot = null;
		loadSound(resourceId, false);

		for (int i = 0; i < this.maxSlots; i++) {
			if ((slots[i] != null) && (resourceId == slots[i].resourceId)) {
				slot = slots[i];
				slot.playRequested = true;
				// The parameter shadows the static volume, so only this slot's volume changes.
				slot.volume = volume;
			}
		}

		return;
	}

	// ============================================================================

	public synchronized void loadSound(int resid, boolean looping) {
		// --- リソースIDのチェック
		for (int i = 0; i < this.maxSlots; i++) {
			if (slots[i] != null) {
				if (resid == slots[i].resourceId) {
					return;
				}
			}
		}

		// Slots are chosen in this order: the first empty slot, otherwise the non-looping slot
		// whose lastPlayTime is oldest and strictly before now. Looping slots are never evicted,
		// and if nothing qualifies the sound is not loaded.
		int newSlotIdx = -1;
		int expireSlotIdx = -1;
		long now = Globals.lastUpdateTime;

		// --- まずはロードできるスロットを検索
		for (int i = 0; i < this.maxSlots; i++) {
			if (slots[i] == null) {
				newSlotIdx = i;
				break;
			}
		}

		// --- なければ空きスロットの中から一番古いものを返す
		if (newSlotIdx == -1) {
			expireSlotIdx = -1;
			long lowestPlayTime = now;
			for (int i = 0; i < this.maxSlots; i++) {
				if ((slots[i] != null) && (slots[i].looping == false)) {
					long time = slots[i].lastPlayTime;
					if (time < lowestPlayTime) {
						expireSlotIdx = i;
						lowestPlayTime = time;
					}
				}
			}
			if ((expireSlotIdx >= 0) && (expireSlotIdx < this.maxSlots)) {
				newSlotIdx = expireSlotIdx;
				SoundSlot old = slots[newSlotIdx];
				for (int i = 0; i < this.maxChannels; i++) {
					if (old.resourceId == channelSoundIds[i]) {
						soundPool.stop(streamIds[i]);
					}
				}
				soundPool.unload(old.soundHandle);

				// Once an evicted handle reaches 220 the whole pool is rebuilt, which also drops
				// every other slot; the new sample then goes into the fresh array at the same
				// index.
				if (220 <= old.soundHandle) {
					this.resetPool();
				}
				slots[newSlotIdx] = null;
			}
		}

		if ((newSlotIdx >= 0) && (newSlotIdx < this.maxSlots)) {
			SoundSlot slot = new SoundSlot();
			slot.resourceId = resid;
			slot.playRequested = false;
			slot.loaded = false;
			slot.looping = looping;
			slot.lastPlayTime = now;

			// Loading is asynchronous: loaded stays false until SoundLoadListener sees the
			// completion.
			slot.soundHandle = this.soundPool.load(__myActivity.getContext(), resid, 0);
			slots[newSlotIdx] = slot;
		}
	}

	// ============================================================================
	public synchronized void release() {
		// --- 音関連解放
		if (null != soundPool) {
			soundPool.release();
			soundPool = null;
		}

		streamIds = null;
		channelSoundIds = null;
		slots = null;
		// Clearing instance makes the next getInstance build a new pool.
		instance = null;
	}

	// ============================================================================
	public synchronized void playQueued() {
		long now = Globals.lastUpdateTime;

		for (int i = 0; i < slots.length; i++) {
			SoundSlot slot = slots[i];
			if (slot == null) {
				continue;
			} else if (slot.loaded && slot.playRequested) {
				// A slot replays only when more than 70 ms have passed; otherwise the request
				// stays pending for a later call.
				if (70 < (now - slot.lastPlayTime)) {
					slot.playRequested = false;
					float gain = volume * slot.volume;
					gain /= 10000.0f;
					int streamId = soundPool.play(slot.soundHandle, gain, gain, 0, 0, 1);

					if (streamId != 0) {
						// The index advances before storing, so once 50 streams have been stored
						// the oldest record is overwritten; that older stream is not stopped.
						streamIndex = streamIndex + 1;
						streamIndex %= this.maxChannels;
						streamIds[streamIndex] = streamId;
						channelSoundIds[streamIndex] = slot.resourceId;
						slot.lastPlayTime = now;
					}
				}
			}
		}
	}
}
