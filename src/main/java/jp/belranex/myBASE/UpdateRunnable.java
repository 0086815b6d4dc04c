package jp.belranex.myBASE;

class UpdateRunnable implements Runnable {
	final GameLoopBase loop;

	UpdateRunnable(GameLoopBase loop) {
		this.loop = loop;
	}

	/**
	 * Wakes on each renderFrame notify or after 200 ms, and exits once running is false. Each pass
	 * runs input, physics, scenes, subclass update, then sound.
	 */
	public void run() {
		while (true) {
			synchronized (loop.lock) {
				try {
					loop.lock.wait(200);
				}
				catch (InterruptedException ex) {
				}
			}
			if (loop.running) {
				long now = System.currentTimeMillis();
				Globals.lastUpdateTime = now;
				if (Globals.updating) {
					Input.update();
					PhysicsWorld.getInstance().update();
					if (loop.scenes != null) {
						loop.scenes.advance();
						loop.update();
					}
					SoundManager.getInstance().playQueued();
				}
			}
			else {
				break;
			}
		}
	}
}
