package jp.belranex.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * GL host stand-in: a GL10 (with GL11 and GL11Ext) that draws no pictures. It hands out texture
 * names, keeps what glTexImage2D receives for the bound texture, and counts draws per texture.
 * Every other call is accepted and does nothing.
 */
public class HostGL implements InvocationHandler {
	/** What one glTexImage2D received. */
	public static class Upload {
		public final int width, height, format, type;
		public final byte[] pixels;

		Upload(int width, int height, int format, int type, byte[] pixels) {
			this.width = width;
			this.height = height;
			this.format = format;
			this.type = type;
			this.pixels = pixels;
		}
	}

	public final GL10 gl = (GL10) Proxy.newProxyInstance(HostGL.class.getClassLoader(),
			new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, this);
	/** Live texture names; a name maps to its upload once glTexImage2D has run for it. */
	public final Map<Integer, Upload> textures = new ConcurrentHashMap<>();
	/** Texture name to the number of the last draw that used it. */
	public final Map<Integer, Long> lastDrawn = new ConcurrentHashMap<>();
	public final AtomicLong draws = new AtomicLong();
	public final AtomicLong uploads = new AtomicLong();
	private final Upload empty = new Upload(0, 0, 0, 0, new byte[0]);
	private int nextName = 1;
	private int bound = 0;

	@Override
	public Object invoke(Object proxy, Method method, Object[] a) {
		switch (method.getName()) {
		case "glGenTextures":
			for (int i = 0; i < (Integer) a[0]; i++) {
				((int[]) a[1])[(Integer) a[2] + i] = nextName;
				textures.put(nextName++, empty);
			}
			break;
		case "glDeleteTextures":
			for (int i = 0; i < (Integer) a[0]; i++)
				textures.remove(((int[]) a[1])[(Integer) a[2] + i]);
			break;
		case "glBindTexture":
			bound = (Integer) a[1];
			break;
		case "glTexImage2D":
			// A glTexImage2D with null pixels is not recorded, so the name keeps its earlier
			// upload; a real GL still allocates storage of the given size.
			if (a[8] instanceof Buffer) {
				ByteBuffer data = ((ByteBuffer) a[8]).duplicate();
				byte[] pixels = new byte[data.remaining()];
				data.get(pixels);
				textures.put(bound, new Upload((Integer) a[3], (Integer) a[4], (Integer) a[6], (Integer) a[7], pixels));
				uploads.incrementAndGet();
			}
			break;
		case "glDrawArrays":
		case "glDrawTexiOES":
			lastDrawn.put(bound, draws.incrementAndGet());
			break;
		default:
			break;
		}
		// Every query answers false, 0, "" or null, so glGetError never reports an error and
		// glGetString gives an empty string, unlike a real GL.
		Class<?> r = method.getReturnType();
		if (r == boolean.class)
			return false;
		if (r == int.class)
			return 0;
		if (r == String.class)
			return "";
		return null;
	}
}
