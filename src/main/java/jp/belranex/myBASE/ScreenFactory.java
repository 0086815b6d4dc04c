/*
 * Base factory whose getScreen returns null for every screen id.
 */
package jp.belranex.myBASE;

public class ScreenFactory {
	
	public Screen getScreen(int screenId) {
		return null;
	}
}
