/*
 * Shows the survival mode leaderboards, with up to five local top scores from preferences on the
 * upper panel, the online scores on the lower one, and a single back button. The constructor
 * starts a worker thread that asks the platform for the scores and fills a list that the render
 * thread reads every frame. The volatile loading flag tells the renderer whether that fetch is
 * still running. Pressing back returns to the parent screen.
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

public class SurvivalLeaderboardsScreen extends BaseScreen{

	public GameScreen gameScreen;
	/**
	 * Local top five survival scores, refreshed from preferences by takeTopScore; a value of 0
	 * marks an empty slot.
	 */
	private int topS1, topS2, topS3, topS4, topS5;

	/**
	 * Copy-on-write, so the worker thread can add entries while the render thread iterates over
	 * the list without a ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<ScoreItem> scoresOnline = new CopyOnWriteArrayList<ScoreItem>();
	
	/**
	 * Written by the worker thread and read while rendering; volatile makes each change visible to
	 * the render thread.
	 */
	public volatile boolean loading = false;
	String data ="";
	
	public SurvivalLeaderboardsScreen(final Game game,BaseScreen parent,
			ArrayList<Bubble> bubbles) {
		super(game, parent);
			
			this.bubbles = bubbles;
			isSocial = false;
			notificationManager = new NotificationManager();
			loadButtons();
			primaryFont.getData().setScale(.5f);
			Thread post = new Thread(){
				public void run(){
					loading = true;
					data = ((BobbleGame)game).platformInterface.getScoreOnServer(-1,5);
					if(data!=null){
						// The reply holds records split by ";;;" and fields split by ",,,", with
						// the score first and the name second. For example,
						// "120,,,alpha;;;90,,,beta" yields two items. Records with fewer than two
						// fields are skipped, and the score field must parse as an integer.
						String[] temp = data.split(";;;");
						if(temp.length>0){
							for (int i = 0; i < temp.length;i++){
								String[] single = temp[i].split(",,,");
								if(single.length>1){
									ScoreItem score = new ScoreItem(single[1],Integer.parseInt(single[0]));
									scoresOnline.add(score);
								}
							}
						}
					}
					// Cleared only after every record is added, so the loading text stays up until
					// the list is final.
					loading = false;
					
				}
			};
			post.start();
			buttons.remove(0);
	
	}
	
	
	public void tick() {
		super.tick();
		
	}
	
	
	public void buttonPressed(Vector3 tp) {
		for(MenuButton btn : buttons) {
			if(btn.isPressed(tp)) {
				if(Settings.sounds) Assets.menuSelect.play();
				// Only id 1, the back button, exists here, and it returns to the screen that
				// opened this one.
				if(btn.id == 1) changeScreen(parent);	
			}
		}
	}
	

	private void loadButtons() {	
		buttons.add(new MenuButton(-220,-350, 64, 64, "", 1, Assets.backButton, Assets.backButtonHover, -220));			
	}
	
	private void takeTopScore() {
		// Preferences return 0 for a missing key, so unset ranks read as empty slots.
		topS1 = prefs.getInteger("topSurvival1");
		topS2 = prefs.getInteger("topSurvival2");
		topS3 = prefs.getInteger("topSurvival3");
		topS4 = prefs.getInteger("topSurvival4");
		topS5 = prefs.getInteger("topSurvival5");
	}
	
	public void printOnlineTopScore() {
		// Rereads the local scores on every frame, which keeps the topS fields current for
		// printLocalTopScore.
		takeTopScore();
		secondaryFont.getData().setScale(0.7f * Assets.xRatio);
		secondaryFont.setColor(Color.YELLOW);
		// Text is centred at x 0 using its GlyphLayout width, which is measured at the scale set
		// just before, so the scale must be set first.
		secondaryFont.draw(batch, "Top Survival Online", -new GlyphLayout(secondaryFont, "Top Survival Online").width / 2, 5 * Assets.yRatio);
		
		secondaryFont.getData().setScale(0.6f * Assets.xRatio);
		secondaryFont.draw(batch, "USER", -170f * Assets.xRatio, -45 * Assets.yRatio);
		secondaryFont.draw(batch, "SCORE", 100f * Assets.xRatio, -45 * Assets.yRatio);
		secondaryFont.setColor(Color.WHITE);
		// Online rows start at y -85 and move 30 down per entry, numbered from 1. Five entries
		// land at -85, -115, -145, -175 and -205.
		int y = -85;
		int i =1;
		secondaryFont.getData().setScale(0.5f * Assets.xRatio);
		for(ScoreItem s: scoresOnline){
			secondaryFont.draw(batch,i+"*",-210f * Assets.xRatio, y * Assets.yRatio);
			secondaryFont.draw(batch, s.name, -170f * Assets.xRatio, y * Assets.yRatio);
			secondaryFont.draw(batch, ""+s.score, 100f * Assets.xRatio, y * Assets.yRatio);
			y-=30;
			i++;
		}
		secondaryFont.getData().setScale(0.6f * Assets.xRatio);
		// While the fetch runs, only the loading text shows. Afterwards, a disabled data
		// connection or an empty list each gets its own message at y -115.
		if(loading){
			secondaryFont.draw(batch, "Loading scores...", -new GlyphLayout(secondaryFont, "Loading scores...").width / 2, -115 * Assets.yRatio);
		}else{
			if(!((BobbleGame)game).platformInterface.isDataEnabled()){
				secondaryFont.draw(batch, "Not connected", -new GlyphLayout(secondaryFont, "Not connected").width / 2, -115 * Assets.yRatio);		
			}else if(!loading&&scoresOnline.size()==0){
				secondaryFont.draw(batch, "No scores here", -new GlyphLayout(secondaryFont, "No scores here").width / 2, -115 * Assets.yRatio);		
			}
		}
		
	}
	
	private void printLocalTopScore() {
		
		secondaryFont.getData().setScale(0.7f * Assets.xRatio);
		secondaryFont.setColor(Color.YELLOW);
		secondaryFont.draw(batch, "Top Survival Local", -new GlyphLayout(secondaryFont, "Top Survival Local").width / 2, 336 * Assets.yRatio);
		
		secondaryFont.getData().setScale(0.6f * Assets.xRatio);
		secondaryFont.draw(batch, "USER", -150f * Assets.xRatio, 286 * Assets.yRatio);
		secondaryFont.draw(batch, "SCORE", 75f * Assets.xRatio, 286 * Assets.yRatio);
		secondaryFont.setColor(Color.WHITE);
		
		secondaryFont.getData().setScale(0.5f * Assets.xRatio);
		// Each rank is drawn only when its score is nonzero. An empty first rank instead shows the
		// no-scores message at the second row's height and scale 0.6, then restores 0.5 for the
		// remaining rows.
		if(topS1 != 0) {
			secondaryFont.draw(batch, "" + topS1, 75f * Assets.xRatio, 246 * Assets.yRatio);
			secondaryFont.draw(batch, "1* " + prefs.getString("topUser1"), -182f * Assets.xRatio, 246 * Assets.yRatio);
		}
		else {
			secondaryFont.getData().setScale(0.6f * Assets.xRatio);
			secondaryFont.draw(batch, "No scores here", -new GlyphLayout(secondaryFont, "No scores here").width / 2, 216 * Assets.yRatio);
			secondaryFont.getData().setScale(0.5f * Assets.xRatio);
		}
		if(topS2 != 0) {
			secondaryFont.draw(batch, "" + topS2, 75f * Assets.xRatio, 216 * Assets.yRatio);
			secondaryFont.draw(batch, "2* " + prefs.getString("topUser2"), -186f * Assets.xRatio, 216 * Assets.yRatio);
		}
		if(topS3 != 0) {
			secondaryFont.draw(batch, "" + topS3, 75f * Assets.xRatio, 186 * Assets.yRatio);
			secondaryFont.draw(batch, "3* " + prefs.getString("topUser3"), -186f * Assets.xRatio, 186 * Assets.yRatio);
		}
		if(topS4 != 0) {
			secondaryFont.draw(batch, "" + topS4, 75f * Assets.xRatio, 156 * Assets.yRatio);
			secondaryFont.draw(batch, "4* " + prefs.getString("topUser4"), -186f * Assets.xRatio, 156 * Assets.yRatio);
		}
		if(topS5 != 0) {
			secondaryFont.draw(batch, "" + topS5, 75f * Assets.xRatio, 126 * Assets.yRatio);
			secondaryFont.draw(batch, "5* " + prefs.getString("topUser5"), -186f * Assets.xRatio, 126 * Assets.yRatio);
		}
	}
	
	@Override
	public void renderScreen() {
		//render background
		batch.draw(Assets.menuBackground, Assets.xRatio * -240, -400 * Assets.yRatio, Assets.menuBackground.getRegionWidth() * Assets.xAssetRatio, Assets.menuBackground.getRegionHeight() * Assets.yAssetRatio);
		renderBubbles();
		
		batch.draw(Assets.countdownScreen, Assets.xRatio * -240, -280 * Assets.yRatio, Assets.countdownScreen.getRegionWidth() * Assets.xAssetRatio, Assets.countdownScreen.getRegionHeight() * Assets.yAssetRatio);
		// Two panel backgrounds, the lower one behind the online list and the upper one behind the
		// local list.
		batch.draw(Assets.countdownScreen, Assets.xRatio * -240, 50 * Assets.yRatio, Assets.countdownScreen.getRegionWidth() * Assets.xAssetRatio, Assets.countdownScreen.getRegionHeight() * Assets.yAssetRatio);
		
		for(MenuButton btn : buttons) {
			// Buttons flagged as social are skipped.
			if(!btn.isSocial) btn.render(batch, secondaryFont);
		}
		
		// printOnlineTopScore refreshes the topS fields that printLocalTopScore reads, so within a
		// frame the local table shows the values read on the frame before.
		printLocalTopScore();
		printOnlineTopScore();
	}

}
