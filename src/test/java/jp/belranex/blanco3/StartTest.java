/*
 * Starts the game with Play.started and checks the three button labels, every texture
 * TextureManager knows as uploaded to the GL, the title image's first pixel, and that at least one
 * draw happened. close runs in finally, so it runs even when a check fails.
 */
package jp.belranex.blanco3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.host.HostGL;
import jp.belranex.myBASE.Texture;
import jp.belranex.myBASE.TextureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsIntoThePlaySceneWithEveryTextureUploaded() {
		Play play = Play.started();
		try {
			assertEquals("Stretch", play.game.firstButton.getText().toString());
			assertEquals("Menu", play.game.secondButton.getText().toString());
			assertEquals("Jump", play.game.thirdButton.getText().toString());
			for (Object each : TextureManager.textures.toArray()) {
				Texture texture = (Texture) each;
				HostGL.Upload upload = play.gl().textures.get(texture.textureId);
				assertEquals(GL10.GL_RGBA, upload.format);
				assertEquals(GL10.GL_UNSIGNED_BYTE, upload.type);
				// RGBA with unsigned bytes is four bytes a pixel, so a 2 by 3 texture must carry
				// 24 bytes. A name HostGL generated but never uploaded holds a 0 by 0 upload with
				// format 0 and fails the format check above.
				assertEquals(upload.width * upload.height * 4, upload.pixels.length);
			}
			// the title placeholder is solid orange, red first and alpha last
			byte[] title = play.gl().textures.get(GameAssets.titleImage.textureId).pixels;
			assertArrayEquals(new byte[] {(byte) 220, 120, 30, (byte) 255}, Arrays.copyOf(title, 4));
			assertTrue(play.gl().draws.get() > 0);
		} finally {
			play.close();
		}
	}
}
