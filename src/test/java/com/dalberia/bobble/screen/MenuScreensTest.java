/*
 * Checks menu-side screens from fresh starts: the gifts screen, the galaxy navigation and sound
 * toggle, level gating by life count, the achievements list, and life regeneration timing.
 * openGifts swaps game.platformInterface for an anonymous HtmlInterface that reports data enabled
 * and logged in and returns a fixed gift reply. It then opens a LifeScreen over the current menu.
 * Each gift test puts the earlier bridge back in finally, so later code sees the original even
 * when an assertion fails.
 */
package com.dalberia.bobble.screen;

import static com.dalberia.bobble.GameHarness.fresh;
import static com.dalberia.bobble.GameHarness.on;
import static com.dalberia.bobble.GameHarness.prefs;
import static com.dalberia.bobble.GameHarness.run;
import static com.dalberia.bobble.GameHarness.tap;
import static com.dalberia.bobble.GameHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.GoogleInterface;
import com.dalberia.bobble.HtmlInterface;
import com.dalberia.bobble.utils.Settings;

import org.junit.jupiter.api.Test;

public class MenuScreensTest {
	
	/**
	 * Opens the gifts screen over the menu with a bridge that is signed in and answers the gift
	 * query with the given reply; gives back the bridge it replaced.
	 */
	private static GoogleInterface openGifts(BobbleGame game, String gifts) throws Exception {
		// Kept so the caller can restore it once the test ends.
		GoogleInterface desktop = game.platformInterface;
		run(() -> {
			// Only these three methods are overridden; getLifesFromServer ignores its argument and
			// always returns the fixed reply.
			game.platformInterface = new HtmlInterface() {
				public boolean isDataEnabled() { return true; }
				public boolean fbGetLogged() { return true; }
				public String getLifesFromServer(String otherFb) { return gifts; }
			};
			// The current screen becomes the gifts screen's parent and shares its bubbles.
			BaseScreen menu = (BaseScreen) game.getScreen();
			game.setScreen(new LifeScreen(game, menu, menu.bubbles));
		});
		return desktop;
	}
	
	@Test
	public void anEmptyGiftReplyWithGiftsUsedOfflineFinishesLoading() throws Exception {
		BobbleGame game = fresh();
		// A pending entry left in lifesToUpdate gives the screen offline gifts to handle along
		// with the empty reply.
		run(() -> prefs().putString("lifesToUpdate", "7,"));
		GoogleInterface desktop = openGifts(game, "");
		try {
			LifeScreen screen = (LifeScreen) on(() -> game.getScreen());
			// "No gifts here!" is added once the reply has been read.
			waitFor(() -> screen.notificationManager.notifications.size() == 1);
		} finally {
			// Restored on the game's side so no later frame sees the fake bridge.
			run(() -> game.platformInterface = desktop);
		}
	}
	
	@Test
	public void moreGiftsThanFitOnScreenScrollIntoView() throws Exception {
		BobbleGame game = fresh();
		// Eight entries separated by semicolons, each an id and a name joined by a comma, so eight
		// buttons are expected.
		GoogleInterface desktop = openGifts(game, "1,Ann;2,Bo;3,Cy;4,Di;5,Ed;6,Flo;7,Gus;8,Hal");
		try {
			LifeScreen screen = (LifeScreen) on(() -> game.getScreen());
			waitFor(() -> screen.lifesButtons.size() == 8);
			// The camera height is recorded before the drag so its movement can be compared.
			float top = on(() -> screen.hudCamera.position.y);
			run(() -> {
				// Dragging from y 600 to y 300 in touch coordinates must lower the HUD camera's y.
				Gdx.input.getInputProcessor().touchDown(240, 600, 0, 0);
				Gdx.input.getInputProcessor().touchDragged(240, 300, 0);
			});
			waitFor(() -> screen.hudCamera.position.y < top);
		} finally {
			run(() -> game.platformInterface = desktop);
		}
	}
	
