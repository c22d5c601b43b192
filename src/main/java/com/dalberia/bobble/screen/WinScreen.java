/*
 * Draws the end-of-round panel on top of a GameScreen, either as a small scaled image or as the
 * full panel with buttons and scores. Its buttons sit in a static list shared by every WinScreen
 * and are filled only while that list is empty. The layout depends on the game's multiplayer and
 * isSurvival flags and on whether a next level exists. reset clears and rebuilds that list for the
 * game's current mode and clears highscore.
 */
package com.dalberia.bobble.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.utils.Settings;

import java.util.ArrayList;
import java.util.List;

public class WinScreen {
	
	/**
	 * Static, so all instances share one list. A second WinScreen keeps the first one's layout
	 * unless reset is called.
	 */
	public static List<MenuButton> winButtons = new ArrayList<MenuButton>();

	
	public boolean highscore = false;
	public GameScreen game;
	public WinScreen(GameScreen game){
		this.game = game;
		loadButtons();
	}
	
	private void loadButtons() {
		// Skips building when the shared list already holds buttons, which is why reset must clear
		// it first.
		if(winButtons.size() == 0){
			
			if(game.multiplayer){
				winButtons.add(new MenuButton(-140,-40,280,67,"PLAY AGAIN",1,Assets.levelMenuButton,Assets.levelMenuHoverButton,-140));
			}else{
				// NEXT LEVEL is added only below the last level; survival places it lower than the
				// normal single-player layout.
				if(game.lev < Settings.levels){
					if(game.isSurvival)
						winButtons.add(new MenuButton(-140,-170,280,67,"NEXT LEVEL",1,Assets.levelMenuButton,Assets.levelMenuHoverButton,-140));
					else
						winButtons.add(new MenuButton(-140,-110,280,67,"NEXT LEVEL",1,Assets.levelMenuButton,Assets.levelMenuHoverButton,-140));
				}
			}
			
			if(game.isSurvival){
				winButtons.add(new MenuButton(-140,60,280,111,"",3,Assets.shareFacebookButton,Assets.shareFacebookButton,-140));
				winButtons.add(new MenuButton(-140,-250,280,67,"MENU",2,Assets.levelMenuButton,Assets.levelMenuHoverButton,-140));
			}else if(!game.multiplayer){
				winButtons.add(new MenuButton(-140,50,280,111,"",3,Assets.shareFacebookButton,Assets.shareFacebookButton,-140));
				winButtons.add(new MenuButton(-140,-270,280,67,"MENU",2,Assets.levelMenuButton,Assets.levelMenuHoverButton,-140));
				winButtons.add(new MenuButton(-140,-190,280,67,"RETRY",4,Assets.levelMenuButton,Assets.levelMenuHoverButton,-140));
			}else{
				// This branch runs only when isSurvival is false and multiplayer is true, so the
				// inner test adds the MENU button at -190.
				winButtons.add(new MenuButton(-140,50,280,111,"",3,Assets.shareFacebookButton,Assets.levelMenuHoverButton,-140));
				if(!game.multiplayer)
					winButtons.add(new MenuButton(-140,-200,280,67,"MENU",2,Assets.levelMenuButton,Assets.levelMenuHoverButton,-140));
				else
					winButtons.add(new MenuButton(-140,-190,280,67,"MENU",2,Assets.levelMenuButton,Assets.levelMenuHoverButton,-140));
			}
			
		}
	}
	
	public void reset(){
		winButtons.clear();
		this.loadButtons();
		this.highscore = false;
	}
	
	public void render(SpriteBatch batch,BitmapFont font,BitmapFont font_stroke,boolean scale)
	{
		// The scaled form draws only the panel image at a fixed 162 by 90 asset size, with no
		// buttons or text.
		if(scale)
			batch.draw(Assets.winScreen,Assets.xRatio*-210,Assets.yRatio*-310,Assets.xAssetRatio*162,Assets.yAssetRatio*90);
		else{
			batch.draw(Assets.winScreen,Assets.xRatio*-240,Assets.yRatio*-300,Assets.xAssetRatio*Assets.winScreen.getRegionWidth(),Assets.yAssetRatio*Assets.winScreen.getRegionHeight());
			
			font_stroke.getData().setScale(0.6f * Assets.xRatio);
			font.setColor(Color.WHITE);
			
			//Draw win buttons
			for(MenuButton b: winButtons)
				b.render(batch,font_stroke);
			
			font.setColor(Color.WHITE);


			
			//Draw scores
			//Total Score
			if(!game.isSurvival){
				if(!game.multiplayer)
					font.draw(batch,"TOTAL SCORE",-new GlyphLayout(font, "TOTAL SCORE").width/2,30*Assets.yRatio);
			}else{
				font.draw(batch,"TOTAL SCORE",-new GlyphLayout(font, "TOTAL SCORE").width/2,-25*Assets.yRatio);
				
				
				//Level Score
				font.draw(batch,"LEVEL SCORE",-new GlyphLayout(font, "LEVEL SCORE").width/2,45*Assets.yRatio);
			}
			font.getData().setScale(1.1f*Assets.xRatio);
			font.setColor(Color.YELLOW);
			// In survival, the level score is drawn smaller above the total. The total adds the
			// running totalPoint to the local player's level points, so 1000 and 250 show 1250.
			if(game.isSurvival){
				font.getData().setScale(0.9f * Assets.xRatio);
				font.draw(batch, ""+game.level[game.localId].totPoints,-new GlyphLayout(font, ""+game.level[game.localId].totPoints).width/2,20 * Assets.yRatio);
				font.getData().setScale(1.1f*Assets.xRatio);
				font.draw(batch, ""+(game.totalPoint + game.level[game.localId].totPoints),-new GlyphLayout(font, ""+(game.totalPoint + game.level[game.localId].totPoints)).width/2,-55*Assets.yRatio);
			}else if(!game.multiplayer){
				font.draw(batch, ""+(game.totalPoint + game.level[game.localId].totPoints),-new GlyphLayout(font, ""+(game.totalPoint + game.level[game.localId].totPoints)).width/2,0*Assets.yRatio);
			}
			// The record icon appears only in normal single-player when highscore has been set by
			// the caller; reset clears it.
			if(this.highscore && !game.isSurvival && !game.multiplayer)
				batch.draw(Assets.recordIcon,100*Assets.xRatio,-30*Assets.yRatio,Assets.xAssetRatio*Assets.recordIcon.getRegionWidth(),Assets.yAssetRatio*Assets.recordIcon.getRegionHeight());
		}
		
	}
}
