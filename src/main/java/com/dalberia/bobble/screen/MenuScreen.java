/*
 * Main menu: builds nine buttons whose list positions and ids drive the rest of the class, routes
 * taps to other screens, and keeps username, login and sound state in preferences. Username edits
 * go through the platform's input dialog; tick polls the platform's changed flag every frame and,
 * once a new name arrives, saves it and relabels the profile button. The login button switches
 * label and id through onFbLogged and onFbLoggedOut, and the sound button swaps its images through
 * refreshSoundButton.
 */
package com.dalberia.bobble.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.Settings;

public class MenuScreen extends BaseScreen
{
	/**
	 * changingUsername mirrors the platform's flag on every tick; oldUsername holds the name from
	 * before the dialog opened, so tick can tell when a new one arrives.
	 */
	private boolean changingUsername = false;
	private String oldUsername = "";
	
	public MenuScreen(Game game) {
		super(game);
		notificationManager = new NotificationManager();
		loadButtons();
		primaryFont.getData().setScale(.5f);
		// The dialog opens at startup when no name is stored or it was never confirmed;
		// usernameSetted is set only once tick saves a change.
		if("".equals(prefs.getString("username")) || !prefs.getBoolean("usernameSetted")){
			((BobbleGame)game).platformInterface.showInputDialog(false, Settings.username);
			oldUsername = Settings.username;
		}
	}
	
	@Override
	protected void tick() {
		super.tick();
		changingUsername = ((BobbleGame)game).platformInterface.getUsernameChanged();
		if(changingUsername && Settings.username != oldUsername){
			prefs.putString("username", Settings.username);
			prefs.putBoolean("usernameSetted", true);
			prefs.flush();
			changingUsername = false;
			// The profile button, which shows the username, is at index 0.
			buttons.get(0).text = Settings.username;
			((BobbleGame)game).platformInterface.setUsernameChanged(false);
		}
	}
	
	@Override
	public void buttonPressed(Vector3 tp){
		for(int i = 0; i < buttons.size(); i++){
			MenuButton btn = buttons.get(i);
			if(btn.isPressed(tp)){
				if(btn.id == 1)
					changeScreen(new WorldScreen(game, this, bubbles));
				else if(btn.id == 2)
					changeScreen(new MultiplayerScreen(game, this, bubbles));
				else if(btn.id == 3)
					game.setScreen(new GameScreen(game, notificationManager, 1, this, true));
				else if(btn.id == 4)
					Gdx.app.exit();
				else if(btn.id == 5)
					changeScreen(new LeaderboardsScreen(game, this, bubbles));
				else if(btn.id == 6){
					((BobbleGame)game).platformInterface.showInputDialog(true, Settings.username);
					oldUsername = Settings.username;
					changingUsername = true;
				}
				else if(btn.id == 7)
					changeScreen(new AchievementsScreen(game, this, bubbles));
				else if(btn.id == 8){
					// Logs in only when neither logged in nor already logging in; otherwise,
					// including a press during a pending login, it logs out and turns auto-login
					// off.
					if(!((BobbleGame)game).platformInterface.fbGetLogged() && !((BobbleGame)game).platformInterface.fbGetLogginIn()){
						if(((BobbleGame)game).platformInterface.isDataEnabled()){
							((BobbleGame)game).platformInterface.fbLogin();
							prefs.putBoolean("fbAutoLogin", true);
							prefs.flush();
						}
						else
							((BobbleGame)game).platformInterface.showToast("Please, check the internet connection!");
					}
					else{
						prefs.putBoolean("fbAutoLogin", false);
						prefs.flush();
						((BobbleGame)game).platformInterface.fbLogout();
					}
				}
				else if(btn.id == 9){
					// Toggles sound and music; since the click below plays after the toggle,
					// turning sound on plays it and turning it off does not.
					if(Settings.sounds){
						prefs.putBoolean("sounds", false);
						Settings.sounds = false;
						stopMenuMusic();
					}
					else{
						prefs.putBoolean("sounds", true);
						Settings.sounds = true;
						startMenuMusic();
					}
					prefs.flush();
					refreshSoundButton();
				}
				if(Settings.sounds)
					Assets.menuSelect.play();
			}
		}
	}
	
