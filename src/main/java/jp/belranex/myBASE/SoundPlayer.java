package jp.belranex.myBASE;

import android.media.MediaPlayer;

public class SoundPlayer {
	private MediaPlayer mediaPlayer;
	private int volume = 0;
	private boolean stopped = false;

	public SoundPlayer(int resId) {
		mediaPlayer = MediaPlayer.create(__myActivity.getContext(), resId);
	}

	public synchronized void stop() {
		try {
			mediaPlayer.stop();
			stopped = true;
		}
		catch (Exception ignored) {
			
		}
	}

	/**
	 * Gain is volume x percent / 10000, both as percentages. Example: volume 80 and percent 50
	 * give 0.4.
	 */
	public void setVolume(int percent) {
		float vol = (float) (volume * percent) / 10000.0f;
		mediaPlayer.setVolume(vol, vol);
	}

	/**
	 * baseVolume is stored before setVolume applies percent. A sound restarts only when
	 * stopped or at its end, so repeated calls do not cut it off.
	 */
	public synchronized void play(int percent, int baseVolume, boolean looping) {
		if (mediaPlayer != null) {
			try {
				volume = baseVolume;
				setVolume(percent);
				if (!mediaPlayer.isPlaying() || mediaPlayer.getCurrentPosition() >= mediaPlayer.getDuration()) {
					// A stopped player starts again only after prepare.
					if (stopped) {
						mediaPlayer.prepare();
						stopped = false;
					}
					mediaPlayer.setLooping(looping);
					mediaPlayer.seekTo(0);
					mediaPlayer.start();
				}
			}
			catch (Exception ignored) {
			}
		}
	}

	public synchronized void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
