/*
 * Marks a SoundManager slot as loaded once SoundPool reports its sample ready, which playQueued
 * needs before it will play that slot. A failed load, shown by a non-zero status, leaves the slot
 * unloaded, and a sample id that matches no slot is ignored.
 */
package jp.belranex.myBASE;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

	// ============================================================================
	final SoundManager manager;

	SoundLoadListener(SoundManager _manager) {
		manager = _manager;
	}

	// ============================================================================
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		if (status != 0) {
			return;
		}

		if (null != manager.slots) {
			for (int i = 0; i < 20; i++) {
				if (manager.slots[i] != null) {
					if (sampleId == manager.slots[i].soundHandle) {
						manager.slots[i].loaded = true;
						return;
					}
				}
			}
		}
	}

}