	public void refreshSoundButton(){
		// The sound button is the last of the 9, at index 8.
		buttons.get(8).img = (Settings.sounds) ? (Assets.soundYes) : (Assets.soundNo);
		buttons.get(8).def = (Settings.sounds) ? (Assets.soundYes) : (Assets.soundNo);
		buttons.get(8).hover = (Settings.sounds) ? (Assets.soundYesHover) : (Assets.soundNoHover);
	}
	
	@Override
	protected void onFbLogged(){
		// The Facebook button is at index 1. Id 0 matches no action, so a connected button does
		// nothing when pressed.
		buttons.get(1).text = "CONNECTED!";
		buttons.get(1).id = 0;
	}
	
	@Override
	protected void onFbLoggedOut(){
		buttons.get(1).text = "CONNECT!";
		buttons.get(1).id = 8;
	}
	
	private void loadButtons(){
		// Order matters: tick, onFbLogged, onFbLoggedOut and refreshSoundButton find buttons by
		// index, so inserting a button earlier shifts their targets.
		buttons.add(new MenuButton(-140, 100, 270, 60, Settings.username, 6, Assets.profileButton, Assets.profileButton, -140));
		if(!((BobbleGame)game).platformInterface.fbGetLogged())
			buttons.add(new MenuButton(-140, 10, 280, 64, "CONNECT!", 8, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140, Assets.fbIcon, true));
		else
			buttons.add(new MenuButton(-140, 10, 280, 64, "CONNECTED!", 0, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140, Assets.fbIcon, true));
		buttons.add(new MenuButton(-140, -150, 280, 128, "", 1, Assets.playButton, Assets.playButton, -140));
		buttons.add(new MenuButton(-140, -260, 280, 64, "SURVIVAL", 3, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140, Assets.singlePlayerIcon, true));
		buttons.add(new MenuButton(-140, -350, 280, 64, "MULTIPLAYER", 2, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140, Assets.multiPlayerIcon, false));
		buttons.add(new MenuButton(156, -260, 64, 64, "", 7, Assets.achievementsButton, Assets.achievementsButtonHover, 156));
		buttons.add(new MenuButton(-220, -260, 64, 64, "", 5, Assets.leaderboardsButton, Assets.leaderboardsButtonHover, -220));
		buttons.add(new MenuButton(-220, -350, 64, 64, "", 4, Assets.exitMenuButton, Assets.exitMenuButtonHover, -220));
		buttons.add(new MenuButton(156, -170, 64, 64, "", 9, (Settings.sounds) ? (Assets.soundYes) : (Assets.soundNo), (Settings.sounds) ? (Assets.soundYesHover) : (Assets.soundNoHover), 156));
	}
	
	@Override
	public void renderScreen(){
		batch.draw(Assets.menuBackground, Assets.xRatio * -240, -400 * Assets.yRatio, Assets.menuBackground.getRegionWidth() * Assets.xAssetRatio, Assets.menuBackground.getRegionHeight() * Assets.yAssetRatio);
		
		renderBubbles();
		
		batch.draw(Assets.menuLogo, Assets.xRatio * -240, Settings.logoY * Assets.yRatio, Assets.menuLogo.getRegionWidth() * Assets.xAssetRatio, Assets.menuLogo.getRegionHeight() * Assets.yAssetRatio);
	
		for(MenuButton btn : buttons){
			btn.render(batch, secondaryFont);
		}
		
		// The scale is set here because the buttons drawn just above use the same font.
		secondaryFont.getData().setScale(.6f * Assets.xRatio);
		
		notificationManager.render(batch, secondaryFont);
	}
}
