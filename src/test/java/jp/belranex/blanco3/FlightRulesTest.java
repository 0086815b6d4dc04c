/*
 * Checks distance, best, camera tracking and the particle pool by driving LaunchGame directly
 * through reflection. The play scene is paused first, so the game's own updates cannot change the
 * fields between the steps of a test.
 */
package jp.belranex.blanco3;

import static jp.belranex.blanco3.PlayingTest.field;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import jp.belranex.myBASE.Globals;
import jp.belranex.myBASE.PhysicsBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The rules a flight rests on, checked on the game's own LaunchGame while the game is paused. */
@RunWith(RobolectricTestRunner.class)
public class FlightRulesTest extends GameTest {
	private LaunchGame game;

	@Before
	public void pause() {
		// Pausing stops the update thread, so only the calls below move the game.
		play.pause();
		game = GameAssets.launchGame;
	}

	private void rocketAt(float x, float y) {
		((PhysicsBody) field("rocketBody")).setTransform(x, y, 0);
		game.updatePositions();
	}

	@Test
	public void distanceBestAndCameraFollowTheRocket() {
		// launched is forced so updatePositions counts the distance, and the best starts at 0 so
		// 350 becomes a new best.
		ReflectionHelpers.setField(game, "launched", true);
		GameAssets.setScrambledTime(0);
		rocketAt(1000350, 100);
		assertEquals("350M", field("distanceText"));
		assertEquals(350, GameAssets.getScrambledTime());
		assertEquals("Best 350M", GameAssets.statusText);
		assertEquals("Best 350M", field("bestText"));
		// the camera puts the rocket 256.2 right of the left edge and follows its y with the slant
		assertEquals(1000350 - 256.2, GameAssets.cameraX, 0.1);
		// The camera's y follows its x at half the rate, which is the slant the comment above
		// names.
		assertEquals(GameAssets.cameraX * 0.5, GameAssets.cameraY, 0.1);

		// a shorter flight, backwards and low: the distance counts, the best stays, the view stops
		rocketAt(999900, 300);
		assertEquals("100M", field("distanceText"));
		assertEquals("Best 350M", field("bestText"));
		assertEquals(GameAssets.cameraX * 0.5 + 100, GameAssets.cameraY, 0.1);

		// The test expects a rocket at x 1200000 to set both the best and its text back to 0.
		rocketAt(1200000, 0);
		assertEquals(0, GameAssets.getScrambledTime());
		assertEquals("Best 0M", field("bestText"));
	}

	private void spawn(int type, int number) {
		// spawnParticles is private, so it is called by reflection with type, x, y and count.
		ReflectionHelpers.callInstanceMethod(game, "spawnParticles", ClassParameter.from(int.class, type),
				ClassParameter.from(float.class, 0f), ClassParameter.from(float.class, 0f),
				ClassParameter.from(int.class, number));
	}

	private int busy() {
		int busy = 0;
		// Counts slots whose type is not the free marker.
		for (Object particle : (Vector<?>) field("particles"))
			busy += ((Particle) particle).type == -1 ? 0 : 1;
		return busy;
	}

	@Test
	public void theParticlePoolTakesFreeSlotsOnlyAndFreesThemAfterTheirDuration() {
		spawn(0, 60);
		// Only fifty of the sixty requested particles take slots.
		assertEquals(50, busy());
		for (Object particle : (Vector<?>) field("particles"))
			((Particle) particle).type = -1;
		// the count is checked after each spawn, so 0 still spawns one
		spawn(5, 0);
		// After the loop every slot is free again, so this one particle is the only busy slot.
		assertEquals(1, busy());
		// Moving the clock 501 past the spawn makes update free the particle, so its lifetime ends
		// within 501.
		Globals.lastUpdateTime += 501;
		game.update(0, 0);
		assertEquals(0, busy());
	}
}
