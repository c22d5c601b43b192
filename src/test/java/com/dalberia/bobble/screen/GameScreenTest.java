/*
 * Starts a fresh game for each test and taps through the menus into arcade or survival play. It
 * then works on the Level directly: it forces the loaded colour, places bubbles and flags bubbles
 * for removal, and waits on the level's counters. The checks cover winning, popping, falling,
 * ceiling drops, lost lives and pause-menu actions. GameScreen's static win, lose, pause and
 * ticksTime flags and Settings.life are shared state read across screens. A play helper must run
 * first: it sets game and returns the screen whose level shootUp and clearBoard act on.
 */
package com.dalberia.bobble.screen;

import static com.dalberia.bobble.GameHarness.fresh;
import static com.dalberia.bobble.GameHarness.on;
import static com.dalberia.bobble.GameHarness.prefs;
import static com.dalberia.bobble.GameHarness.run;
import static com.dalberia.bobble.GameHarness.tap;
import static com.dalberia.bobble.GameHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.entity.Entity;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.level.Level;
import com.dalberia.bobble.utils.Settings;

import org.junit.jupiter.api.Test;

public class GameScreenTest {
	
	/**
	 * Set by playLevelOne, playSurvival or the test itself; later reads of game.getScreen() depend
	 * on it.
	 */
	private BobbleGame game;
	
	/**
	 * PLAY, galaxy 1, level 1, with the countdown skipped.
	 */
	private GameScreen playLevelOne() throws Exception {
		game = fresh();
		// Each tap reads Gdx.input.getInputProcessor() again, so the second tap reaches whatever
		// processor the first tap's screen change installed.
		run(() -> {
			tap(Gdx.input.getInputProcessor(), 0, -86);
			tap(Gdx.input.getInputProcessor(), 101, 290);
		});
		// The level list is tapped once it has been drawn, with its scrolling camera in place.
		run(() -> {
			tap(Gdx.input.getInputProcessor(), 0, 234);
			// ticksTime is static, so it can be zeroed here before the new GameScreen is even
			// fetched.
			GameScreen.ticksTime = 0;
		});
		// The cast fails the test with a ClassCastException if the taps did not open a GameScreen.
		return (GameScreen) on(() -> game.getScreen());
	}
	
	/**
	 * SURVIVAL from the main menu, with the countdown skipped.
	 */
	private GameScreen playSurvival() throws Exception {
		game = fresh();
		run(() -> {
			tap(Gdx.input.getInputProcessor(), 0, -228);
			GameScreen.ticksTime = 0;
		});
		return (GameScreen) on(() -> game.getScreen());
	}
	
	/**
	 * Aims straight up with the loaded bubble in that colour and shoots, then waits for it to
	 * settle.
	 */
	private void shootUp(Level level, GameScreen.color color) throws Exception {
		run(() -> {
			// Colour and image are set together so the loaded bubble both matches and looks like
			// the forced colour.
			level.arrow.next.color = color;
			level.arrow.next.img = level.getBubbleAsset(color);
			// These are raw touch coordinates, not tap offsets: x is 16 + 224 = 240.
			Gdx.input.getInputProcessor().touchDown(16 + 224, 200, 0, 0);
			Gdx.input.getInputProcessor().touchUp(16 + 224, 200, 0, 0);
		});
		// Waiting first for the shot to be in flight stops the next wait from passing before the
		// shot has even started.
		waitFor(() -> level.arrow.nextShoot == 1);
		waitFor(() -> level.arrow.nextShoot == 0 && level.toUpdateBubbles == 0);
	}
	
	/**
	 * Removes the board without shooting by flagging every Bubble entity, then waits for the
	 * static win flag.
	 */
	private void clearBoard(Level level) throws Exception {
		run(() -> {
			for(Entity e : level.entities)
				if(e instanceof Bubble)
					e.toRemove = true;
		});
		waitFor(() -> GameScreen.win);
	}
	
