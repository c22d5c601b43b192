package com.dalberia.bobble.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.utils.Settings;

/**
 * Shown while the AssetManager loads; once everything is loaded it reads the saved settings and
 * opens the main menu.
 */
public class SplashScreen extends ScreenAdapter {
	
	private BobbleGame game;
	
	public SplashScreen(BobbleGame game) {
		this.game = game;
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Advances the asset loading one step each frame.
		Assets.updater();
		if(Assets.assetsLoaded) {
			Preferences prefs = Gdx.app.getPreferences("BobbleGame");
			// Read once per run, so a later pass here doesn't overwrite settings changed in play.
			// Each value falls back to the current Settings value.
			if(!Settings.settingsLoaded) {
				Settings.life = prefs.getInteger("life", Settings.life);
				Settings.sounds = prefs.getBoolean("sounds", Settings.sounds);
				Settings.username = prefs.getString("username", Settings.username);
				Settings.settingsLoaded = true;
			}
			// The first level is always open; every other one is opened by winning the one before.
			prefs.putBoolean("lev-1", true);
			prefs.flush();
			if(prefs.getBoolean("fbAutoLogin"))
				game.platformInterface.fbLogin();
			// Auto-login to the games service is on unless turned off; Facebook auto-login is off
			// unless turned on.
			if(prefs.getBoolean("goAutoLogin", true))
				game.platformInterface.goLogin();
			
			MenuScreen menu = new MenuScreen(game);
			menu.startMenuMusic();
			game.setScreen(menu);
		}
	}
}
