package com.dalberia.bobble.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.utils.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * It contain functions to draw the Game Over screen
 */
public class GameOverScreen {

    /**
     * The list of the buttons to display on the Game Over screen.
     */
    public static List<MenuButton> loseButtons = new ArrayList<MenuButton>();

    /**
     * The game from which the Game Over screen will be displayed.
     */
    public GameScreen game;

    /**
     * GameOverScreen constructor. Set the game screen in which the screen will be displayed and load the buttons.
     *
     * @param game The game from which the Game Over screen will be displayed
     */
    public GameOverScreen(GameScreen game) {
        this.game = game;
        loadButtons();
    }

    /**
     * Draw the Game Over context. When scale is set only the scaled background is drawn, otherwise the
     * full-size background and the buttons are drawn.
     *
     * @param spriteBatch The batch used for the render process
     * @param font        The font whose color is set to white
     * @param font_stroke The font used to render the buttons
     * @param scale       true to draw only the scaled background, false to draw the full screen with buttons
     */
    public void render(SpriteBatch spriteBatch, BitmapFont font, BitmapFont font_stroke, boolean scale) {

        // With scale set, only a fixed 162 by 90 background is drawn at a different offset, with
        // no buttons, so nothing can be clicked in that mode.
        if (scale) {
            spriteBatch.draw(Assets.gameOverScreen, Assets.xRatio * -210, Assets.yRatio * -310, Assets.xAssetRatio * 162, Assets.yAssetRatio * 90);
        } else {
            spriteBatch.draw(Assets.gameOverScreen, Assets.xRatio * -240, Assets.yRatio * -100,
                    Assets.xAssetRatio * Assets.gameOverScreen.getRegionWidth(),
                    Assets.yAssetRatio * Assets.gameOverScreen.getRegionHeight());
            // Button text is scaled to 60% of the horizontal screen ratio.
            font_stroke.getData().setScale(0.6f * Assets.xRatio);
            font.setColor(Color.WHITE);

            for (MenuButton b : loseButtons)
                b.render(spriteBatch, font_stroke);
        }
    }

    /**
     * It allows to load the Game Over buttons on the screen. It can be by example "Play again", "Menu".
     */
    private void loadButtons() {
        // loseButtons is static, so a second GameOverScreen finds the list already filled and
        // keeps the buttons chosen for the earlier game; call reset() to rebuild them for the
        // current mode and lives.
        if (loseButtons.size() == 0) {
            // Only the first button varies: multiplayer gets "PLAY AGAIN", a player with more than
            // one life left gets "RETRY", and otherwise survival gets "SHARE" and the standard
            // mode "ASK FRIENDS". All of them use action id 1.
            if (game.multiplayer)
                loseButtons.add(new MenuButton(-140, 35, 280, 67, "PLAY AGAIN", 1, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));
            else if ((!game.isSurvival && Settings.life > 1) || ((game.isSurvival && game.survivalLifes > 1)))
                loseButtons.add(new MenuButton(-140, 35, 280, 67, "RETRY", 1, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));
            else if (game.isSurvival)
                loseButtons.add(new MenuButton(-140, 35, 280, 67, "SHARE", 1, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));
            else
                loseButtons.add(new MenuButton(-140, 35, 280, 67, "ASK FRIENDS", 1, Assets.levelMenuButton, Assets.levelMenuHoverButton,-140));

            // The second button is always "MENU" with action id 2, placed 90 units below the first
            // (35 down to -55).
            loseButtons.add(new MenuButton(-140, -55, 280, 67, "MENU", 2, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));
        }
    }

    /**
     * It allows to reset the Game Over context, removing the buttons and loading them again.
     */
    public void reset() {
        // Clearing first is required because loadButtons does nothing while the list is non-empty.
        loseButtons.clear();
        loadButtons();
    }
}
