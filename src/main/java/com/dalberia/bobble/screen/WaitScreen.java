/*
 * Holds a waiting screen while a real-time multiplayer connection is set up. Each tick polls the
 * platform interface for a socket. Once a socket appears, it hands it to a Networking object and
 * starts a multiplayer GameScreen. If the platform signals a return to the menu, or the back
 * button is pressed, the screen goes back to its parent.
 */
package com.dalberia.bobble.screen;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.network.Networking;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.Settings;
import com.google.android.gms.games.multiplayer.realtime.RealTimeSocket;

import java.io.IOException;

public class WaitScreen extends BaseScreen {
	public WaitScreen(Game game,BaseScreen parent){
		super(game,parent);
		
		notificationManager = new NotificationManager();
		primaryFont.getData().setScale(0.5f * Assets.xRatio);
		loadButtons();
	}

	@Override
	protected void tick() {
		super.tick();
		// The socket getter is called again on the next line, and that second result is what the
		// game uses.
		if(((BobbleGame)game).platformInterface.goGetSocket() != null){
			RealTimeSocket s = ((BobbleGame)game).platformInterface.goGetSocket();
			try {
				// Building Networking over the socket can throw IOException; in that case the
				// screen falls back to the parent instead of starting the game.
				game.setScreen(new GameScreen(game, notificationManager,this, new Networking(s),false, false, 0, 0));
			} catch (IOException e) {
				changeScreen(parent);
				e.printStackTrace();
			}
		}else if(((BobbleGame)game).platformInterface.getToMenu()){
			changeScreen(parent);
		}
	}

	@Override
	public void buttonPressed(Vector3 tp) {
		for(int i = 0; i< buttons.size(); i++)
		{
			MenuButton btn = buttons.get(i);
			
			if(btn.isPressed(tp))
			{
				if(Settings.sounds)
				Assets.menuSelect.play();
				
				if(btn.id == 1)
				{
					changeScreen(parent);
				}
			}
		}
	}
	
	public void loadButtons() {
		// The single back button uses id 1, the only id buttonPressed reacts to.
		buttons.add(new MenuButton(-220,-350,64,64,"",1,Assets.backButton,Assets.backButtonHover,-220));
	}

	@Override
	public void renderScreen() {
		batch.draw(Assets.menuBackground,-240*Assets.xRatio,-400*Assets.yRatio,Assets.menuBackground.getRegionWidth()*Assets.xAssetRatio,Assets.menuBackground.getRegionHeight()*Assets.yAssetRatio);
		
		for(MenuButton btn: buttons){
			btn.render(batch, primaryFont);
			
		}
		
		// The font scale is set here every frame because the same font may be rescaled elsewhere.
		secondaryFont.getData().setScale(0.8f*Assets.xRatio);
		secondaryFont.draw(batch,"Loading...", -new GlyphLayout(secondaryFont, "Loading...").width/2,-100*Assets.yRatio);
		
	}
}
