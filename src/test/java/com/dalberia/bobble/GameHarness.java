package com.dalberia.bobble;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.dalberia.bobble.desktop.DesktopLauncher;
import com.dalberia.bobble.screen.MenuScreen;
import com.dalberia.bobble.utils.Settings;

import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the game as the desktop launcher does, in one hidden window for the whole test JVM, on its
 * own thread, with audio off and the preferences in a temporary folder. Test steps are posted to
 * that thread and run between frames.
 */
public final class GameHarness {
	
	/**
	 * There is one game for the whole test JVM, since one process runs only one window.
	 */
	public static BobbleGame game;
	
	public interface Step {
		void run() throws Exception;
	}
	
	/**
	 * Synchronized, so concurrent first calls create only one window.
	 */
	public static synchronized BobbleGame start() throws Exception {
		if(game == null) {
			Lwjgl3ApplicationConfiguration config = DesktopLauncher.config();
			config.setInitialVisible(false);
			config.disableAudio(true);
			config.setPreferencesConfig(Files.createTempDirectory("bobble-prefs").toString(), FileType.Absolute);
			BobbleGame bobble = new BobbleGame(new HtmlInterface());
			// The Lwjgl3Application constructor runs the game loop and returns only at exit, so it
			// needs its own thread. Daemon lets the JVM end.
			Thread thread = new Thread(() -> new Lwjgl3Application(bobble, config), "game");
			thread.setDaemon(true);
			thread.start();
			long deadline = System.currentTimeMillis() + 20000;
			// Gives up after 20 s and goes on. The menu wait below then fails if the game never
			// came up.
			while(Gdx.app == null && System.currentTimeMillis() < deadline)
				Thread.sleep(20);
			game = bobble;
			waitFor(() -> game.getScreen() instanceof MenuScreen);
		}
		return game;
	}
	
	/**
	 * Starts the game if needed and puts it back to a first start: empty preferences with level
	 * 1 open, 3 lives, sound off, on the main menu.
	 */
	public static BobbleGame fresh() throws Exception {
		start();
		// Preferences and screens are changed on the game thread.
		run(() -> {
			Preferences prefs = prefs();
			prefs.clear();
			// Level 1 is opened again, as SplashScreen does on a real start.
			prefs.putBoolean("lev-1", true);
			prefs.flush();
			Settings.life = 3;
			Settings.sounds = false;
			Settings.admin = false;
			game.setScreen(new MenuScreen(game));
		});
		return game;
	}
	
	public static Preferences prefs() {
		return Gdx.app.getPreferences("BobbleGame");
	}
	
	public static <T> T on(Callable<T> step) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<T>();
		Gdx.app.postRunnable(() -> {
			try {
				// An exception in the step reaches the caller wrapped in an ExecutionException.
				result.complete(step.call());
			} catch(Throwable t) {
				result.completeExceptionally(t);
			}
		});
		// Throws TimeoutException if the game thread doesn't run the step within 20 s.
		return result.get(20, TimeUnit.SECONDS);
	}
	
	public static void run(Step step) throws Exception {
		on(() -> {
			step.run();
			return null;
		});
	}
	
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while(System.currentTimeMillis() < deadline) {
			// The condition is evaluated on the game thread, once every 10 ms plus a frame.
			if(on(condition))
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("condition not reached in 20 s");
	}
	
	/**
	 * A touch and its release at a point of the 480x800 centre-origin menu space.
	 */
	public static void tap(InputProcessor input, float x, float y) {
		// Window pixels for a 480x800 window, with y downward: (0, 0) maps to (240, 400), and (0,
		// 300) maps to (240, 100).
		input.touchDown((int) (240 + x), (int) (400 - y), 0, 0);
		input.touchUp((int) (240 + x), (int) (400 - y), 0, 0);
	}
}
