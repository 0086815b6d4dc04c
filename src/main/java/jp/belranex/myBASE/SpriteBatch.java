package jp.belranex.myBASE;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Draws textured quads, lines and crop-rect blits on the shared GL context.
 * textureManager.lastTexture is shared, so a bind is skipped whenever the id matches the last
 * one bound.
 */
public class SpriteBatch {
	final TextureManager textureManager;
	private float red, green, blue;
	private boolean flipped;
	private int viewportHeight;
	private int clipWidth, clipHeight;

	public SpriteBatch(TextureManager textureManager) {
		this.textureManager = textureManager;
		red = green = blue = 1.0f;
		flipped = false;
		viewportHeight = 0;
		clipWidth = clipHeight = 0;
	}

	/**
	 * Newton's iteration, stopping at the first step that no longer shrinks the guess. It starts
	 * at max(x, 1) so the guess begins above the root. Example: x = 9 gives 9, 5, 3.4, 3.02, and
	 * so on toward 3. Zero or negative input returns 0.
	 */
	private float sqrt(float x) {
		if (x <= 0)
			return 0;
		float g = (1 < x) ? x : 1;
		while (true) {
			float f = 0.5f * (g + (x / g));
			if (f < g)
				g = f;
			else
				break;
		}
		return g;
	}

	/**
	 * Draws 4 vertices from whatever vertex array is currently set. Only the texture coordinates
	 * are chosen here.
	 */
	private void drawQuad(Texture t, float x, float y, float width, float height, float angle, float alpha,
			boolean centered, FloatBuffer texLine) {
		if (alpha == 0)
			return;
		if (x + width < 0 || y + height < 0 || clipWidth < x - width || clipHeight < y - height)
			return;
		if (t != null && t.uploaded && !t.released) {
			float rx = width * 0.5f;
			float ry = height * 0.5f;
			_GL manager = _GL.getInstance();
			GL10 gl = manager.getGL();
			gl.glColor4f(red, green, blue, alpha);
			// Rebind only when the id differs from the last one bound through the shared
			// texture manager, which avoids redundant glBindTexture calls.
			if (textureManager.lastTexture != t.textureId) {
				textureManager.lastTexture = t.textureId;
				gl.glBindTexture(GL10.GL_TEXTURE_2D, t.textureId);
			}
			// texLine overrides the texture's own coordinates. Without it, flipped selects
			// t.vertices instead of t.texCoords. The position is reset so GL reads from the first
			// element.
			if (texLine != null) {
				texLine.position(0);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texLine);
			}
			else {
				if (flipped) {
					t.vertices.position(0);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, t.vertices);
				}
				else {
					t.texCoords.position(0);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, t.texCoords);
				}
			}
			gl.glPushMatrix();
			// With centered the quad rotates about (x, y); without it, about (x + width/2, y +
			// height/2). The angle is in degrees around z.
			if (centered)
				gl.glTranslatef(x, y, 0);
			else
				gl.glTranslatef(x + rx, y + ry, 0);
			gl.glRotatef(angle, 0, 0, 1);
			gl.glTranslatef(-rx, -ry, 0);
			gl.glScalef(width, height, 1);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glPopMatrix();
		}
	}

	/**
	 * viewportHeight is kept as the height drawTextureAt uses to flip y.
	 */
	public void setClip(int clipWidth, int clipHeight, int viewportWidth, int viewportHeight, float scale, float offsetX, float offsetY) {
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
		this.viewportHeight = viewportHeight;
	}

	public void drawSprite(Texture t, float x, float y, float width, float height, float angle, float alpha, boolean centered) {
		drawQuad(t, x, y, width, height, angle, alpha, centered, null);
	}

	/**
	 * The angle comes from atan2 in degrees for glRotatef. Example: (0,0) to (3,4) gives length 5
	 * and about 53.13 degrees.
	 */
	public void drawLine(Texture t, float startX, float startY, float endX, float endY, float dotWidth, boolean dot) {
		if (t != null && t.uploaded && !t.released) {
			// 線の角度と長さを算出
			if (dotWidth <= 0)
				return;
			float x = endX - startX;
			float y = endY - startY;
			float length = sqrt(x * x + y * y);
			float angle = (float) (180.0 * Math.atan2(y, x) / Math.PI);
			float rx = dotWidth * 0.5f;
			_GL manager = _GL.getInstance();
			GL10 gl = manager.getGL();
			gl.glColor4f(red, green, blue, 1);
			if (textureManager.lastTexture != t.textureId) {
				textureManager.lastTexture = t.textureId;
				gl.glBindTexture(GL10.GL_TEXTURE_2D, t.textureId);
			}
			t.vertices.position(0);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, t.vertices);

			if (dot) {
				// 点線
				float len = length - dotWidth;
				// Dots go from the end back toward the start in steps of dotWidth, with no gap
				// between them. Example: length 10 and dotWidth 2 place dots at 8, 6, 4 and 2, and
				// none at 0.
				while (0 < len) {
					gl.glPushMatrix();
					gl.glTranslatef(startX, startY, 0);
					gl.glRotatef(angle, 0, 0, 1);
					gl.glTranslatef(len - rx, -rx, 0);
					gl.glScalef(dotWidth, dotWidth, 1);
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
					gl.glPopMatrix();
					len -= dotWidth;
				}
			}
			else {
				// 実線
				gl.glPushMatrix();
				gl.glTranslatef(startX, startY, 0);
				gl.glRotatef(angle, 0, 0, 1);
				gl.glTranslatef(-rx, -rx, 0);
				gl.glScalef(length, dotWidth, 0);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				gl.glPopMatrix();
			}
		}
	}

	/**
	 * Blits the whole region centred on (x, y), with y counted down from viewportHeight. The
	 * negative crop height reads the image flipped vertically. Example: a 64x32 region at (100, 50)
	 * with viewportHeight 480 draws at (68, 414). gl must implement GL11 and GL11Ext or the casts throw.
	 */
	public void drawTextureAt(Texture t, int x, int y) {
		if (t != null && t.uploaded && !t.released) {
			int regionWidth = t.regionWidth;
			int regionHeight = t.regionHeight;

			_GL manager = _GL.getInstance();
			GL10 gl = manager.getGL();
			gl.glColor4f(1, 1, 1, 1);
			if (textureManager.lastTexture != t.textureId) {
				textureManager.lastTexture = t.textureId;
				gl.glBindTexture(GL10.GL_TEXTURE_2D, t.textureId);
			}
			textureManager.cropBuffer[0] = 0;
			textureManager.cropBuffer[1] = t.regionHeight;
			textureManager.cropBuffer[2] = t.regionWidth;
			textureManager.cropBuffer[3] = -t.regionHeight;
			// 切り取り範囲を画像全体にして(x, y)を中心に描画
			((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, textureManager.cropBuffer, 0);
			((GL11Ext) gl).glDrawTexiOES(x - (int) (regionWidth * 0.5f), (int) (viewportHeight - y - regionHeight * 0.5f), 0,
					regionWidth, regionHeight);
		}
	}
}
