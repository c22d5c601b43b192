/*
 * A notification bar drawn at a fixed screen position with its text centred on it; each render
 * call lowers time by one and fades the text near the end, and NotificationManager drops it once
 * time reaches zero. Fade example: when time falls to 12, 10, 8, 6, 4, 2 and 0, alpha drops by 0.1
 * each time, from 1 to about 0.3.
 */
package com.dalberia.bobble.ui.elements;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalberia.bobble.Assets;

public class Notification {
	
	protected float alpha = 1f;
	protected float x,y,size;
	public int time;
	protected String text;
	public boolean changingColor;
	
	public Notification(float x, float y, float size, int time,String text, boolean changingColor){
		this.x = x;
		this.y = y;
		this.size = size;
		this.time = time;
		this.text = text;
		this.changingColor = changingColor;
	}
	
	public void render(SpriteBatch batch, BitmapFont font){
		batch.draw(Assets.notificationBar, -240*Assets.xRatio, 0,  Assets.notificationBar.getRegionWidth()*Assets.xAssetRatio,  Assets.notificationBar.getRegionHeight()*Assets.yAssetRatio);
		// With changingColor set, the text is black whenever time is a multiple of 4 and white
		// otherwise, so it flickers.
		if(this.changingColor && this.time%4 == 0){  //If must change color, every 4th tick
			font.setColor(0, 0, 0,this.alpha);
		}else{
			font.setColor(1, 1, 1,this.alpha);
		}
		// The part before the semicolon is drawn large at height 70, and the part after it smaller
		// at height 36.
		if(this.text.contains(";")){ //If text has ;, make 2 lines.
			font.getData().setScale(0.7f*Assets.xRatio);
			String[] words = this.text.split(";");
			font.draw(batch,words[0],-new GlyphLayout(font, words[0]).width/2,70*Assets.yRatio-new GlyphLayout(font, words[0]).height/2);
			font.getData().setScale(0.4f*Assets.xRatio);
			font.draw(batch,words[1],-new GlyphLayout(font, words[1]).width/2,36*Assets.yRatio-new GlyphLayout(font, words[0]).height/2);
		}else{ //If not, just center text
			font.getData().setScale(0.7f*Assets.xRatio);
			font.draw(batch,this.text,-new GlyphLayout(font, this.text).width/2,58*Assets.yRatio-new GlyphLayout(font, this.text).height/2);
		}
		this.time--;
		if(this.time <= 12 && this.time%2 == 0){
			this.alpha -= 0.1f;
		}
	}

}
