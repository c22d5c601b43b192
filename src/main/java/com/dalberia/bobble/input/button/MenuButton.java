package com.dalberia.bobble.input.button;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;

/**
 * A button in the 480x800 centre-origin menu space, drawn times Assets.xRatio / yRatio. img is what
 * is drawn now: def normally, hover while pressed.
 */
public class MenuButton {
	
	public int id;
	public String text;
	public TextureRegion img, def, hover;
	public float x, y;
	public Rectangle bounds;
	public boolean isSocial = false;
	private TextureRegion icon;
	private float textScale = 0;
	
	/**
	 * x0 is the x the button rests at; every caller passes x again.
	 */
	public MenuButton(float x, float y, float width, float height, String text, int id, TextureRegion def, TextureRegion hover, float x0) {
		this.x = x;
		this.y = y;
		// Touches test bounds, and drawing uses x and y; they only agree because both start from
		// the same x and y.
		this.bounds = new Rectangle(x, y, width, height);
		this.text = text;
		this.id = id;
		this.def = def;
		this.hover = hover;
		this.img = def;
	}
	
	public MenuButton(float x, float y, float width, float height, String text, int id, TextureRegion def, TextureRegion hover, float x0, TextureRegion icon) {
		this(x, y, width, height, text, id, def, hover, x0);
		this.icon = icon;
	}
	
	public MenuButton(float x, float y, float width, float height, String text, int id, TextureRegion def, TextureRegion hover, float x0, TextureRegion icon, boolean isSocial) {
		this(x, y, width, height, text, id, def, hover, x0, icon);
		this.isSocial = isSocial;
	}
	
	public MenuButton(float x, float y, float width, float height, String text, int id, TextureRegion def, TextureRegion hover, float x0, float textScale) {
		this(x, y, width, height, text, id, def, hover, x0);
		this.textScale = textScale;
	}
	
	public boolean isPressed(Vector3 tp) {
		return bounds.contains(tp.x, tp.y);
	}
	
	/**
	 * Draws the image, the icon at the left, and the text centred in the rest of the button with
	 * the font as the caller set it; a ';' splits the text into two lines.
	 */
	public void render(SpriteBatch batch, BitmapFont font) {
		if(img != null)
			batch.draw(img, x * Assets.xRatio, y * Assets.yRatio, bounds.width * Assets.xRatio, bounds.height * Assets.yRatio);
		float textX = x;
		if(icon != null) {
			// The icon is a square 3/4 of the height, inset by 1/8: height 64 gives a 48 square at
			// x + 8, y + 8.
			float side = bounds.height * 0.75f;
			batch.draw(icon, (x + bounds.height / 8) * Assets.xRatio, (y + bounds.height / 8) * Assets.yRatio, side * Assets.xRatio, side * Assets.yRatio);
			// The text then centres in what is left right of a square as wide as the button is
			// high.
			textX += bounds.height;
		}
		if(text == null || text.length() == 0)
			return;
		// The caller's scale is restored at the end. The empty-text return above never changes it.
		float oldScaleX = font.getData().scaleX, oldScaleY = font.getData().scaleY;
		// A textScale of 0 keeps the caller's scale.
		if(textScale != 0)
			font.getData().setScale(textScale * Assets.xRatio);
		// Example: x 0, width 200, height 40 with an icon gives textX 40 and a centre at 120.
		float centreX = (textX + (x + bounds.width - textX) / 2) * Assets.xRatio;
		float centreY = (y + bounds.height / 2) * Assets.yRatio;
		String[] lines = text.split(";");
		// Only the first two parts are drawn; text after a second ';' is dropped.
		if(lines.length > 1) {
			GlyphLayout first = new GlyphLayout(font, lines[0]);
			GlyphLayout second = new GlyphLayout(font, lines[1]);
			// The lines sit 2 units above and below the centre; those units are not scaled by the
			// ratios.
			font.draw(batch, lines[0], centreX - first.width / 2, centreY + first.height + 2);
			font.draw(batch, lines[1], centreX - second.width / 2, centreY - 2);
		} else {
			GlyphLayout layout = new GlyphLayout(font, text);
			font.draw(batch, text, centreX - layout.width / 2, centreY + layout.height / 2);
		}
		font.getData().setScale(oldScaleX, oldScaleY);
	}
}
