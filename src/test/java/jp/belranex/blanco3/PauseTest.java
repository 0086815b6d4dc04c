/*
 * Pauses and resumes the activity through Play and checks that the game releases its update
 * thread, sound singletons and GL textures, then gets them all back. Texture state is read from
 * TextureManager.textures and compared with the textures the host GL holds.
 */
package jp.belranex.blanco3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import jp.belranex.host.HostGLSurfaceView;
import jp.belranex.myBASE.SePlayer;
import jp.belranex.myBASE.SoundManager;
import jp.belranex.myBASE.Texture;
import jp.belranex.myBASE.TextureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 13: pausing releases the update thread, sound and GL textures; resuming brings them back. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest extends GameTest {

	private static boolean updateThreadAlive() {
		// Looks for the game's update thread by name among every live thread.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if ("update".equals(thread.getName()) && thread.isAlive())
				return true;
		return false;
	}

	private boolean everyTextureOnTheGL() {
		// A texture counts only if it is flagged uploaded and its id is present on the host GL.
		for (Object texture : TextureManager.textures.toArray())
			if (!((Texture) texture).uploaded || !play.gl().textures.containsKey(((Texture) texture).textureId))
				return false;
		return true;
	}

	@Test
	public void pauseReleasesAndResumeUploadsEveryTextureAgainInTheSameScene() {
		Object scene = play.scene();
		GameAssets.setScrambledTime(77);
		// Read before pausing; resume must create exactly one more surface.
		int surfaces = HostGLSurfaceView.last.surfaces;
		play.pause();
		assertFalse(updateThreadAlive());
		assertTrue(play.gl().textures.isEmpty());
		assertNull(ReflectionHelpers.getStaticField(SoundManager.class, "instance"));
		assertNull(ReflectionHelpers.getStaticField(SePlayer.class, "instance"));
		// The best must already be saved under bestL by the time pause returns.
		assertEquals(77, play.game.getPreferences(Activity.MODE_PRIVATE).getLong("bestL", 0));

		play.resume();
		play.until("every texture uploaded again", this::everyTextureOnTheGL);
		assertEquals(surfaces + 1, HostGLSurfaceView.last.surfaces);
		assertTrue(updateThreadAlive());
		// The same scene object shows that resume continues the game rather than restarting it.
		assertEquals(scene, play.scene());
		play.until("the overlay", () -> play.game.firstButton.isShown());
	}

	@Test
	public void texturesFromResourcesAndFromBitmapsComeBackWithTheirPixels() {
		Texture glyph = null;
		// resourceId -1 marks a texture not loaded from a resource; the last one found is used.
		for (Object texture : TextureManager.textures.toArray())
			if (((Texture) texture).resourceId == -1)
				glyph = (Texture) texture;
		byte[] glyphPixels = play.gl().textures.get(glyph.textureId).pixels;
		byte[] titlePixels = play.gl().textures.get(GameAssets.titleImage.textureId).pixels;
		play.pause();
		play.resume();
		play.until("every texture uploaded again", this::everyTextureOnTheGL);
		// Pixels compared byte for byte, so the texture must be rebuilt with the same content and
		// not just re-registered.
		assertArrayEquals(glyphPixels, play.gl().textures.get(glyph.textureId).pixels);
		assertArrayEquals(titlePixels, play.gl().textures.get(GameAssets.titleImage.textureId).pixels);
	}
}
