/*
 * Entry point of the libGDX game: create sets up the shared asset manager and opens the splash
 * screen. resume, pause and dispose update the started and reload flags, and load or free assets
 * through that same manager.
 */
package com.dalberia.bobble;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.dalberia.bobble.screen.SplashScreen;

public class BobbleGame extends Game implements ApplicationListener {
	
	public boolean started = false;
	public boolean shouldReloadAsset = false;
	
	public GoogleInterface platformInterface;
	
	public BobbleGame(GoogleInterface inter){
		super();
		platformInterface = inter;
	}
	
	
	@Override
	public void create() {
		Assets.manager = new AssetManager();
		Assets.loadTextures();
		
		setScreen(new SplashScreen(this));
		started = true;
	}
	
	@Override
	public void resume() {
		shouldReloadAsset = true;
		boolean done = false;
		// AssetManager.update returns true once its queue is empty, so this loop blocks until
		// every queued asset has loaded.
		while(!done)
			done = Assets.manager.update();
	}
	
	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
		started = false;
	}

	@Override
	public void dispose() {
		started = false;
		// Frees every asset the manager holds, so it must not be used after this.
		Assets.manager.dispose();
	}
}
