/*
 * Tests that GameAssets keeps its best time in the static field scrambledTime as something other
 * than the value set. getScrambledTime must still give back that value across the int range. A
 * check value taken with getCheckValue must match only the best it came from.
 */
package jp.belranex.blanco3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The best is held only scrambled, and its check value tells a forged one apart. */
public class ScrambledBestTest {

	@Test
	public void theBestReadsBackAsSetButIsHeldScrambled() {
		// The values include 0, the largest int and a negative number, so a read-back must survive
		// both ends of the int range.
		for (long best : new long[] {0, 1, 345, 199999, 0x7FFFFFFFL, -5}) {
			GameAssets.setScrambledTime(best);
			assertEquals(best, GameAssets.getScrambledTime());
		}
		GameAssets.setScrambledTime(345);
		// This reads the private static field by reflection, so renaming scrambledTime breaks the
		// test; 345 must not be stored as itself.
		assertNotEquals(345L, (long) ReflectionHelpers.getStaticField(GameAssets.class, "scrambledTime"));
		// only the low 32 bits are kept, sign-extended
		GameAssets.setScrambledTime(0x80000000L);
		assertEquals(-2147483648L, GameAssets.getScrambledTime());
	}

	@Test
	public void theCheckValueMatchesOnlyTheBestItWasTakenFrom() {
		GameAssets.setScrambledTime(345);
		long check = GameAssets.getCheckValue();
		assertTrue(GameAssets.matchesCheckValue(check));
		assertFalse(GameAssets.matchesCheckValue(check + 1));
		GameAssets.setScrambledTime(346);
		assertFalse(GameAssets.matchesCheckValue(check));
		GameAssets.setScrambledTime(0x80000000L);
		// 0x80000000 is held as -2147483648, as the first test shows, and its fresh check value
		// still matches.
		assertTrue(GameAssets.matchesCheckValue(GameAssets.getCheckValue()));
	}
}
