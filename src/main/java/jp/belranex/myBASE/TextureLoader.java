/*
 * Turns bitmaps and raw resources into GL textures in stages spread across two threads.
 * loadResource, loadBitmap and reload create or reset a Texture whose LoadRequest starts in state
 * 0, and new textures go into TextureManager.textures. update starts or stops the loading thread
 * according to manager.contextReady. For a slice of the list, it moves state-0 requests into the
 * upload queue as state 1 and uploads state-99 ones, so it must run where the GL context is
 * current. The loading thread computes sizes and UV and vertex buffers and builds a power-of-two
 * bitmap, ending in state 99. Shared fields change under manager.lock.
 */
package jp.belranex.myBASE;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TextureLoader {

	final TextureManager manager;
	private Thread loadThread;
	long lastLoadTime;
	/**
	 * linear and inBackground are set by setOptions and apply to every later loadResource and
	 * loadBitmap call; reload passes its own values instead.
	 */
	private boolean linear;
	private boolean inBackground;
	
	public TextureLoader(TextureManager textureManager) {
		manager = textureManager;
		loadThread = null;
		lastLoadTime = 0;
		linear = true;
		inBackground = false;
	}

	// ----- ローカル関数群
	// Bitmapデコード
	private Bitmap decodeBitmap(byte[] source) {
		Bitmap bitmap = null;
		if (source != null) {
			// The decode options are shared through the manager. ARGB_8888 without density scaling
			// keeps the decoded size equal to the encoded image size.
			this.manager.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			this.manager.decodeOptions.inScaled = false;
			this.manager.decodeOptions.inPurgeable = true;
			bitmap = BitmapFactory.decodeByteArray(source, 0, source.length, this.manager.decodeOptions);
		}
		return bitmap;
	}
	/**
	 * A null target creates a new entry and adds it to the list. A non-null target is reset for
	 * reload with textureId -1 and released false.
	 */
	private Texture newTexture(int srcType, Texture targetTexture, Bitmap bitmap, int index, boolean filter,boolean inBackground) {
		boolean isNewTexture = false;
		if (targetTexture == null) {
			isNewTexture = true;
			targetTexture = new Texture();
			// The static counter gives each new texture a rising loadOrder, which restoreTextures
			// sorts by.
			targetTexture.loadOrder = ++TextureManager.loadCount;
			targetTexture.bitmap = null;
			targetTexture.regionWidth = 0;
			targetTexture.regionHeight = 0;
			targetTexture.originX = 0;
			targetTexture.originY = 0;
			targetTexture.textureWidth = 0;
			targetTexture.textureHeight = 0;
		}

		targetTexture.released = false;
		targetTexture.uploaded = false;
		targetTexture.resourceId = index;
		// Stays -1 until uploadTexture assigns a GL texture name.
		targetTexture.textureId = -1;
		// filtered selects the filter parameters at upload.
		targetTexture.filtered = filter;


		LoadRequest req = new LoadRequest();
		req.bitmap = bitmap;
		req.inBackground = inBackground;
		req.sourceType = srcType;
		// A fresh request in state 0 makes the next update scan queue it.
		req.state = 0;
		targetTexture.loadRequest = req;

		// Only new entries are added, so a texture reset by reload keeps its single slot in the
		// list.
		if (isNewTexture) {
			synchronized (this.manager.lock) {
				TextureManager.textures.add(targetTexture);
			}
		}

		return targetTexture;
	}

	// Reads a raw resource, inverts every byte and decodes the result
	private Bitmap loadResourceBitmap(int resourceId) {
		// A null context skips loading and returns null.
		Context context = __myActivity.getContext();

		InputStream inputStream = null;
		Bitmap bitmap = null;
		if (context != null) {
			Resources resources = context.getResources();
			try {
				inputStream = resources.openRawResource(resourceId);

				int length = inputStream.available();
				// rawBuffer is shared by all calls and only grows.
				if (this.manager.rawBuffer == null || this.manager.rawBuffer.length < length) {
					this.manager.rawBuffer = new byte[length];
				}

				int read = 0;
				int n;
				// Reads until the stream returns 0 or -1, or until length bytes are in.
				while ((n = inputStream.read(this.manager.rawBuffer, read, length - read)) > 0)
					read += n;

				for (int i = 0; i < length; i++)
					this.manager.rawBuffer[i] = (byte) (this.manager.rawBuffer[i] ^ 0xFF);

			} catch (IOException e) {
			} finally {
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (IOException localIOException2) {
					}
			}
			bitmap = decodeBitmap(this.manager.rawBuffer);
		}
		return bitmap;
	}

	// ----- ロードスレッド
	private void startLoadingThread() {
		// Only one loading thread exists at a time; update starts it when the context is ready.
		if (this.loadThread == null) {
			this.loadThread = new Thread(new TextureLoadTask(this), "loading_thread");
			this.loadThread.start();
		}
	}

	private void enqueueUpload(Texture texture) {
		if (texture == null)
			return;
		LoadRequest req = texture.loadRequest;
		if (req == null)
			return;

		Texture[] queue = this.manager.uploadQueue;
		if (queue == null)
			return;

		int len = queue.length;
		// Takes the first free slot. If all slots are full, the request stays in state 0 and a
		// later update scan retries it.
		for (int i = 0; i < len; i++) {
			Texture w = queue[i];
			if (w == null) {
				// In state 1, update leaves the entry alone until the loading thread moves it to
				// 99.
				req.state = 1;
				queue[i] = texture;
				break;
			}
		}
	}

	final void stopLoadingThread() {
		Thread t = this.loadThread;
		if (t != null) {
			try {

				// The thread only leaves its loop once contextReady is false, so callers clear
				// that flag first, as releaseTextures does.
				while (t.isAlive()) {
					Thread.sleep(0L);
				}
				t.join();
			} catch (Exception localException) {
			}
			this.loadThread = null;
			// Dropping the queue here means restoreTextures must allocate a new one before loading
			// resumes.
			this.manager.uploadQueue = null;
		}
	}


	// ----- ローカル関数群

	// ソースの解放
	final void releaseSource(Texture texture) {
		if (texture == null)
			return;
		LoadRequest req = texture.loadRequest;
		if (req == null)
			return;
		Bitmap holder = null;
		int srctype = req.sourceType;
		// Source types 1 and 2 keep their bitmap. Any other type, such as the 0 used by reload,
		// leaves the request bitmap null.
		if (1 == srctype)
			holder = req.bitmap;
		if (2 == srctype) {
			holder = req.bitmap;
		}
		synchronized (this.manager.lock) {
			req.bitmap = holder;
		}
	}

	// バッファー作成
	final void computeUvBuffers(Texture texture) {

		if (texture == null)
			return;

		LoadRequest req = texture.loadRequest;
		if (req == null)
			return;

		int w, h, itw, ith;
		// Each texture side is the smallest power of two of at least 8 that is not below the
		// bitmap side, capped at 1024. For example, 100x20 gives 128x32, and a 2000-pixel side
		// gives 1024.
		if (req.bitmap != null) {
			w = req.bitmap.getWidth();
			h = req.bitmap.getHeight();
			for (itw = 8; (itw < 1024) && (w > itw); itw *= 2) {
			}

			for (ith = 8; (ith < 1024) && (h > ith); ith *= 2) {
			}

		} else {
			// Without a bitmap, as in a type-0 reload, the sizes from the earlier load are kept.
			w = texture.regionWidth;
			h = texture.regionHeight;
			itw = texture.textureWidth;
			ith = texture.textureHeight;
		}
		texture.regionWidth = w;
		texture.regionHeight = h;
		texture.textureWidth = itw;
		texture.textureHeight = ith;

		double a = 0.0D;

		// u and v are the covered fractions of the texture; 100 of 128 gives u = 0.78125.
		double u = texture.regionWidth * 1.0D / texture.textureWidth;
		double v = texture.regionHeight * 1.0D / texture.textureHeight;
		double x = 0.0D;
		double y = 0.0D;
		double u2 = x + u;
		double v2 = y+v;
		/*
		 * 0 1 2 0 ↓　↑２ 1 ←―→３₋₋byte
		 */
		ByteBuffer buffer = ByteBuffer.allocateDirect(2 * 4 * 4);
		buffer.order(ByteOrder.nativeOrder());
		FloatBuffer textureBuffer = buffer.asFloatBuffer();
		// Texture coordinates go (0,0), (0,v), (u,0), (u,v).
		textureBuffer.put((float) x);
		textureBuffer.put((float) y);// 0

		textureBuffer.put((float) x);// 2
		textureBuffer.put((float) v2);

		textureBuffer.put((float) u2);
		textureBuffer.put((float) y);// 3

		textureBuffer.put((float) u2);
		textureBuffer.put((float) v2);// 1

		synchronized (this.manager.lock) {
			texture.texCoords = textureBuffer;
		}

		buffer = ByteBuffer.allocateDirect(2 * 4 * 4);
		buffer.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffer = buffer.asFloatBuffer();
		// V3,V1

		vertexBuffer.put((float) u2);
		vertexBuffer.put((float) a);// 3

		vertexBuffer.put((float) u2);
		vertexBuffer.put((float) v2);// 1

		// V2,V0

		vertexBuffer.put((float) a);
		vertexBuffer.put((float) a);// 0

		vertexBuffer.put((float) a);// 2
		vertexBuffer.put((float) v2);

		synchronized (this.manager.lock) {
			texture.vertices = vertexBuffer;
		}
	}

	// 画像の準備
	final void prepareBitmap(Texture texture) {
		if (!(texture == null)) {
			LoadRequest job = texture.loadRequest;

			if (!(job == null)) {

				Bitmap holder = null;

				int step = 0;

				// With no request bitmap, the texture keeps its existing bitmap and goes straight
				// to state 99.
				if (job.bitmap != null) {
					holder = null;
				} else {
					holder = texture.bitmap;
					step = 99;
				}

				if (step == 0) {
					int requiredWidth = texture.regionWidth;
					int requiredHeight = texture.regionHeight;
					int textureWidth = texture.textureWidth;
					int textureHeight = texture.textureHeight;

					synchronized (this.manager.lock) {
						if (texture.bitmap != null) {
							texture.bitmap.recycle();
							texture.bitmap = null;
						}
					}

					// A bitmap that is already power-of-two sized is taken as is. Otherwise it is
					// copied into the top-left of a texture-sized bitmap; for example, 100x20 goes
					// into 128x32 with the rest transparent.
					if ((textureWidth != requiredWidth) || (textureHeight != requiredHeight)) {
						holder = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
						step = 1;
					} else {
						synchronized (this.manager.lock) {
							holder = job.bitmap;
							job.bitmap = null;
						}
						step = 99;
					}
				}
				if (1 == step) {

					if (null != holder) {

						Canvas canvas = new Canvas(holder);

						// Clearing to transparent keeps the padding outside the region empty.
						canvas.drawColor(0, PorterDuff.Mode.CLEAR);

						Paint paint = new Paint();
						paint.setAntiAlias(false);
						synchronized (this.manager.lock) {
							if (job.bitmap != null) {
								canvas.drawBitmap(job.bitmap, 0.0F, 0.0F, paint);

								if (job.bitmap != null) {
									job.bitmap.recycle();
									job.bitmap = null;
								}
							}
						}
					}
					step = 99;
				}

				if (99 == step) {

					synchronized (this.manager.lock) {
						texture.bitmap = holder;
					}
					// State 99 tells update that the bitmap is ready to upload.
					job.state = 99;
				}
			}
		}
	}

	// glアップデート
	private void uploadTexture(Texture texture) {
		if (!(texture == null)) {
			LoadRequest job = texture.loadRequest;
			if (!(job == null)) {
				synchronized (this.manager.lock) {
					if (texture.bitmap != null) {
						GL10 gl = _GL.getInstance().getGL();

						// The GL name goes through the manager's shared one-element array and
						// becomes textureId.
						gl.glGenTextures(1, this.manager.nameBuffer, 0);
						gl.glBindTexture(GL10.GL_TEXTURE_2D, this.manager.nameBuffer[0]);

						texture.textureId = this.manager.nameBuffer[0];

						this.manager.lastTexture = texture.textureId;

						// filtered selects linear or nearest sampling; both branches clamp at the
						// edges.
						if (texture.filtered) {
							gl.glTexParameterf(GL10.GL_TEXTURE_2D, 8705, -1.0F);

							gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
							gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
							gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
							gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

						} else {
							gl.glTexParameterf(GL10.GL_TEXTURE_2D, 8705, -1.0F);

							gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
							gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
							gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
							gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
						}

						Bitmap bitmap = texture.bitmap;

						int w = bitmap.getWidth();
						int h = bitmap.getHeight();

						// One int per pixel; for example, 128x32 gives 4096 ints.
						int[] buffer = new int[w * h];

						bitmap.getPixels(buffer, 0, w, 0, 0, w, h);

						_GL.getInstance().loadTexture(buffer, w, h);

						// Resource-backed textures drop their bitmap because reload can read the
						// resource again. Bitmap-backed ones, with resourceId -1, keep it for
						// reuse.
						if ((-1 != texture.resourceId) && (texture.bitmap != null)) {
							texture.bitmap.recycle();
							texture.bitmap = null;
						}
					}

					if ((job != null) && (job.bitmap != null)) {
						job.bitmap.recycle();
						job.bitmap = null;
					}
					// Clearing the request sends a later reload of a bitmap-backed texture into
					// the type-0 branch, which reuses texture.bitmap.
					texture.loadRequest = null;

					// uploaded marks a finished upload; update skips it and restoreTextures does not
					// reload it.
					texture.uploaded = true;
				}
			}
		}
	}

	/**
	 * These methods synchronize on the loader itself, not on manager.lock.
	 */
	public synchronized Texture loadResource(int id) {

		Bitmap bitmap = loadResourceBitmap(id);
		Texture texture = newTexture(2, null, bitmap, id, linear,inBackground);

		return texture;
	}

	public synchronized Texture loadBitmap(Bitmap bitmap)
	{
	    return newTexture(1, null, bitmap, -1, linear,inBackground);
	}
	
	public synchronized Texture reload(Texture texture){
		
		if(texture==null)	return null;
		
		// A resource-backed texture is read from its resource again.
		if(-1!=texture.resourceId)
		{
			Bitmap bitmap = loadResourceBitmap(texture.resourceId);
			texture = newTexture(2, texture, bitmap, texture.resourceId, texture.filtered,false);
		}else
		if(texture.loadRequest==null)
		{
			// A type-0 request with no bitmap: the loading thread keeps the old sizes and
			// texture.bitmap and simply re-uploads.
			texture = newTexture(0, texture, null, -1, texture.filtered,false);
		}else
		if(texture.loadRequest!=null){

			LoadRequest job = texture.loadRequest;
			// A request that is still pending carries its source type and bitmap into a fresh
			// state-0 request.
			texture = newTexture(job.sourceType, texture, job.bitmap, texture.resourceId, texture.filtered,false);
		}
		
		return texture;
	}
	// ----- アップデート
	public void update() {

		// Textures marked for deletion are removed before this scan.
		this.manager.evictMarked();

		if (this.manager.contextReady) {
			startLoadingThread();
			try {
				Thread.sleep(0L);
			} catch (Exception localException) {
			}
		} else
		{
			stopLoadingThread();
		}

		synchronized (this.manager.lock) {
			int texCount = TextureManager.textures.size();
			if (texCount == 0)
				return;

			// Visits max(count / 3, 5) entries per call; 30 textures give 10 and 6 give 5. With
			// fewer than 5, the modulo makes some entries visited twice in one call.
			int processCount = texCount / 3;
			if (processCount < 5)
				processCount = 5;

			for (int i = 0; i < processCount; i++) {
				// The wrap is redone on each step because the list may have shrunk since the last
				// call.
				this.manager.scanIndex = this.manager.scanIndex % texCount;

				Texture entity = (Texture) TextureManager.textures.get(this.manager.scanIndex);

				if ((entity != null) && (!entity.uploaded)) {
					LoadRequest job = entity.loadRequest;
					if (job != null) {
						
						if(!job.inBackground)
						{
								// Each scan of a pending foreground request refreshes
								// Globals.lastForegroundLoadTime.
								Globals.lastForegroundLoadTime= System.currentTimeMillis();
						}
						
						int state = job.state;
						if (state == 0) {
							enqueueUpload(entity);
						} else if (1 == state) {
						} else if (99 == state) {
							uploadTexture(entity);
						}
					}
				}
				this.manager.scanIndex += 1;
			}
		}
	}

	public void setOptions(boolean filtered, boolean inBackground) {
		this.linear = filtered;
		this.inBackground = inBackground;
	}
}
