/*
 * Lazily created singleton holding the music volume. The static volume field keeps the last
 * percent even while no SoundPlayer exists.
 */
package jp.belranex.myBASE;

public class BgmPlayer {
	private static BgmPlayer instance = null;
	public static int volume = 100;
	private SoundPlayer player;
	private int pendingTrack;

	private BgmPlayer() {
		player = null;
		pendingTrack = 0;
		setVolume(100);
	}

	public static synchronized BgmPlayer getInstance() {
		if (instance == null)
			instance = new BgmPlayer();
		return instance;
	}

	public void setVolume(int percent) {
		volume = percent;
		if (player != null)
			player.setVolume(percent);
	}

	public void release() {
		if (player != null) {
			player.stop();
			player.release();
		}
		player = null;
		// Clearing instance makes the next getInstance build a fresh object whose volume is reset
		// to 100.
		instance = null;
	}
}
