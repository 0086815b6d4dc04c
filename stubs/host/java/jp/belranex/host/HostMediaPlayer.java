package jp.belranex.host;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.DataInputStream;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Phone-sound stand-in: Robolectric's MediaPlayer.create returns null for a resource it has no
 * media information for. Here create reads the raw resource's WAV header for its length, as a
 * phone's decoder would, and hands that to Robolectric's player, which then plays for that long.
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {

	@Implementation
	protected static MediaPlayer create(Context context, int resId) {
		DataSource source = DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + resId);
		try (InputStream in = context.getResources().openRawResource(resId)) {
			byte[] header = new byte[44];
			new DataInputStream(in).readFully(header);
			// Only offsets 28 and 40 of the canonical 44-byte WAV header are read, whereas a
			// phone's decoder finds the chunks wherever they lie.
			int byteRate = littleEndian(header, 28);
			int dataSize = littleEndian(header, 40);
			addMediaInfo(source, new MediaInfo((int) (dataSize * 1000L / byteRate), 0));
		} catch (Exception e) {
			return null;
		}
		return ShadowMediaPlayer.create(context, resId);
	}

	private static int littleEndian(byte[] b, int at) {
		return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
	}
}
