/*
 * Draws the layered background scenery, tiled along a rising diagonal that follows the camera,
 * plus the swing base and the pillar in front. draw paints the back layers and the base each frame
 * and advances a time-based fade for one layer. drawHeader paints the pillar and must be called
 * after the game objects so that it lies on top.
 */
package jp.belranex.blanco3;

import android.util.FloatMath;

import jp.belranex.myBASE.Globals;
import jp.belranex.myBASE.SpriteBatch;
import jp.belranex.myBASE.Texture;
import jp.belranex.myBASE._GL;

/**
 * <p>
 * 背景をカメラ位置に合わせて２Ｄスクロール描画します。
 * 
 */
class ScrollingBackground {

	private final float speed;
	private boolean active;

	/**
	 * Fade value for the back2 layer, kept between 0 and 1.
	 */
	private float offset;

	/**
	 * Time of the previous draw call, so each fade step scales with the real elapsed time.
	 */
	private long lastTime;

	ScrollingBackground() {
		speed = 0.5f;
		offset = 0;
		lastTime = 0;
		active = true;
	}

	public void draw(float x, float y) {
		if (!active)
			return;

		SpriteBatch batch = _GL.renderer.renderer;

		Texture srcBack1 = GameAssets.back1Image;
		Texture srcBack2 = GameAssets.back2Image;
		Texture srcBack3 = GameAssets.back3Image;
		Texture srcBack4a = GameAssets.back4aImage;
		Texture srcBack4b = GameAssets.back4bImage;
		Texture srcDodai1 = GameAssets.dodai1Image;

		// area counts 16 ms frames since the last call; for example, 32 ms gives 2. On the first
		// call lastTime is 0, so the step is huge and offset simply clamps.
		double area = (Globals.lastUpdateTime - lastTime) / 16.0;
		lastTime = Globals.lastUpdateTime;
		// 10秒周期で揺れる値
		float r = FloatMath.sin((float) (Globals.lastUpdateTime % 10000 * Math.PI * 2 / 10000.0f));
		// The sine exceeds 0.9 for about 1.4 s of each 10 s cycle. During that window offset
		// climbs 0.08 per frame and reaches 1 in about 13 frames; outside it, offset falls 0.002
		// per frame, about 500 frames from 1 to 0.
		if (0.9f < r) {
			offset += area * (0.8f / 10);
			if (1.0f < offset)
				offset = 1.0f;
		} else {
			offset -= area * (0.2f / 100);
			if (offset < 0.0f)
				offset = 0.0f;
		}

		// たてよこ２倍
		int tx, ty;

		// -- バック4 --
		tx = (int) (-x % (srcBack4a.regionWidth * 2));
		// Each layer starts at a tile edge at or left of the left edge (for positive x) and
		// repeats until tx reaches 854, the width that TitleScene also fills.
		for (; tx < 854; tx += srcBack4b.regionWidth * 2) {
			// Fills the strip below back4a column by column, stepping down until a tile would lie
			// wholly below the bottom edge.
			for (ty = (int) ((tx + x) * 0.5f - y - srcBack3.regionHeight * 2 * 0.25f - srcBack4a.regionHeight * 2); -(srcBack4b.regionHeight * 2) < ty; ty -= srcBack4b.regionHeight * 2)
				batch.drawSprite(srcBack4b, tx, ty, srcBack4b.regionWidth * 2, srcBack4b.regionHeight * 2, 0, 1, false);
		}

		// -- バック1 --
		tx = (int) (-x % (srcBack1.regionWidth * 2));
		// (tx + x) * 0.5 puts tiles on a line rising half a unit per unit of world x, and each
		// next tile is raised by half its drawn width to stay on that line.
		ty = (int) ((tx + x) * 0.5f - y - 8 * 2 * 7.5f);
		for (; tx < 854; tx += srcBack1.regionWidth * 2) {
			batch.drawSprite(srcBack1, tx, ty, srcBack1.regionWidth * 2, srcBack1.regionHeight * 2, 0, 1, false);
			ty += srcBack1.regionWidth * 2 * 0.5f;
		}

		// -- バック2 --
		tx = (int) (-x % (srcBack2.regionWidth * 2) - 48 - 50);
		ty = (int) ((tx + x) * 0.5f - y - srcBack3.regionHeight * 2 * 0.65f + 512 + 48);
		for (; tx < 854; tx += srcBack2.regionWidth * 2) {
			// offset goes in the argument where every other layer passes 1, so only back2 changes
			// with the fade.
			batch.drawSprite(srcBack2, tx, ty, srcBack2.regionWidth * 2, srcBack2.regionHeight * 2, 0, offset, false);
			ty += srcBack2.regionWidth * 2 * 0.5f;
		}

		// -- バック4 --
		tx = (int) (-x % (srcBack4a.regionWidth * 2));
		ty = (int) ((tx + x) * 0.5f - y - srcBack3.regionHeight * 2 * 0.25f);
		for (; tx < 854; tx += srcBack4a.regionWidth * 2) {
			batch.drawSprite(srcBack4a, tx, ty, srcBack4a.regionWidth * 2, srcBack4a.regionHeight * 2, 0, 1, false);
			ty += srcBack4a.regionWidth * 2 * 0.5f;
		}

		// -- バック3 --
		tx = (int) (-x % (srcBack3.regionWidth * 2) - 48 * r - 50);
		// Together with the tx shift above, 48 * r moves back3 left and up along the sine, so it
		// sways over the same 10 s cycle.
		ty = (int) ((tx + x) * 0.5f - y - srcBack3.regionHeight * 2 * 0.65f + 48 * r);
		for (; tx < 854; tx += srcBack3.regionWidth * 2) {
			batch.drawSprite(srcBack3, tx, ty, srcBack3.regionWidth * 2, srcBack3.regionHeight * 2, 0, 1, false);
			ty += srcBack3.regionWidth * 2 * 0.5f;
		}

		// 土台を表示
		batch.drawSprite(srcDodai1, -x + 999735.0f, 56 - y + 999735.0f * 0.5f, srcDodai1.regionWidth * 2, srcDodai1.regionHeight * 2, 0, 1, false);

	}

	public void drawHeader(float x, float y) {
		SpriteBatch batch = _GL.renderer.renderer;

		Texture srcDodai2 = GameAssets.dodai2Image;

		// 前面にブランコの柱を表示
		float tx = -x + 999735.0f;
		// Same world point as the base drawn in draw, so the pillar lines up with it.
		float ty = 999735.0f * 0.5f + (56 - y);
		batch.drawSprite(srcDodai2, tx, ty, srcDodai2.regionWidth * 2, srcDodai2.regionHeight * 2, 0, 1, false);
	}
}
