package com.dalberia.bobble.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.Settings;

import java.util.ArrayList;

public class MultiplayerScreen extends BaseScreen {

	/**
	 * 
	 * This screens shows the different multiplayer modes.<br>
	 * 
	 * <li>LOCAL: Local multiplayer.</li>
	 * <li>ONLINE: Online multiplayer.</li>
	 * 
	 */

	public boolean onlineButtonPressed = false;
	
	/**
	 * The bubble list is passed in and handed on to the next screen, so the background bubbles
	 * carry across menus.
	 */
	public MultiplayerScreen(Game game, BaseScreen parent, ArrayList<Bubble> bubbles) {
		super(game, parent);
		this.bubbles = bubbles;
		notificationManager = new NotificationManager();
		loadButtons();
		primaryFont.getData().setScale(.5f);
	}
	
	protected void tick() {
		super.tick();	
		
		// A failed sign-in clears the pending flag, so pressing ONLINE again starts a new login
		// attempt.
		if(onlineButtonPressed &&((BobbleGame)game).platformInterface.goGetSignInFailed()){
			onlineButtonPressed =false;
		}
		// The screen moves on only once the platform reports a logged-in user and ONLINE was
		// pressed here, so a session already signed in elsewhere does not jump to JoinServer by
		// itself; the press is used up, so coming back here stays here.
		if(((BobbleGame)game).platformInterface.goGetLogged()&&onlineButtonPressed){
			onlineButtonPressed = false;
			changeScreen(new JoinServer(game, this, bubbles));
		}
		
	}

	public void buttonPressed(Vector3 tp) {
		for(MenuButton btn : buttons) {
			if(btn.isPressed(tp)) {
				if(Settings.sounds) Assets.menuSelect.play();
				if(btn.id == 1) {
					changeScreen(new LocalScreen(game, this, bubbles));
				}
				else if(btn.id == 2) {
					// The flag keeps repeated taps from starting a second login while one is still
					// pending.
					if(!onlineButtonPressed){
						onlineButtonPressed = true;
						((BobbleGame)game).platformInterface.goLogin();
					}
					
				}
				else if(btn.id == 3) changeScreen(parent);
			}
		}
	}
	
	/**
	 * Button ids 1, 2 and 3 map to LOCAL, ONLINE and back in buttonPressed.
	 */
	private void loadButtons() {
		buttons.add(new MenuButton(-140, 10,  280,  67, "LOCAL", 1, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));
		buttons.add(new MenuButton(-140, -80, 280,  67, "ONLINE", 2, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));
		
		buttons.add(new MenuButton(-220,-350, 64, 64, "", 3, Assets.backButton, Assets.backButtonHover, -220));			
	}
	
	public void renderScreen() {
		//render background
		batch.draw(Assets.menuBackground, Assets.xRatio * -240, -400 * Assets.yRatio, Assets.menuBackground.getRegionWidth() * Assets.xAssetRatio, Assets.menuBackground.getRegionHeight() * Assets.yAssetRatio);
		renderBubbles();
		
		//render logo
		batch.draw(Assets.menuLogo, Assets.xRatio * -240, Settings.logoY * Assets.yRatio, Assets.menuLogo.getRegionWidth() * Assets.xAssetRatio, Assets.menuLogo.getRegionHeight() * Assets.yAssetRatio);

		for(MenuButton btn : buttons) {
			btn.render(batch, secondaryFont);
		}
	}
}
