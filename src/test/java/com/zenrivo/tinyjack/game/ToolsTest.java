package com.zenrivo.tinyjack.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules that codes, scores and time bonuses rest on. */
public class ToolsTest {

	@Test
	public void codesAreRepeatedOrCutToThirteenCharacters() {
		// Eight characters are repeated and then cut: 12345678 followed by 12345 makes 13.
		assertEquals("1234567812345", Tools.extrapolateEan("12345678"));
		assertEquals("4006381333931", Tools.extrapolateEan("4006381333931"));
		// Seventeen characters keep only the first 13.
		assertEquals("1234567890123", Tools.extrapolateEan("12345678901234567"));
	}

	@Test
	public void timeBonusBandsAreWholeSecondsAboveTheBaseTime() {
		// Base 10.5 s: 5 up to 10.5, then 4 up to (int) 12.6 = 12, 3 up to 14, 2 up to 16, 1 up to 18.
		assertEquals(5, Tools.getTimeBonus(10.5f, 10.5f));
		assertEquals(4, Tools.getTimeBonus(12f, 10.5f));
		// 12.5 is past the cut at 12, so it gets 3 even though it is below 12.6.
		assertEquals(3, Tools.getTimeBonus(12.5f, 10.5f));
		assertEquals(2, Tools.getTimeBonus(16f, 10.5f));
		assertEquals(1, Tools.getTimeBonus(18f, 10.5f));
		assertEquals(0, Tools.getTimeBonus(18.5f, 10.5f));
	}

	@Test
	public void scoreIsTheLowestOfStarsTimeBonusAndTriesLeft() {
		assertEquals(3, new GameResult("d", 0, 0, 4, 3, 2, 9).mScore);
		assertEquals(0, new GameResult("d", 0, 0, 5, 5, 7, 9).mScore);
		assertEquals(5, new GameResult("d", 0, 0, 5, 5, 0, 0).mScore);
	}
}
