/*
 * Bar that slides up 40 pixels over its first 40 renders (time 180 to 141), holds, then slides
 * back down while time is below 40.
 */
package com.dalberia.bobble.ui.elements;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalberia.bobble.Assets;

/**
 * Notificacion que desliza a traves de la pantalla
 *
 */
public class SlideNotification {
	
	public int time = 180;
	private float y = 0;
	public String text;
	
	public SlideNotification(String text){
		this.text = text;
	}
	
	public void render(SpriteBatch batch, BitmapFont font){
		font.setColor(1, 1, 1,1);
		batch.draw(Assets.notificationBar, 0, this.y  );
		float x = -new GlyphLayout(font, this.text).width/2;
		
		font.draw(batch,this.text,x,this.y+23);

		if(time > 140){
			this.y+=1;
		}else if(time < 40){
			this.y-=1;
		}
		this.time--;
	}
}
