/*
 * Draws strings as sprites, using one cached texture per distinct character and an optional
 * background box. init must run first: it builds the Paint, loads the background texture from
 * FontResources.textureResId, and creates the glyph cache and list, and drawText2 does nothing
 * until they exist. drawText2 maps each character of a new string to a shared boxed Character kept
 * in glyphList. It then looks that key up in glyphCache, drawing any missing glyph into a bitmap
 * and passing it to the shared loader. drawMultiLineText splits on newlines and calls drawText2
 * once per line, each 50 units lower.
 */
package jp.belranex.myBASE;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;

public class FontTextRenderer {

	private Typeface typeface;
	private Paint paint;
	private Character currentChar;
	private Texture texture = null;
	/**
	 * Maps each boxed Character to its glyph Texture; nothing in this class removes entries.
	 */
	private HashMap glyphCache = null;
	/**
	 * Holds one CharEntry per distinct character seen so far, searched linearly in drawText2.
	 */
	private ArrayList glyphList = null;
	private String lastText = "";
	/**
	 * Buffer that only grows and may be longer than the current text, so the loops bound
	 * themselves by textLength, not by its length.
	 */
	private Character[] glyphChars = null;
	private int textLength = 0;
	private boolean filtered = false;

	public void drawText2(String text, float x, float y, char align,boolean backGround) {

		if (glyphCache == null || paint == null) {
			return;
		}

		// 以前と同じ文字列の場合ＧＬリソースを参照
		if (!lastText.equals(text)) {
			lastText = text;
			textLength = text.length();
			
			// Example: after a 10-character string, a 4-character one reuses the array, and a
			// 12-character one replaces it.
			if (glyphChars == null || glyphChars.length < textLength) {
				glyphChars = new Character[textLength];
			}
			
			int glyphCount = glyphList.size();
			for (int i = 0; i < textLength; i++) {
				char workChar = text.charAt(i);
				boolean found = false;
				// The cost of this search grows with the number of distinct characters ever drawn.
				for (int j = 0; j < glyphCount; j++) {
					CharEntry entry = (CharEntry) glyphList.get(j);
					if (entry.ch == workChar) {
						glyphChars[i] = entry.boxedChar;
						found = true;
						break;
					}
				}

				// このエントリが存在しない場合は作成！！！
				if (!found) {
					CharEntry entry = new CharEntry();
					entry.ch = workChar;
					entry.boxedChar = workChar;
					glyphList.add(entry);
					glyphChars[i] = entry.boxedChar;
					// 登録された関係で文字リストが変わったので再セット
					glyphCount = glyphList.size();
				}
			}
		}

		int localSft=0;
		
		if (align == 'R') {
			// The right-align shift uses the same 1.25 scale as the per-glyph advance below; for a
			// measured width of 40 it is 50.
			localSft=(int)(paint.measureText(lastText)*5*0.25f);
		}

		if (align == 'C') {
			// The center-align shift is half the right-align shift; for a measured width of 40 it
			// is 25.
			localSft=(int)(paint.measureText(lastText)*5*0.5f*0.25f);
		}

		if(backGround)
		{
			float fontsize=paint.getTextSize();
		
			// The box is the scaled text width wide and one font size high. It starts a quarter
			// font size left of the aligned start and half a font size above y.
			_GL.renderer.renderer.drawSprite(
					texture,
					x-localSft-fontsize*0.25f, 
					y-fontsize*0.5f,
					(paint.measureText(lastText)*5*0.25f),
					fontsize,
					0,
					0.5f,
					false);
		}
		
		for (int i = 0, max = textLength; i < max; i++) {
			currentChar = glyphChars[i];
			Texture glyph = (Texture) glyphCache.get(currentChar);

			if (glyph == null) {
				
				String romajiText = String.valueOf(currentChar);
				int imageWidth = (int) paint.measureText(romajiText);
				Paint.FontMetrics metrics = paint.getFontMetrics();
				int imageHeight = (int) (metrics.descent - metrics.ascent);

				// Glyph bitmaps are never less than 32 pixels high.
				if (imageHeight < 32)
					imageHeight = 32;
				Bitmap bitmap = Bitmap.createBitmap(imageWidth,
						imageHeight, Bitmap.Config.ARGB_8888);
				Canvas tempCanvas = new Canvas(bitmap);
				// Drawing at -ascent puts the baseline so that the tallest glyph touches the top
				// edge of the bitmap.
				tempCanvas.drawText(romajiText, 0, -metrics.ascent,
						paint);

				// Sets the loader's shared options, so later loadResource or loadBitmap calls by
				// any caller inherit them until setOptions is called again.
				_GL.renderer.loader.setOptions(filtered, true);
				glyph = _GL.renderer.loader.loadBitmap(
						bitmap);
				glyphCache.put(currentChar, glyph);

			}

			// Each glyph is centered vertically on y.
			_GL.renderer.renderer.drawSprite(glyph,
					x-localSft,
					y - (glyph.regionHeight * 0.5f),
					glyph.regionWidth,
					glyph.regionHeight,
					0,
					1.0f,
					false);

			// regionWidth stays 0 from newTexture until the loading thread runs computeUvBuffers
			// for this glyph.
			x += glyph.regionWidth * 5 * 0.25f;
		}

	}