	@Test
	public void clearingTheBoardWinsOpensTheNextLevelAndKeepsTheScore() throws Exception {
		GameScreen screen = playLevelOne();
		clearBoard(screen.level[0]);
		// Read after the win so it holds the level's final total.
		int score = screen.level[0].totPoints;
		assertTrue(score > 0);
		assertTrue(prefs().getBoolean("lev-2"));
		// The arcade score is stored under the key "arcade1-1".
		assertEquals(score, prefs().getInteger("arcade1-1"));
		
		// MENU after a win costs no life, and the level list shows level 2 open.
		run(() -> tap(Gdx.input.getInputProcessor(), 0, -236));
		LevelScreen levels = (LevelScreen) on(() -> game.getScreen());
		// A fresh game here holds 3 lives, and the pause test below goes 2 then 1, so 3 shows that
		// nothing was spent.
		assertEquals(3, Settings.life);
		// Index 1 is level 2, whose default image is now the open-level button.
		assertSame(Assets.levelMenuButton, levels.levelButtons.get(1).def);
	}
	
	@Test
	public void aShotPopsItsGroupAndWhatHungFromItFalls() throws Exception {
		GameScreen screen = playLevelOne();
		Level level = screen.level[0];
		// Row 2, column 8; the y value is flipped from 750, so it is 750 - yRows[2].
		run(() -> level.addBubble(level.xCols[8], 750 - level.yRows[2], 2, 8, Assets.greenBubble, GameScreen.color.GREEN));
		// References are kept before the shot so that identity, not only colour, can be checked
		// afterwards.
		Bubble hanging = level.bubbles[2][8];
		Bubble red = level.bubbles[1][5];
		// The blue shot empties bubbles[0][12], the green bubble starts falling and the red one at
		// [1][5] stays in place.
		shootUp(level, GameScreen.color.BLUE);
		assertTrue(hanging.falling);
		assertFalse(red.falling);
		assertNull(level.bubbles[0][12]);
		assertSame(red, level.bubbles[1][5]);
		waitFor(() -> !level.entities.contains(hanging));
		// Points are awaited only after the fallen bubble has left entities.
		waitFor(() -> level.points == 80);
	}
	
	@Test
	public void theCeilingDropsAfterTheConfiguredNumberOfShots() throws Exception {
		GameScreen screen = playLevelOne();
		Level level = screen.level[0];
		// reduceTime counts down once per shot from 5 on level one.
		assertEquals(5, level.reduceTime);
		Bubble corner = level.bubbles[0][0];
		GameScreen.color[] colors = {GameScreen.color.GREEN, GameScreen.color.YELLOW};
		// Four shots alternating green and yellow take reduceTime from 5 down to 1.
		for(int shot = 0; shot < 4; shot++)
			shootUp(level, colors[shot % 2]);
		assertEquals(1, level.reduceTime);
		assertEquals(0, level.firstRow);
		// The fifth shot brings the counter to zero, so firstRow goes 0 to 1, the corner bubble
		// shifts from [0][0] to [1][0], and the counter resets to 5.
		shootUp(level, GameScreen.color.GREEN);
		waitFor(() -> level.firstRow == 1);
		assertSame(corner, level.bubbles[1][0]);
		assertEquals(5, level.reduceTime);
	}
	
	@Test
	public void aBubbleInTheBottomRowsLosesALifeAndRetryPlaysAgain() throws Exception {
		GameScreen screen = playLevelOne();
		Level level = screen.level[0];
		// A green bubble is placed in row 9, column 7, so the green shot ends with a bubble in the
		// bottom rows.
		run(() -> level.addBubble(level.xCols[7], 750 - level.yRows[9], 9, 7, Assets.greenBubble, GameScreen.color.GREEN));
		shootUp(level, GameScreen.color.GREEN);
		assertTrue(GameScreen.lose);
		// Lives go 3 to 2, the count is stored, and a regeneration start time is recorded.
		assertEquals(2, Settings.life);
		assertEquals(2, prefs().getInteger("life"));
		assertTrue(prefs().getLong("generateLifeTime") > 0);
		assertEquals("RETRY", GameOverScreen.loseButtons.get(0).text);
		
		// RETRY builds a new level object and clears lose, and it takes no second life.
		run(() -> tap(Gdx.input.getInputProcessor(), 0, 68));
		waitFor(() -> !GameScreen.lose && screen.level[0] != level);
		assertEquals(2, Settings.life);
	}
	
