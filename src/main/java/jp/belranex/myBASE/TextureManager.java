/*
 * Owns the global texture list and the state shared with TextureLoader and its loading thread,
 * guarded by lock. Deletion is lazy: markForDelete only flags a texture, and evictMarked, run at
 * the start of each loader.update, frees a bounded number of entries per call. releaseTextures and
 * restoreTextures bracket a loss of the GL context. The first stops the loader thread and deletes
 * GL names but keeps the entries; the second reloads them oldest first and reopens a 10-slot
 * upload queue.
 */
package jp.belranex.myBASE;

import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager {
	
	/**
	 * Static, so the list and the counter are shared by every manager instance.
	 */
	public static ArrayList textures = new ArrayList();
	public static long loadCount = 0;
		
	Object lock = new Object();
	Texture[] uploadQueue = null;
	boolean contextReady = false;
	
	int scanIndex = 0;
	int[] nameBuffer = new int[1];
	int[] cropBuffer = new int[4];

	byte[] rawBuffer = null;
	int lastTexture = -1;
	
	BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	
	public TextureLoader loader = new TextureLoader(this);
	public SpriteBatch renderer = new SpriteBatch(this);

	// ----- counter
	private int evictCursor = 0;

	// Scans a limited number of entries per call and deletes those marked for deletion
	public void evictMarked() {
		int scannedCount = 0;
		synchronized (lock) {
			int maxPerCall;
			do {
				int texCount = textures.size();
				if (texCount == 0)
					return;

				// Scans max(count / 5, 5) entries per call; 50 textures give 10.
				maxPerCall = texCount / 5;
				if (maxPerCall < 5)
					maxPerCall = 5;

				scannedCount++;
				evictCursor++;
				if (evictCursor < 0)
					evictCursor = 0;
				int idx = evictCursor % texCount;

				Texture texture = (Texture) textures.get(idx);
				if (texture != null && texture.markedForDelete) {

					// Clearing uploaded keeps update from treating the texture as live after
					// removal.
					texture.uploaded = false;

					textures.remove(idx);

					texture.vertices = null;
					texture.texCoords = null;
					if (texture.loadRequest != null && texture.loadRequest.bitmap != null) {
						texture.loadRequest.bitmap.recycle();
						texture.loadRequest.bitmap = null;
					}
					if (texture.bitmap != null) {
						texture.bitmap.recycle();
						texture.bitmap = null;
					}

					nameBuffer[0] = texture.textureId;
					_GL.getInstance().getGL().glDeleteTextures(1, nameBuffer, 0);

					texCount = textures.size();
					if (texCount == 0)
						return;

					// The limit is recomputed because the list just shrank.
					maxPerCall = texCount / 5;
					if (maxPerCall < 5)
						maxPerCall = 5;
				}
			} while (scannedCount < maxPerCall);
		}
	}

	public void markForDelete(Texture texture) {
		if (texture == null)
			return;
		texture.markedForDelete = true;
	}

	public void deleteAllTextures() {
		Log.e("deleteAllTexture", "start...");

		synchronized (lock) {
			int len = textures.size();
			for (int i = 0; i < len; i++) {
				Texture textureEntity = (Texture) textures.get(i);
				// Each entry is marked, so every evictMarked pass removes what it scans and the
				// loop ends once the list is empty.
				textureEntity.markedForDelete = true;
			}
			
			while (textures.size() != 0) {
				evictMarked();
			}
			textures.clear();
			
			Log.e("deleteAllTexture", "end...");
		}

		System.gc();
	}

	public boolean restoreTextures() {
		synchronized (lock) {

			// Ascending loadOrder reloads the oldest textures first.
			Collections.sort(textures, new TextureAgeComparator(this));

			int sz = textures.size();
			int i = 0;

			for (; i < sz; i++) {
				Texture e = (Texture) textures.get(i);
				// After releaseTextures every entry is released and not uploaded, so all of them are
				// reloaded here.
				if (e.uploaded)
					continue;
				if (!e.released)
					continue;

				loader.reload(e);
			}

			Log.e("GLresume", "SUCCESS!!..." + i + " LEN:" + textures.size());
			lastTexture = -999;
			// Every restore starts with ten empty upload slots and a scan from the start of the
			// list.
			uploadQueue = new Texture[10];
			scanIndex = 0;
			contextReady = true;
		}
		return true;	
	}

	public void releaseTextures() {
		// contextReady is cleared before stopLoadingThread, because the thread loop only exits
		// once it is false.
		uploadQueue = null;
		contextReady = false;
		loader.stopLoadingThread();

		Log.e("GLpause", "START1");
		synchronized (lock) {
			Log.e("GLpause", "START2");
			GL10 gl = _GL.getInstance().getGL();
			for (int i = 0; i < textures.size(); i++) {
				Texture t = (Texture) textures.get(i);
				t.uploaded = false;
				// released marks the entry for reload by restoreTextures.
				t.released = true;
				nameBuffer[0] = t.textureId;
				gl.glDeleteTextures(1, nameBuffer, 0);
				
			}
			Log.e("GLpause", "END");
		}
	}
	

	// ----- invalidate
	public void invalidateLastTexture() {
		// Resets the record of the last bound texture name.
		lastTexture = -1;
	}
}
