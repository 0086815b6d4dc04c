/*
 * Subclasses share the play field, which a test may replace; closeGame then closes whichever Play
 * it holds.
 */
package jp.belranex.blanco3;

import org.junit.After;
import org.junit.Before;

/** Starts the game into the play scene before each test and ends it after. */
public abstract class GameTest {
	Play play;

	@Before
	public void startGame() {
		play = Play.started();
	}

	@After
	public void closeGame() {
		if (play != null)
			play.close();
	}
}
