/*
 * Maps scene ids to new Screen instances: 99 to SplashScene, 1 to MenuScene, 2 to TitleScene; any
 * other id yields null.
 */
package jp.belranex.blanco3;

import jp.belranex.myBASE.Screen;
import jp.belranex.myBASE.ScreenFactory;

public class SceneFactory extends ScreenFactory {
	
	@Override
	public Screen getScreen(int id) {
		Screen screen = null;
		switch (id) {
		case 99:
			screen = new SplashScene();
			break;
		case 1:
			screen = new MenuScene();
			break;
		case 2:
			screen = new TitleScene();
			break;
		}
		return screen;
	}
}