	@Test
	public void pauseRestartAndMenuEachCostALife() throws Exception {
		GameScreen screen = playLevelOne();
		Level level = screen.level[0];
		run(() -> {
			// A press followed by a release of the pause key; pause is then awaited rather than
			// asserted.
			level.arrow.keyboard.pause.toggle(true);
			level.arrow.keyboard.pause.toggle(false);
		});
		waitFor(() -> GameScreen.pause);
		// Restart gives a new level and clears pause, costing one life (3 to 2).
		run(() -> tap(Gdx.input.getInputProcessor(), 0, 58));
		waitFor(() -> screen.level[0] != level && !GameScreen.pause);
		assertEquals(2, Settings.life);
		
		run(() -> {
			screen.level[0].arrow.keyboard.pause.toggle(true);
			screen.level[0].arrow.keyboard.pause.toggle(false);
		});
		waitFor(() -> GameScreen.pause);
		// MENU from pause leads to the level list and costs another life (2 to 1).
		run(() -> tap(Gdx.input.getInputProcessor(), 0, -92));
		waitFor(() -> game.getScreen() instanceof LevelScreen);
		assertEquals(1, Settings.life);
	}
	
	@Test
	public void pauseMenuActsOnTheReleaseSoTheMainMenuStaysOnScreen() throws Exception {
		game = fresh();
		// The menu is kept so the test can check that the return lands on this same object.
		MenuScreen menu = (MenuScreen) on(() -> game.getScreen());
		run(() -> {
			tap(Gdx.input.getInputProcessor(), 0, -228);
			GameScreen.ticksTime = 0;
		});
		GameScreen screen = (GameScreen) on(() -> game.getScreen());
		run(() -> {
			screen.level[0].arrow.keyboard.pause.toggle(true);
			screen.level[0].arrow.keyboard.pause.toggle(false);
		});
		waitFor(() -> GameScreen.pause);
		
		// A click held for about 150 ms on MENU: the press only shows the hover image.
		MenuButton menuButton = PauseScreen.pauseButtons.get(2);
		// touchDown alone holds the button; the screen must not change until touchUp.
		run(() -> Gdx.input.getInputProcessor().touchDown(240, 400 + 92, 0, 0));
		Thread.sleep(150);
		assertSame(screen, on(() -> game.getScreen()));
		assertSame(menuButton.hover, menuButton.img);
		run(() -> Gdx.input.getInputProcessor().touchUp(240, 400 + 92, 0, 0));
		waitFor(() -> game.getScreen() != screen);
		// After another 100 ms the game must still show the original menu, and the button's image
		// is back to default.
		Thread.sleep(100);
		assertSame(menu, on(() -> game.getScreen()));
		assertSame(menuButton.def, menuButton.img);
	}
	
	@Test
	public void survivalGoesOnToTheNextLevelAddingUpThePoints() throws Exception {
		GameScreen screen = playSurvival();
		// The survival path marks the screen as survival.
		assertTrue(screen.isSurvival);
		clearBoard(screen.level[0]);
		int score = screen.level[0].totPoints;
		run(() -> tap(Gdx.input.getInputProcessor(), 0, -136));
		// Survival moves the same GameScreen on to lev 2 and clears win instead of opening another
		// screen.
		waitFor(() -> screen.lev == 2 && !GameScreen.win);
		// totalPoint carries the cleared level's points, survival lives stay at 3, and survival
		// progress unlocks nothing in the preferences.
		assertEquals(score, screen.totalPoint);
		assertEquals(3, screen.survivalLifes);
		assertFalse(prefs().getBoolean("lev-2"));
		assertNotNull(screen.level[0].bubbles[0][0]);
	}
	
	@Test
	public void aCeilingDropIntoTheBottomRowsCostsOneSurvivalLife() throws Exception {
		GameScreen screen = playSurvival();
		Level level = screen.level[0];
		run(() -> {
			// Drops the ceiling repeatedly within one block until the level flags its own loss.
			while(!level.lose)
				level.reduceStage();
		});
		assertTrue(GameScreen.lose);
		// The loss costs one survival life (3 to 2).
		assertEquals(2, screen.survivalLifes);
	}
}
