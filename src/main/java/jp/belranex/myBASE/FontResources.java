/*
 * Maps the engine's picture names to raw resource ids, which SceneManager.loadResources passes to
 * the renderer's loader. The class holds only static constants and no state, so reading it never
 * triggers loading.
 */
package jp.belranex.myBASE;

/**
 * The engine's own pictures, each a raw resource stored like the game's.
 */
public class FontResources {
	/** full-screen fade and letterbox bars */
	public static final int SPRITE = R.raw.sprite;
	/** the three frames of the pulsing loading sign */
	public static final int SPRITE_A = R.raw.sprite_a;
	public static final int SPRITE_B = R.raw.sprite_b;
	public static final int SPRITE_C = R.raw.sprite_c;
	/** background behind text */
	public static final int textureResId = R.raw.text_back;
	/** frame-rate font picture */
	public static final int defaultFont = R.raw.default_font;
}
