/*
 * Menu screen for hosting or joining a local game, drawn over the menu background and logo with
 * the bubbles passed in from the parent. Taps reach buttonPressed in layout coordinates, and each
 * button id picks a screen: 1 opens a HostScreen and 2 a JoinScreen, each with this screen as
 * parent, and 3 returns to the parent.
 */
package com.dalberia.bobble.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.Settings;

import java.util.ArrayList;

public class LocalScreen extends BaseScreen
{

	public LocalScreen(Game game, BaseScreen parent, ArrayList<Bubble> bubbles) {
		super(game, parent);
		this.bubbles = bubbles;
		notificationManager = new NotificationManager();
		loadButtons();
		primaryFont.getData().setScale(.5f);
	}
	
	@Override
	protected void tick() {
		super.tick();
	}
	
	@Override
	public void buttonPressed(Vector3 tp){
		for(MenuButton btn : buttons){
			if(btn.isPressed(tp)){
				if(Settings.sounds)
					Assets.menuSelect.play();
				// The click sound plays for any pressed button before its screen change.
				if(btn.id == 1)
					changeScreen(new HostScreen(game, this, bubbles));
				else if(btn.id == 2)
					changeScreen(new JoinScreen(game, this, bubbles));
				else if(btn.id == 3)
					changeScreen(parent);
			}
		}
	}
	
	private void loadButtons(){
		// These ids must match the branches in buttonPressed; an id with no branch would only play
		// the click.
		buttons.add(new MenuButton(-140, 10, 280, 67, "HOST GAME", 1, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));
		buttons.add(new MenuButton(-140, -80, 280, 67, "JOIN GAME", 2, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));
		buttons.add(new MenuButton(-220, -350, 64, 64, "", 3, Assets.backButton, Assets.backButtonHover, -220));
	}
	
	@Override
	public void renderScreen(){
		batch.draw(Assets.menuBackground, Assets.xRatio * -240, -400 * Assets.yRatio, Assets.menuBackground.getRegionWidth() * Assets.xAssetRatio, Assets.menuBackground.getRegionHeight() * Assets.yAssetRatio);
		
		renderBubbles();
		
		batch.draw(Assets.menuLogo, Assets.xRatio * -240, Settings.logoY * Assets.yRatio, Assets.menuLogo.getRegionWidth() * Assets.xAssetRatio, Assets.menuLogo.getRegionHeight() * Assets.yAssetRatio);
	
		for(MenuButton btn : buttons){
			btn.render(batch, secondaryFont);
		}
	}
}
