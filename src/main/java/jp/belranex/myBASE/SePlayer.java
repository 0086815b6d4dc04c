package jp.belranex.myBASE;

public class SePlayer {
	private static SePlayer instance = null;
	public static int volume = 100;
	private SoundPlayer player;
	private int lastResId;
	private int lastBaseVolume;
	private int lastVolume;

	private SePlayer() {
		player = null;
		lastResId = 0;
		lastBaseVolume = 0;
		lastVolume = 0;
		setVolume(100);
	}

	public static synchronized SePlayer getInstance() {
		if (instance == null)
			instance = new SePlayer();
		return instance;
	}

	public void setVolume(int percent) {
		volume = percent;
		if (player != null)
			player.setVolume(percent);
	}

	/**
	 * Acts only while Globals.updating. A new resId releases the old player. Calls that repeat the
	 * last resId, baseVolume and volume are ignored. A baseVolume of 0 records state without
	 * starting; otherwise it is passed as the base volume with looping on.
	 */
	public void play(int resId, int baseVolume) {
		if (Globals.updating) {
			if (lastResId != resId) {
				if (player != null) {
					player.stop();
					player.release();
					player = null;
				}
			}
			if (lastBaseVolume != baseVolume || lastResId != resId || lastVolume != volume) {
				if (player == null)
					player = new SoundPlayer(resId);
				if (baseVolume != 0)
					player.play(volume, baseVolume, true);
				lastResId = resId;
				lastBaseVolume = baseVolume;
				lastVolume = volume;
			}
		}
	}

	public void release() {
		if (player != null) {
			player.stop();
			player.release();
		}
		player = null;
		instance = null;
	}
}
