/*
 * Starts the game through the harness, then checks that the assets finished loading, that the
 * opening menu holds nine buttons, and that level one is stored as unlocked.
 */
package com.dalberia.bobble;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalberia.bobble.screen.MenuScreen;

import org.junit.jupiter.api.Test;

public class StartTest {
	
	@Test
	public void splashLoadsTheAssetsAndOpensTheMenuWithLevelOneOpen() throws Exception {
		BobbleGame game = GameHarness.start();
		assertTrue(GameHarness.on(() -> Assets.assetsLoaded));
		assertEquals(9, GameHarness.on(() -> ((MenuScreen) game.getScreen()).buttons.size()));
		assertTrue(GameHarness.on(() -> GameHarness.prefs().getBoolean("lev-1")));
	}
}
