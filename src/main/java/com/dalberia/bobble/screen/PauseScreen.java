/*
 * Builds and draws the pause overlay that GameScreen shows over a running game. The constructor
 * fills a static button list that every instance shares. render either draws a small scaled pause
 * image alone or the full panel with its four buttons, whose ids 1 to 4 are resume, sound toggle,
 * menu and restart.
 */
package com.dalberia.bobble.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.utils.Settings;

import java.util.ArrayList;
import java.util.List;

public class PauseScreen {
	
	/**
	 * 
	 * This screen is used like overlay in {@link GameScreen}.<br>
	 * List of buttons:
	 * <li>RESUME:Resume the game.</li>
	 * <li>NO/YES:Sounds ON/OFF.</li>
	 * <li>MENU:Go back to the main menu screen.</li>
	 * <li>RESTART:Restart the game.</li>
	 * 
	 */

	public GameScreen game;
	/**
	 * Static, so each new PauseScreen replaces the buttons of any earlier one and every instance
	 * draws the same list.
	 */
	public static List<MenuButton> pauseButtons = new ArrayList<MenuButton>();

	public PauseScreen(GameScreen game) {
		this.game = game;
		loadButtons();
	}

	public void loadButtons() {
		// Clearing first rebuilds the list on every construction, so the sound button takes the
		// yes or no icons matching Settings.sounds at that moment.
		pauseButtons.clear();
		if(pauseButtons.size() == 0) {
			//when game is paused add this buttons
			pauseButtons.add(new MenuButton(-140, 100, 280, 67, "RESUME", 1, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));						
			pauseButtons.add(new MenuButton(-32, -50, 64, 64, "", 2, Settings.sounds ? Assets.soundYes : Assets.soundNo, Settings.sounds ? Assets.soundYesHover : Assets.soundNoHover, -32));
			pauseButtons.add(new MenuButton(-140, -125, 280 ,67, "MENU", 3, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));
			pauseButtons.add(new MenuButton(-140, 25,  280, 67, "RESTART", 4, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));	
		}

	}

	public void render(SpriteBatch batch, BitmapFont font, BitmapFont font_stroke, boolean scale) {		
		// With scale set, only a fixed 108 by 60 pause image is drawn, with no buttons and no font
		// setup.
		if(scale) {
			batch.draw(Assets.pauseScreen, Assets.xRatio * -210, Assets.yRatio * -310, Assets.xAssetRatio * 108, Assets.yAssetRatio * 60);
		}
		else {
			batch.draw(Assets.pauseScreen, Assets.xRatio * -240, Assets.yRatio * -150, Assets.pauseScreen.getRegionWidth() * Assets.xAssetRatio, Assets.pauseScreen.getRegionHeight() * Assets.yAssetRatio);

			font_stroke.getData().setScale(0.6f * Assets.xRatio);
			font_stroke.setColor(Color.WHITE);

			// When the game flags a reload, buttons using the level menu hover image get their
			// normal image back, and the flag is cleared at once so this runs for a single frame.
			// The sound button keeps its icons because its hover image differs.
			if(((BobbleGame)game.game).shouldReloadAsset) {
				for(MenuButton b : pauseButtons) {
					if(b.hover == Assets.levelMenuHoverButton) b.img = Assets.levelMenuButton;
				}
				((BobbleGame)game.game).shouldReloadAsset = false;
			}
			for(MenuButton b : pauseButtons)
				b.render(batch, font_stroke);
		}		
	}
}
