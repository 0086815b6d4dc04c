/*
 * Holds the GL10 context for drawing and fits a fixed-size game area into the viewport. setGL
 * stores the context and applies fixed-function 2D state through setupGL, which does its work only
 * when state is not 2. beginFrame and endFrame reset state to 0, so the next setupGL call
 * reapplies everything, and they hand texture restore and release to the shared TextureManager.
 * resize computes the scale and letterbox offsets that screenToGameX and screenToGameY invert and
 * that set up the projection.
 */
package jp.belranex.myBASE;

import android.opengl.GLU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class _GL {
	public static TextureManager renderer = null;

	private static _GL instance = null;
	private GL10 gl = null;

	private FloatBuffer vertexBuffer = null;
	private FloatBuffer texCoordBuffer = null;

	private int viewportWidth;
	private int viewportHeight;
	private int gameWidth;
	private int gameHeight;

	private int state = 0;

	private float offsetX = 0;
	private float offsetY = 0;
	private float scale = 0;
	
  float ambientColor[]  = new float[]{0.2f, 0.2f, 0.2f, 1f};
  float diffuseColor[]  = new float[]{1, 1, 1, 1};
  float lightPosition[] = new float[]{0, 0, 3, 1};
  float specularColor[] = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
  float emissionColor[] = new float[]{1.0f, 1.0f, 1.0f, 1.0f};

	static {
		// Loaded before nativetexload can be called; if the library is missing, the class fails to
		// initialise.
		System.loadLibrary("tex");
		instance = null;
		renderer = null;
	}

	public static _GL getInstance() {
		if (null == instance) {
			instance = new _GL();
		}

		if (null == renderer) {
			renderer = new TextureManager();
		}

		return instance;
	}

	private native void nativetexload(int[] data, int width, int height);

	public float screenToGameX(float x) {
		// Inverse of resize's mapping: subtract the letterbox offset, then divide by scale.
		return (x - offsetX) / scale;
	}

	public float screenToGameY(float y) {
		return (y - offsetY) / scale;
	}

	public void clearScreen(int r, int g, int b) {
		gl.glClearColor((float) r / 255.0f, (float) g / 255.0f, (float) b / 255.0f, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	}

	public void resize(int w, int h, int gameW, int gameH) {
		viewportWidth = w;
		viewportHeight = h;
		gameWidth = gameW;
		gameHeight = gameH;

		// fit the game area into the viewport, keeping its aspect ratio
		float scale2 = (float) h * 1.0f / (float) gameHeight;
		float scale3 = (float) w * 1.0f / (float) gameWidth;

		if (scale3 < scale2) {
			scale = scale3;
		} else {
			scale = scale2;
		}

		float sw = w - scale * gameWidth;
		float sh = h - scale * gameHeight;
		offsetX = sw * 0.5f;
		offsetY = sh * 0.5f;
		gl.glViewport(0, 0, w, h);
		// Guards against division by zero when a size is zero.
		float invScale = 0 == scale ? 0 : (1.0f / scale);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The offsets, converted to game units, widen the view past the game area. Because bottom
		// is above top, y=0 sits at the top and grows downward; in the example, y runs from -26.67
		// to 826.67.
		GLU.gluOrtho2D(gl, -offsetX * invScale, gameWidth + offsetX * invScale,
				gameHeight + offsetY * invScale, -offsetY * invScale);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		renderer.renderer.setClip(gameWidth, gameHeight, viewportWidth, viewportHeight, scale, offsetX, offsetY);
	}

	public void setGL(GL10 gl) {
		this.gl = gl;
		this.setupGL();
	}

	public void loadTexture(int[] pixels, int width, int height) {
		nativetexload(pixels, width, height);
	}

	public GL10 getGL() {
		return gl;
	}

	public int getViewportHeight() {
		return viewportHeight;
	}

	public int getGameWidth() {
		return gameWidth;
	}

	public int getGameHeight() {
		return gameHeight;
	}

	public void setupGL() {
		if (2 != state) {
			state = 2;

			if (null == vertexBuffer) {
				// Unit square corners. The same data serves as texture coordinates, so a quad
				// covers its whole texture. The buffers are direct and in native order, as GL
				// pointer calls require.
				float vtx[] = {
						0.0f, 0.0f,
						0.0f, 1.0f,
						1.0f, 0.0f,
						1.0f, 1.0f,
				};

				ByteBuffer byteBuf = ByteBuffer.allocateDirect(vtx.length * 4);
				byteBuf.order(ByteOrder.nativeOrder());
				vertexBuffer = byteBuf.asFloatBuffer();
				vertexBuffer.put(vtx);
				vertexBuffer.position(0);
			}

			if (null == texCoordBuffer) {
				float vtx[] = {
						0.0f, 0.0f,
						0.0f, 1.0f,
						1.0f, 0.0f,
						1.0f, 1.0f,
				};

				ByteBuffer byteBuf = ByteBuffer.allocateDirect(vtx.length * 4);
				byteBuf.order(ByteOrder.nativeOrder());
				texCoordBuffer = byteBuf.asFloatBuffer();
				texCoordBuffer.put(vtx);
				texCoordBuffer.position(0);
			}

			final GL10 gl = this.gl;

			gl.glShadeModel(GL10.GL_FLAT);

			gl.glDisable(GL10.GL_DITHER);
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glDisable(GL10.GL_MULTISAMPLE);
			gl.glDisable(GL10.GL_CULL_FACE);
			gl.glDisable(GL10.GL_POINT_SMOOTH);
			gl.glDisable(GL10.GL_LINE_SMOOTH);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glEnable(GL10.GL_BLEND);
			gl.glEnable(GL10.GL_TEXTURE_2D);

			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
			gl.glClearColor(1, 1, 1, 1);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// Both arrays are read from the start, since their positions were reset to 0.
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

			gl.glViewport(0, 0, viewportWidth, viewportHeight);
			// Repeats resize's projection so it is restored whenever GL state is reapplied. Before
			// the first resize, scale is 0, which gives an invScale of 0.
			float invScale = 0 == scale ? 0 : (1.0f / scale);

			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			GLU.gluOrtho2D(gl, -offsetX * invScale, gameWidth + offsetX * invScale,
					gameHeight + offsetY * invScale, -offsetY * invScale);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();

			renderer.invalidateLastTexture();
		}
	}

	public boolean beginFrame() {
		state = 0;
		return renderer.restoreTextures();
	}

	public void endFrame() {
		state = 0;
		renderer.releaseTextures();
	}
}
