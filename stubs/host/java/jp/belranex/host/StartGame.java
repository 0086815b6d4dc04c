package jp.belranex.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import jp.belranex.blanco3._entry;
import jp.belranex.myBASE.Texture;
import jp.belranex.myBASE.TextureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric as the host runs _entry with the GL and sound stand-ins until the play
 * scene is up, prints what a player would see change, saves target/start.png of the window's
 * views, then pauses and destroys the activity. The score server stand-in runs beside it. Run it
 * with `mvn -q test -Dtest=StartGame`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	private String seen = "";

	@Test
	public void start() throws Exception {
		ScoreServer scores = new ScoreServer(0);
		System.setProperty("score.server", scores.address());
		ActivityController<_entry> controller = Robolectric.buildActivity(_entry.class).setup();
		_entry game = controller.get();
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end && HostGLSurfaceView.failure == null) {
			shadowOf(Looper.getMainLooper()).idle();
			Object current = scene(game);
			String scene = current == null ? "none" : current.getClass().getSimpleName();
			show("scene " + scene + ", buttons " + button(game.firstButton) + " " + button(game.secondButton) + " "
					+ button(game.thirdButton) + ", ad strip " + (shown(ReflectionHelpers.getField(game, "adContainer")) ? "shown" : "hidden")
					+ ", status text '" + ReflectionHelpers.getStaticField(Class.forName("jp.belranex.blanco3.GameAssets"), "statusText") + "'");
			if ("TitleScene".equals(scene) && game.firstButton.isShown() && uploaded() == TextureManager.textures.size())
				break;
			Thread.sleep(50);
		}
		System.out.println("textures loaded " + TextureManager.textures.size() + ", uploaded " + uploaded()
				+ ", GL uploads " + HostGLSurfaceView.last.gl.uploads.get() + ", draws " + HostGLSurfaceView.last.gl.draws.get());
		View window = game.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window saved to " + png);
		controller.pause().stop().destroy();
		System.out.println("paused and destroyed");
		scores.stop();
	}

	private void show(String now) {
		if (!now.equals(seen))
			System.out.println(seen = now);
	}

	/** Textures the GL has received so far. */
	public static int uploaded() {
		int uploaded = 0;
		for (Object texture : TextureManager.textures.toArray())
			uploaded += ((Texture) texture).uploaded ? 1 : 0;
		return uploaded;
	}

	/** The scene the game's transition runs, or null between scenes. */
	public static Object scene(_entry game) {
		Object loop = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "gameView"), "loop");
		Object scenes = loop == null ? null : ReflectionHelpers.getField(loop, "scenes");
		return scenes == null ? null : ReflectionHelpers.getField(scenes, "currentScene");
	}

	private static String button(Button button) {
		return "[" + button.getText() + (button.isShown() ? "" : " hidden") + "]";
	}

	private static boolean shown(Object view) {
		return view != null && ((View) view).isShown();
	}
}
