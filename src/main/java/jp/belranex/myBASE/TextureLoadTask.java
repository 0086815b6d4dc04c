package jp.belranex.myBASE;

class TextureLoadTask implements Runnable {
	final TextureLoader loader;

	TextureLoadTask(TextureLoader imageLoader) {
		this.loader = imageLoader;
	}

	
	/**
	 * Runs until contextReady is cleared; an interrupt during sleep also ends it.
	 */
	public void run() {
		int uploadQueueScanIndex = 0;

		while (this.loader.manager.contextReady) {
			try {
				// Sleeps 100 ms when nothing has loaded for over 1000 time units, and only yields
				// while loads are recent.
				if (1000L < Globals.lastUpdateTime - this.loader.lastLoadTime) {
					Thread.sleep(100L);
				} else {
					Thread.sleep(0L);
				}
			} catch (Exception localException) {
				return;
			}

			Texture[] queue = this.loader.manager.uploadQueue;
			if (queue != null) {

				uploadQueueScanIndex++;
				uploadQueueScanIndex %= queue.length;

				Texture texture;
				// The slot is freed before work starts, so enqueueUpload can refill it. Both are
				// done under the lock enqueueUpload runs under, so no entry is dropped.
				synchronized (this.loader.manager.lock) {
					texture = queue[uploadQueueScanIndex];
					queue[uploadQueueScanIndex] = null;
				}
				if (texture != null) {
					this.loader.releaseSource(texture);
					// Must run before prepareBitmap, which may null job.bitmap that this reads for
					// the sizes.
					this.loader.computeUvBuffers(texture);
					this.loader.prepareBitmap(texture);

					this.loader.lastLoadTime = Globals.lastUpdateTime;
				}
			}
		}
	}
}
