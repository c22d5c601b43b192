/*
 * A bomb bubble that, once snapped into the grid, knocks loose its occupied hex neighbours and
 * itself. Each affected bubble is set falling and its cell in level.bubbles is emptied.
 */
package com.dalberia.bobble.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dalberia.bobble.Renderer;
import com.dalberia.bobble.level.Level;
import com.dalberia.bobble.screen.GameScreen;

public class BombBubble extends Bubble {

    public BombBubble(float x, float y, TextureRegion img, GameScreen.color color) {
        super(x, y, img, color);
    }

    /**
     * Runs from Bubble.tick right after setPosition, so row and col are already set and
     * level.checked still holds the placement flood fill. isValid skips those bubbles and any cell
     * outside rows firstRow..11 or columns 0..12.
     */
    @Override
    protected void collide(Level level) {
        if (isValid(level, row-1, col - 1)) {
            level.bubbles[row-1][col - 1].setFalling(true);
            level.bubbles[row-1][col - 1] = null;
        }
        if (isValid(level, row-1, col + 1)) {
            level.bubbles[row-1][col + 1].setFalling(true);
            level.bubbles[row-1][col + 1] = null;
        }
        if (isValid(level, row, col - 2)) {
            level.bubbles[row][col - 2].setFalling(true);
            level.bubbles[row][col - 2] = null;
        }
        if (isValid(level, row, col + 2)) {
            level.bubbles[row][col + 2].setFalling(true);
            level.bubbles[row][col + 2] = null;
        }
        if (isValid(level, row+1, col - 1)) {
            level.bubbles[row+1][col - 1].setFalling(true);
            level.bubbles[row+1][col - 1] = null;
        }
        if (isValid(level, row+1, col + 1)) {
            level.bubbles[row+1][col + 1].setFalling(true);
            level.bubbles[row+1][col + 1] = null;
        }
        // The bomb drops together with its neighbours, and its own cell is cleared so the grid no
        // longer holds it.
        setFalling(true);

        level.bubbles[row][col] = null;
        // Raises the same grid-changed flag setPosition sets after a pop, and sets
        // Renderer.renderBolt.
        level.toUpdateBubbles = 1;
        Renderer.renderBolt = 6;
    }
}
