package com.dalberia.bobble.screen;

import static com.dalberia.bobble.GameHarness.fresh;
import static com.dalberia.bobble.GameHarness.on;
import static com.dalberia.bobble.GameHarness.prefs;
import static com.dalberia.bobble.GameHarness.run;
import static com.dalberia.bobble.GameHarness.tap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.utils.Settings;

import org.junit.jupiter.api.Test;

public class MenuScreensTest {
	
	@Test
	public void playOpensTheGalaxiesAndTheirBackButtonAndTheSoundToggleWork() throws Exception {
		BobbleGame game = fresh();
		run(() -> tap(Gdx.input.getInputProcessor(), 0, -86));
		assertTrue(on(() -> game.getScreen() instanceof WorldScreen));
		run(() -> tap(Gdx.input.getInputProcessor(), -188, -318));
		assertTrue(on(() -> game.getScreen() instanceof MenuScreen));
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
			prefs().putBoolean("completeSiriusGalaxy", true);
			prefs().putBoolean("launch100000Bubbles", true);
			tap(Gdx.input.getInputProcessor(), 188, -228);
		});
		AchievementsScreen screen = (AchievementsScreen) on(() -> game.getScreen());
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
