package com.dalberia.bobble.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.HtmlInterface;

/**
 * Desktop start: a 480x800 window at 60 frames a second (the screens count ticks at 60 a second),
 * with HtmlInterface as the platform bridge.
 */
public class DesktopLauncher {
	
	/**
	 * Also used by GameHarness, which changes only visibility, audio and the preferences folder.
	 */
	public static Lwjgl3ApplicationConfiguration config() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Bobble");
		config.setWindowedMode(480, 800);
		config.setResizable(false);
		config.setForegroundFPS(60);
		return config;
	}
	
	public static void main(String[] arg) {
		new Lwjgl3Application(new BobbleGame(new HtmlInterface()), config());
	}
}