	@Test
	public void playOpensTheGalaxiesAndTheirBackButtonAndTheSoundToggleWork() throws Exception {
		BobbleGame game = fresh();
		// PLAY opens the galaxies, and the top-left tap returns to the menu.
		run(() -> tap(Gdx.input.getInputProcessor(), 0, -86));
		assertTrue(on(() -> game.getScreen() instanceof WorldScreen));
		run(() -> tap(Gdx.input.getInputProcessor(), -188, -318));
		assertTrue(on(() -> game.getScreen() instanceof MenuScreen));
		// One toggle from a fresh start turns sounds on, stores that in the preferences, and gives
		// button 8 the soundYes image.
		run(() -> tap(Gdx.input.getInputProcessor(), 188, -138));
		assertTrue(Settings.sounds);
		assertTrue(prefs().getBoolean("sounds"));
		assertSame(Assets.soundYes, on(() -> ((MenuScreen) game.getScreen()).buttons.get(8).def));
	}
	
	@Test
	public void aLevelOpensOnlyWithALifeLeft() throws Exception {
		BobbleGame game = fresh();
		run(() -> {
			tap(Gdx.input.getInputProcessor(), 0, -86);
			tap(Gdx.input.getInputProcessor(), 101, 290);
		});
		assertTrue(on(() -> game.getScreen() instanceof LevelScreen));
		LevelScreen levels = (LevelScreen) on(() -> game.getScreen());
		run(() -> {
			// With no lives, the tap leaves the level list shown and adds exactly one
			// notification; with one life, the same tap opens the game.
			Settings.life = 0;
			tap(Gdx.input.getInputProcessor(), 0, 234);
		});
		assertSame(levels, on(() -> game.getScreen()));
		assertEquals(1, levels.notificationManager.notifications.size());
		run(() -> {
			Settings.life = 1;
			tap(Gdx.input.getInputProcessor(), 0, 234);
		});
		assertTrue(on(() -> game.getScreen() instanceof GameScreen));
	}
	
	@Test
	public void everyAchievementRowShowsItsOwnEntry() throws Exception {
		BobbleGame game = fresh();
		run(() -> {
			// Two achievement keys are marked done in the preferences before the screen is opened.
			prefs().putBoolean("completeSiriusGalaxy", true);
			prefs().putBoolean("launch100000Bubbles", true);
			tap(Gdx.input.getInputProcessor(), 188, -228);
		});
		AchievementsScreen screen = (AchievementsScreen) on(() -> game.getScreen());
		// One button per row: row[i][0] is the text shown and row[i][1] is the preferences key, so
		// only the two set keys show the completed image.
		assertEquals(Settings.achievements.length, screen.achButtons.size());
		for(int i = 0; i < Settings.achievements.length; i++) {
			assertEquals(Settings.achievements[i][0], screen.achButtons.get(i).text);
			boolean done = Settings.achievements[i][1].equals("completeSiriusGalaxy") || Settings.achievements[i][1].equals("launch100000Bubbles");
			assertSame(done ? Assets.completeAchievement : Assets.noCompleteAchievement, screen.achButtons.get(i).hover);
		}
	}
	
	@Test
	public void generateNewLifeGivesNoLostLifeBackAndOneLifeEachPeriodUpToTheMaximum() throws Exception {
		BobbleGame game = fresh();
		// The L suffix makes the product long, so minutesToLife * 60000 is computed without int
		// overflow.
		long period = Settings.minutesToLife * 60000L;
		run(() -> {
			BaseScreen screen = (BaseScreen) game.getScreen();
			// A life lost at full life only starts the countdown.
			Settings.life = Settings.maxLife - 1;
			screen.generateNewLife();
			assertEquals(Settings.maxLife - 1, Settings.life);
			long start = prefs().getLong("generateLifeTime");
			assertTrue(start > System.currentTimeMillis() - 5000);
			
			// A countdown that has lasted the period gives one life and moves on by the period.
			Settings.life = 2;
			prefs().putLong("generateLifeTime", start - period - 1000);
			screen.generateNewLife();
			assertEquals(3, Settings.life);
			assertEquals(3, prefs().getInteger("life"));
			assertEquals(start - 1000, prefs().getLong("generateLifeTime"));
			
			// The life that fills up stops the clock, and a full count gets nothing more.
			Settings.life = Settings.maxLife - 1;
			prefs().putLong("generateLifeTime", start - period);
			screen.generateNewLife();
			assertEquals(Settings.maxLife, Settings.life);
			assertEquals(0, prefs().getLong("generateLifeTime"));
			screen.generateNewLife();
			assertEquals(Settings.maxLife, Settings.life);
		});
	}
}
