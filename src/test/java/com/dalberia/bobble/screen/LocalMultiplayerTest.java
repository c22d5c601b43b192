package com.dalberia.bobble.screen;

import static com.dalberia.bobble.GameHarness.fresh;
import static com.dalberia.bobble.GameHarness.on;
import static com.dalberia.bobble.GameHarness.run;
import static com.dalberia.bobble.GameHarness.tap;
import static com.dalberia.bobble.GameHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.badlogic.gdx.Gdx;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.entity.Entity;
import com.dalberia.bobble.level.Level;
import com.dalberia.bobble.utils.Settings;

import java.net.DatagramSocket;

import org.junit.jupiter.api.Test;

public class LocalMultiplayerTest {
	
	/**
	 * MULTIPLAYER, LOCAL, HOST GAME from a first start, announcing to this machine.
	 */
	private BobbleGame hostFromTheMenu() throws Exception {
		BobbleGame game = fresh();
		// Announcements go to loopback, so a host and a joiner on the same machine hear each
		// other.
		Settings.broadcastAddress = "127.0.0.1";
		run(() -> {
			tap(Gdx.input.getInputProcessor(), 0, -318);
			// The next button sits at the same spot, so LOCAL and then HOST GAME each take the
			// same tap.
			tap(Gdx.input.getInputProcessor(), 0, 43);
			tap(Gdx.input.getInputProcessor(), 0, 43);
		});
		return game;
	}
	
	@Test
	public void aHostAndAJoinerOnThisMachineLoadOneMapAndMirrorEachShotAndCeilingDrop() throws Exception {
		BobbleGame game = hostFromTheMenu();
		HostScreen hosting = (HostScreen) on(() -> game.getScreen());
		// The joiner is a second JoinScreen of the same game, ticked here as a shown screen is.
		JoinScreen joining = on(() -> new JoinScreen(game, hosting.parent, hosting.bubbles));
		waitFor(() -> game.getScreen() instanceof GameScreen);
		GameScreen host = (GameScreen) on(() -> game.getScreen());
		waitFor(() -> {
			// The game shows the host, so the joiner's screen is ticked here by hand.
			joining.tick();
			return game.getScreen() != host;
		});
		GameScreen joiner = (GameScreen) on(() -> game.getScreen());
		
		// The game draws the joiner; the host is drawn here each frame.
		waitFor(() -> {
			host.render(0);
			return host.running && joiner.running;
		});
		assertNotSame(host.localId, joiner.localId);
		assertEquals(host.lev, joiner.lev);
		// The field is static, so this skips the countdown for both sides.
		GameScreen.ticksTime = 0;
		
		Level shooter = host.level[host.localId];
		// Each side keeps the other's board under that player's id.
		Level mirror = joiner.level[host.localId];
		int before = bubblesOf(mirror, GameScreen.color.BLUE);
		int firstRow = shooter.firstRow;
		run(() -> {
			// This shot is the last before the shooter's ceiling drops.
			shooter.reduceTime = 1;
			shooter.arrow.next.color = GameScreen.color.BLUE;
			// Firing through the flag needs no touch, so only the host's arrow shoots.
			shooter.arrow.fire = true;
		});
		waitFor(() -> {
			host.render(0);
			return mirror.arrow.shootId == 1;
		});
		assertEquals(before + 1, bubblesOf(mirror, GameScreen.color.BLUE));
		assertSame(shooter.arrow.next.color, mirror.arrow.next.color);
		waitFor(() -> {
			host.render(0);
			return mirror.firstRow == firstRow + 1;
		});
		assertEquals(firstRow + 1, shooter.firstRow);
		// Closing both sides frees their ports for later tests.
		host.networking.close();
		joiner.networking.close();
	}
	
	@Test
	public void backFromHostingOrSearchingStaysOnTheNextScreenAndFreesThePort() throws Exception {
		BobbleGame game = hostFromTheMenu();
		LocalScreen local = (LocalScreen) on(() -> ((BaseScreen) game.getScreen()).parent);
		
		// Back from hosting, then JOIN GAME at once: the ended host loop leaves the search shown.
		run(() -> {
			// (-188, -318) is the back button.
			tap(Gdx.input.getInputProcessor(), -188, -318);
			tap(Gdx.input.getInputProcessor(), 0, -47);
		});
		JoinScreen searching = (JoinScreen) on(() -> game.getScreen());
		// A host loop that was still running would have moved the game off the search within this
		// time.
		Thread.sleep(1500);
		assertSame(searching, on(() -> game.getScreen()));
		
		// Back from that search and JOIN GAME again: the new search hears a host and connects.
		run(() -> {
			tap(Gdx.input.getInputProcessor(), -188, -318);
			tap(Gdx.input.getInputProcessor(), 0, -47);
		});
		JoinScreen joining = (JoinScreen) on(() -> game.getScreen());
		// This host is built directly and ticked by hand, since the game shows the joiner.
		HostScreen hosting = on(() -> new HostScreen(game, local, local.bubbles));
		waitFor(() -> game.getScreen() instanceof GameScreen);
		GameScreen joiner = (GameScreen) on(() -> game.getScreen());
		assertSame(joining, joiner.parent);
		waitFor(() -> {
			hosting.tick();
			return game.getScreen() != joiner;
		});
		((GameScreen) on(() -> game.getScreen())).networking.close();
		joiner.networking.close();
		
		// A search whose port is taken ends and shows the LOCAL menu again.
		try(DatagramSocket taken = new DatagramSocket(5202)) {
			run(() -> {
				game.setScreen(local);
				tap(Gdx.input.getInputProcessor(), 0, -47);
			});
			// The port stays held until the search has given up.
			waitFor(() -> game.getScreen() == local);
		}
	}
	
	private int bubblesOf(Level level, GameScreen.color color) throws Exception {
		return on(() -> {
			int count = 0;
			for(Entity e : level.entities)
				if(e instanceof Bubble && ((Bubble) e).color == color)
					count++;
			return count;
		});
	}
}
