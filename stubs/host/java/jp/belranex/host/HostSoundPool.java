package jp.belranex.host;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Phone-sound stand-in: Robolectric's SoundPool never finishes a load by itself. Here a load
 * completes as on a phone, a moment later on the main looper: successfully when the raw resource
 * can be opened, with an error otherwise.
 */
@Implements(SoundPool.class)
public class HostSoundPool extends ShadowSoundPool {

	@Implementation
	@Override
	protected int load(Context context, int resId, int priority) {
		int soundId = super.load(context, resId, priority);
		boolean found;
		try (AssetFileDescriptor fd = context.getResources().openRawResourceFd(resId)) {
			found = fd != null;
		} catch (Exception e) {
			found = false;
		}
		final boolean success = found;
		// Any raw resource that opens loads successfully, whatever it holds, whereas a phone fails
		// audio it cannot decode.
		new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, success));
		return soundId;
	}
}
