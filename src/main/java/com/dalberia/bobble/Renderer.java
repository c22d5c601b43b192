/*
 * Each call to render handles one level index: the local index gets the full board and any other
 * index gets the miniature. renderBoard makes one batch pass under three projections in turn.
 * First the shaken board camera draws the stage, the closed ceiling rows, the entities and the
 * bolt flash. Then the steady board camera draws the top HUD. Last, the centre-origin hudCamera
 * draws the countdown, the pause, win or lose overlay and the notifications. camera is static and
 * shared with Controls.unproject, so touches can only be mapped after a Renderer has been built.
 */
package com.dalberia.bobble;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalberia.bobble.input.Controls;
import com.dalberia.bobble.level.Level;
import com.dalberia.bobble.screen.GameOverScreen;
import com.dalberia.bobble.screen.GameScreen;
import com.dalberia.bobble.screen.PauseScreen;
import com.dalberia.bobble.screen.WinScreen;

/**
 * Draws a GameScreen: the local board full size with its HUD and overlays, the opponent's board
 * small. The board uses the bottom-left origin camera, the overlays a centre-origin one.
 */
public class Renderer {
	
	/**
	 * Each new Renderer replaces this camera. renderBoard sets x back to the centre after the
	 * shake, so touch mapping never sees the shaken view.
	 */
	public static OrthographicCamera camera;
	/**
	 * Frames left to draw the bolt flash.
	 */
	public static int renderBolt = 0;
	
	/**
	 * Built once per renderer; each frame draws at most one of these, chosen by the game flags for
	 * the full board or by the level's flags for the miniature.
	 */
	public WinScreen winScreen;
	public GameOverScreen gameOverScreen;
	public PauseScreen pauseScreen;
	
	private GameScreen game;
	private SpriteBatch batch = new SpriteBatch();
	/**
	 * Its position stays at the origin, so (0, 0) is the screen centre; one update in the
	 * constructor is enough because it never moves.
	 */
	private OrthographicCamera hudCamera = new OrthographicCamera(Assets.width, Assets.height);
	private BitmapFont font = new BitmapFont();
	private BitmapFont fontStroke = new BitmapFont();
	
	public Renderer(GameScreen game) {
		this.game = game;
		camera = new OrthographicCamera(Assets.width, Assets.height);
		// Centring puts 0, 0 at the bottom-left corner, matching the board coordinates the
		// entities use.
		camera.position.set(Assets.width / 2, Assets.height / 2, 0);
		hudCamera.update();
		winScreen = new WinScreen(game);
		gameOverScreen = new GameOverScreen(game);
		pauseScreen = new PauseScreen(game);
	}
	
	public void render(int levelId) {
		Level level = game.level[levelId];
		if(levelId == game.localId)
			renderBoard(level);
		else
			renderMiniBoard(level);
	}
	