	public void init(String character_font_path, int textSize,
			boolean filter) {

		filtered = filter;
		// Each part is created only once, so repeat calls only update filtered.
		if (paint == null) {

			typeface = Typeface.DEFAULT;
			if (character_font_path != null)
				typeface = Typeface.createFromAsset(
						__myActivity.getContext().getAssets(),
						character_font_path);

			paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTypeface(typeface);
			paint.setTextSize(textSize);
			paint.setAntiAlias(true);
		}

		if (texture == null) {
			// The background texture is always loaded unfiltered, whatever filter says.
			_GL.renderer.loader.setOptions(false, true);
			texture = _GL.renderer.loader.loadResource(
					FontResources.textureResId);
		}

		if (glyphCache == null || glyphList == null) {
			glyphCache = new HashMap();
			glyphList = new ArrayList();
		}
	}

	/**
	 * A null text returns at once. With backGround true, paint must already exist, because it is
	 * used without a check.
	 */
	public void drawMultiLineText(String text, float x, float y, char align, boolean backGround) {

		if (text == null) {
			return;
		}
		int local_sft=0;
		// String.split drops trailing empty strings, so "a\n\n" yields one line.
		String[] textArray = text.split("\n");
		int textArrayLength = textArray.length;
		
		if( backGround)
		{
			float tempWidth=0;
			float local_width=0;
			for(int i=0;i<textArrayLength;i++)
			{
				// The box width is that of the widest line. For example, measured widths 40 and 80
				// give 100.
				local_width=(paint.measureText(textArray[i])*5*0.25f);
				if(tempWidth<local_width)
					tempWidth=local_width;
			}
			
			if (align == 'C') {
				local_sft=(int)(tempWidth*0.5f);
			}
			if (align == 'R') {
				local_sft=(int)(tempWidth);
			}
			
			float fontsize=paint.getTextSize();
			// The box is 50 units per line high and starts 25 above y, matching the 50-unit step
			// below. For example, three lines give a height of 150.
			_GL.renderer.renderer.drawSprite(
					texture, 
					x-local_sft-fontsize*0.25f,
					y-25.0f,
					tempWidth,
					textArrayLength*50,
					0,
					0.5f,
					false);
		}
		
		
		for (int i = 0; i < textArrayLength; i++) {
			// Each line is aligned by its own width inside drawText2, while the box uses the
			// widest line.
			drawText2(textArray[i], x, y,align,false);
			y += 50.0f;
		}
	}
}
