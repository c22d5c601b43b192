/*
 * Shows one arcade level's leaderboard in two boxes: an online list filled by a background thread
 * and a local top five read from preferences on every frame. The constructor builds the buttons
 * and drops the first one. It then starts a thread that asks the platform interface for the
 * level's scores, parses the reply into scoresOnline and clears loading. renderScreen reads both
 * fields each frame, so the online box switches from the loading text to rows or an empty message
 * once the thread finishes. The arrow buttons replace this screen with a new instance for the
 * neighbouring level, which runs its own fetch.
 */
package com.dalberia.bobble.screen;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.ScoreItem;
import com.dalberia.bobble.utils.Settings;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ViewArcadeScoreScreen extends BaseScreen {
	/**
	 * Set by the fetch thread and read by the render thread, so volatile keeps each frame seeing
	 * the latest value.
	 */
	public volatile boolean loading = false;
	/**
	 * Starts as an empty string rather than null, so renderScreen's data == null test only holds
	 * after the server call itself returned null.
	 */
	String data = ""; 
	/**
	 * Copy-on-write lets the render loop read entries while the fetch thread appends; the list
	 * only ever grows.
	 */
	private CopyOnWriteArrayList<ScoreItem> scoresOnline = new CopyOnWriteArrayList<ScoreItem>();
	public int level;
	public ViewArcadeScoreScreen(Game game,BaseScreen parent, ArrayList<Bubble> bubbles,int level){
		super(game,parent);
		
		this.bubbles = bubbles;
		
		this.isSocial = false;	
		this.notificationManager = new NotificationManager();
		loadButtons();
		
		this.level = level;
		
		primaryFont.getData().setScale(.5f);

		// Fetch the online scores in the background: records are separated by ";;;", fields by ",,,"
		Thread post = new Thread() {
			@Override
			public void run() {
				loading = true;
				// The reply may be null, in which case nothing is parsed and the online list stays
				// empty.
				data = ((BobbleGame) game).platformInterface.getScoreOnServer(level, 5);
				if(data != null){
					String[] temp = data.split(";;;");
					if(temp.length > 0){
						for(int i=0;i<temp.length;i++){
							String[] singolo = temp[i].split(",,,");
							// A record needs at least three fields, score, second number, then
							// name, since singolo[2] is read; shorter records are skipped.
							if(singolo.length > 2){
								// The name comes from the last field, and the two numbers are
								// passed in reverse order. For example, "7,,,42,,,abc" becomes
								// ScoreItem("abc", 42, 7). Integer.parseInt throws on a
								// non-numeric field.
								ScoreItem s = new ScoreItem(singolo[2],Integer.parseInt(singolo[1]),Integer.parseInt(singolo[0]));
								scoresOnline.add(s);
							}
						}
					}
				}
				// Written from the background thread and read by renderScreen; loading is
				// volatile and scoresOnline a copy-on-write list.
				loading = false;
			}
		};
		post.start();
		
		// Removes whatever sits at index 0 once loadButtons has run. If the list was empty before,
		// that is the back button with id 3.
		buttons.remove(0);
	}

	@Override
	protected void tick() {
		super.tick();
	}

	@Override
	public void buttonPressed(Vector3 tp) {
		for(MenuButton btn: buttons)
		{
			if(btn.isPressed(tp))
			{
				if(Settings.sounds)
				Assets.menuSelect.play();
				
				//back button
				if(btn.id == 3){
					((ArcadeLeaderboardsScreen)parent).setInputProcessor();
					changeScreen(parent);
				}else if(btn.id == 5){
					changeScreen(new ArcadeOnlineCompleteLeaderboardsScreen(game,this,bubbles,level));
				}else if(btn.id == 6){
					// Preferences.getBoolean returns false for a missing key, so a level counts as
					// locked until "lev-<n>" has been stored as true.
					if(prefs.getBoolean("lev-"+level)){
						game.setScreen(new GameScreen(game,notificationManager,level,this,false));
					}else{
						((BobbleGame)game).platformInterface.showToast("This level is locked!!");
					}
				}else if(btn.id == 7){
					// Levels run from 1 to Settings.levels. The new screen gets this screen's
					// parent rather than this screen, so its back action returns to the
					// leaderboards and does not stack level views.
					if(level > 1) changeScreen(new ViewArcadeScoreScreen(game,parent,bubbles,level-1));
				}else if(btn.id == 8){
					if(level < Settings.levels) changeScreen(new ViewArcadeScoreScreen(game,parent,bubbles,level+1)); 
				}
			}
		}
	}

	private void loadButtons() {
		buttons.add(new MenuButton(-220,-350,64,64,"",3,Assets.backButton,Assets.backButtonHover,-220));
		buttons.add(new MenuButton(-220,10,64,64,"",7,Assets.leftArrow,Assets.leftArrow,-220));
		buttons.add(new MenuButton(160,10,64,64,"",8,Assets.rightArrow,Assets.rightArrow,160));
		buttons.add(new MenuButton(50,-300,148,100,"View all",5,Assets.textBox,Assets.textBox,50));
		buttons.add(new MenuButton(-60,-356,280,64,"PLAY LEVEL",6,Assets.levelMenuButton,Assets.levelMenuHoverButton,-60));
	}

	@Override
	public void renderScreen() {
		batch.draw(Assets.menuBackground,-240*Assets.xRatio,-400*Assets.yRatio,Assets.menuBackground.getRegionWidth()*Assets.xAssetRatio,Assets.menuBackground.getRegionHeight()*Assets.yAssetRatio);
		
		this.renderBubbles();
		
		//blur
		batch.draw(Assets.countdownScreen,-240*Assets.xRatio,-280*Assets.yRatio,Assets.countdownScreen.getRegionWidth()*Assets.xAssetRatio,Assets.countdownScreen.getRegionHeight()*Assets.yAssetRatio);
		batch.draw(Assets.countdownScreen,-240*Assets.xRatio,50*Assets.yRatio,Assets.countdownScreen.getRegionWidth()*Assets.xAssetRatio,Assets.countdownScreen.getRegionHeight()*Assets.yAssetRatio);
		
		
		secondaryFont.setColor(Color.WHITE);
		secondaryFont.getData().setScale(0.5f*Assets.xRatio);
		//Normal texts
		for(MenuButton btn: buttons){
			btn.render(batch, secondaryFont);
			
		}
		
		//SCORE BOX
		secondaryFont.getData().setScale(.7f*Assets.xRatio);
		secondaryFont.setColor(Color.YELLOW);
		secondaryFont.draw(batch,"Level "+level+" online",-new GlyphLayout(secondaryFont, "Level "+level+" online").width/2,10*Assets.yRatio);
		
		secondaryFont.setColor(Color.WHITE);
		// The checks run in order: loading text first, then a missing connection, then an empty
		// result. A finished fetch with no rows while data is enabled shows "No scores here".
		if(loading)
			secondaryFont.draw(batch,"Loading scores...",-new GlyphLayout(secondaryFont, "Loading scores...").width/2,-100*Assets.yRatio);
		else if(!((BobbleGame) game).platformInterface.isDataEnabled())
			secondaryFont.draw(batch,"Not connected",-new GlyphLayout(secondaryFont, "Not connected").width/2,-100*Assets.yRatio);
		else if((!loading && scoresOnline.size() == 0)||data == null)
			secondaryFont.draw(batch,"No scores here",-new GlyphLayout(secondaryFont, "No scores here").width/2,-100*Assets.yRatio);
		
		// Rows start 70 units below centre and step down 30 each, so the third entry sits at -130
		// before scaling.
		int y = -70;
		secondaryFont.getData().setScale(0.5f*Assets.xRatio);
		int i = 1;
		// The loop calls size() on every pass, so rows appended mid-frame by the fetch thread are
		// drawn too; j only reads indices that already exist.
		for(int j=0;j<scoresOnline.size();j++){
			ScoreItem s = scoresOnline.get(j);
			secondaryFont.draw(batch, i+"*", -210*Assets.xRatio, y*Assets.yRatio);
			secondaryFont.draw(batch, s.name, -170*Assets.xRatio, y*Assets.yRatio);
			secondaryFont.draw(batch, ""+s.score, 100*Assets.xRatio, y*Assets.yRatio);
			
			y -= 30;
			i++;
		}
		
		// Column headers are drawn after the rows, in yellow, just above the first row at -70.
		secondaryFont.getData().setScale(.5f*Assets.xRatio);
		secondaryFont.setColor(Color.YELLOW);
		secondaryFont.draw(batch,"USER",-170*Assets.xRatio,-30*Assets.yRatio);
		secondaryFont.draw(batch,"SCORE",100*Assets.xRatio,-30*Assets.yRatio);
		
		//SCORE BOX
		secondaryFont.getData().setScale(.7f*Assets.xRatio);
		secondaryFont.setColor(Color.YELLOW);
		secondaryFont.draw(batch,"Level "+level+" local",-new GlyphLayout(secondaryFont, "Level "+level+" local").width/2,336*Assets.yRatio);
		secondaryFont.setColor(Color.WHITE);
		secondaryFont.getData().setScale(.5f*Assets.xRatio);
		// Local scores live under "arcade<level>-<rank>" with names under "User<level>-<rank>".
		// For example, level 3 rank 2 reads "arcade3-2" and "User3-2". getInteger returns 0 for a
		// missing key, so 0 means an empty slot, and only an empty rank 1 shows the "No scores
		// here" message.
		if(prefs.getInteger("arcade"+level+"-1") != 0){
			secondaryFont.draw(batch,""+prefs.getInteger("arcade"+level+"-1"),100*Assets.xRatio,256*Assets.yRatio);
			secondaryFont.draw(batch,"1* "+prefs.getString("User"+level+"-1"),-202*Assets.xRatio,256*Assets.yRatio);
		}else{
			secondaryFont.getData().setScale(.7f*Assets.xRatio);
			secondaryFont.draw(batch,"No scores here",-new GlyphLayout(secondaryFont, "No scores here").width/2,216*Assets.yRatio);
			secondaryFont.getData().setScale(.5f*Assets.xRatio);
		}
		// Ranks 2 to 5 follow the same pattern, each 30 units lower, and are simply skipped when
		// their score is 0.
		if(prefs.getInteger("arcade"+level+"-2") != 0){
			secondaryFont.draw(batch,""+prefs.getInteger("arcade"+level+"-2"),100*Assets.xRatio,226*Assets.yRatio);
			secondaryFont.draw(batch,"2* "+prefs.getString("User"+level+"-2"),-207*Assets.xRatio,226*Assets.yRatio);
		}
		if(prefs.getInteger("arcade"+level+"-3") != 0){
			secondaryFont.draw(batch,""+prefs.getInteger("arcade"+level+"-3"),100*Assets.xRatio,196*Assets.yRatio);
			secondaryFont.draw(batch,"3* "+prefs.getString("User"+level+"-3"),-207*Assets.xRatio,196*Assets.yRatio);
		}
		if(prefs.getInteger("arcade"+level+"-4") != 0){
			secondaryFont.draw(batch,""+prefs.getInteger("arcade"+level+"-4"),100*Assets.xRatio,166*Assets.yRatio);
			secondaryFont.draw(batch,"4* "+prefs.getString("User"+level+"-4"),-207*Assets.xRatio,166*Assets.yRatio);
		}
		if(prefs.getInteger("arcade"+level+"-5") != 0){
			secondaryFont.draw(batch,""+prefs.getInteger("arcade"+level+"-5"),100*Assets.xRatio,136*Assets.yRatio);
			secondaryFont.draw(batch,"5* "+prefs.getString("User"+level+"-5"),-207*Assets.xRatio,136*Assets.yRatio);
		}
		
		// Headers for the local box are drawn last, just above rank 1 at 256.
		secondaryFont.getData().setScale(.5f*Assets.xRatio);
		secondaryFont.setColor(Color.YELLOW);
		secondaryFont.draw(batch,"USER",-170*Assets.xRatio,296*Assets.yRatio);
		secondaryFont.draw(batch,"SCORE",100*Assets.xRatio,296*Assets.yRatio);		
	}
}