	private void renderBoard(Level level) {
		// The board shakes for the second before the ceiling drops.
		float shake = level.shakeTime > 0 ? (level.shakeTime % 4 < 2 ? 3 : -3) * Assets.xRatio : 0;
		camera.position.x = Assets.width / 2 + shake;
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		batch.draw(Assets.stage, 0, 0, Assets.stage.getRegionWidth() * Assets.xAssetRatio, Assets.stage.getRegionHeight() * Assets.yAssetRatio);
		// Each closed row is 54 high and hangs down from 750: row 0 sits at 696 and row 1 at 642.
		// The 56-high image overlaps the next row by 2, and the lowest row uses the final-edge
		// image. firstRow 0 draws nothing.
		for(int row = 0; row < level.firstRow; row++)
			batch.draw(row == level.firstRow - 1 ? Assets.closeFinalStage : Assets.closeStage, 16 * Assets.xRatio, (750 - (row + 1) * 54) * Assets.yRatio, 448 * Assets.xRatio, 56 * Assets.yRatio);
		level.renderEntities(batch, false);
		// Counted down once per drawn frame. It is static, so any code can set it without a
		// renderer reference.
		if(renderBolt > 0) {
			batch.draw(Assets.bolt, 0, 0, Assets.width, Assets.height);
			renderBolt--;
		}
		// Recentres before the HUD so the text and the button do not shake.
		camera.position.x = Assets.width / 2;
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		font.getData().setScale(Assets.xRatio);
		font.setColor(Color.WHITE);
		// Clamped so a negative time shows as 0.
		font.draw(batch, "TIME " + Math.max(GameScreen.time, 0), 12 * Assets.xRatio, 795 * Assets.yRatio);
		font.draw(batch, "SCORE " + level.points, 150 * Assets.xRatio, 795 * Assets.yRatio);
		if(game.isSurvival) {
			font.draw(batch, "TOTAL " + game.totalPoint, 12 * Assets.xRatio, 775 * Assets.yRatio);
			for(int i = 0; i < game.survivalLifes; i++)
				batch.draw(Assets.lifeSurvivalHeart, (150 + i * 24) * Assets.xRatio, 758 * Assets.yRatio, 20 * Assets.xRatio, 20 * Assets.yRatio);
		}
		if(game.multiplayer)
			font.draw(batch, "YOU " + game.lpScore + " - " + game.vsScore + " " + game.vsUsername, 12 * Assets.xRatio, 775 * Assets.yRatio);
		// Placed at Controls.button, so the drawn button and the touch test share one rectangle.
		batch.draw(game.multiplayer ? Assets.exitButton : Assets.pauseButton, Controls.button.x * Assets.xRatio, Controls.button.y * Assets.yRatio, Controls.button.width * Assets.xRatio, Controls.button.height * Assets.yRatio);
		
		batch.setProjectionMatrix(hudCamera.combined);
		// A negative ticksTime means the pre-game countdown is running.
		if(GameScreen.ticksTime < 0) {
			batch.draw(Assets.countdownScreen, -240 * Assets.xRatio, -Assets.countdownScreen.getRegionHeight() * Assets.yAssetRatio / 2, Assets.countdownScreen.getRegionWidth() * Assets.xAssetRatio, Assets.countdownScreen.getRegionHeight() * Assets.yAssetRatio);
			// Integer division shows the whole seconds left, plus one: ticksTime -61 gives 61 / 60
			// + 1 = 2, and -59 gives 0 + 1 = 1.
			String count = "" + (-GameScreen.ticksTime / 60 + 1);
			font.getData().setScale(4 * Assets.xRatio);
			// Measured at the 4x scale so the number is centred on the screen origin.
			GlyphLayout layout = new GlyphLayout(font, count);
			font.draw(batch, count, -layout.width / 2, layout.height / 2);
			font.getData().setScale(Assets.xRatio);
		}
		// pause is also set on a win or a loss; win is checked before lose, and the pause menu is
		// the fallback.
		if(GameScreen.pause) {
			if(GameScreen.win)
				winScreen.render(batch, font, fontStroke, false);
			else if(GameScreen.lose)
				gameOverScreen.render(batch, font, fontStroke, false);
			else
				pauseScreen.render(batch, font, fontStroke, false);
		}
		// Restores the base scale, whatever the overlay left, so notifications always draw the
		// same size.
		font.getData().setScale(Assets.xRatio);
		game.notificationManager.render(batch, font);
		batch.end();
	}
	
	/**
	 * No shake and no HUD here. The stage is offset to 30, 25, and renderEntities is told to scale
	 * down.
	 */
	private void renderMiniBoard(Level level) {
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		batch.draw(Assets.miniStage, 30 * Assets.xRatio, 25 * Assets.yRatio, Assets.miniStage.getRegionWidth() * Assets.xAssetRatio, Assets.miniStage.getRegionHeight() * Assets.yAssetRatio);
		level.renderEntities(batch, true);
		batch.setProjectionMatrix(hudCamera.combined);
		// Uses this level's own win and lose flags, not the global GameScreen ones, so each
		// opponent board shows its own result.
		if(level.win)
			winScreen.render(batch, font, fontStroke, true);
		else if(level.lose)
			gameOverScreen.render(batch, font, fontStroke, true);
		batch.end();
	}
}
