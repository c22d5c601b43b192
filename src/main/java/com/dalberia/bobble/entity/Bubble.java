/*
 * Models one bubble through its life: flying as a shot, snapping into the hex grid, and falling
 * after a pop. Each tick moves a shot by its velocity and bounces it off the side walls. When the
 * shot reaches the ceiling or comes within 54 px of another bubble, tick calls setPosition and
 * then collide, which subclasses override. setPosition writes the bubble into level.bubbles,
 * flood-fills its same-coloured group through exp and pops groups of three or more. Level.checked
 * is the visited set shared by these fills and by reachFirstRow, so both entry points clear it
 * first.
 */
package com.dalberia.bobble.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.level.Level;
import com.dalberia.bobble.screen.GameScreen;
import com.dalberia.bobble.utils.Settings;

import java.io.Serializable;
import java.util.ArrayList;

public class Bubble extends Entity implements Serializable{
    public TextureRegion img;
    public GameScreen.color color;
    public double angle;
    /**
     * Indices into level.bubbles, meaningful only after setPosition has run.
     */
    public int row, col;
    /**
     * positionSetted turns true once the bubble is snapped into the grid; falling marks a bubble
     * dropping away under gravity.
     */
    public boolean isNext, positionSetted = false, falling = false;
    /**
     * Written in the even-row branches of setPosition as 32 px per column and 64 px per row down
     * from 768. For example, tcol 4 and trow 2 give 128 and 640.
     */
    public float collX, collY;

    public Bubble(float x, float y, TextureRegion img, GameScreen.color color) {
        super(x, y);
        // 64 px sprite; the contact test in tick uses its centre at +32 on each axis.
        width = 64;
        height = 64;
        this.img = img;
        this.color = color;
    }

    @Override
    public void tick(Level level) {

        // A flying shot or a falling bubble advances by its velocity; a placed bubble stays still.
        if (!positionSetted || falling) {
            x += velocity.x;
            y += velocity.y;
        }

        if (falling) {
            // Gravity of 0.8 per tick on a y axis that grows upward. setFalling starts it at +10,
            // so the bubble rises for about 12 ticks and is flagged for removal once below y 0.
            velocity.y -= 0.8f;
            if (y < 0) {
                toRemove = true;
            }
        } else {
            // The ceiling drops 54 px per row as firstRow grows. For example, firstRow 2 puts it
            // at 642, so a 64 px bubble is clamped to y 578 and snapped.
            if (y + height > 750 - level.firstRow * 54) {
                y = 750 - height - level.firstRow * 54;
                setPosition(level);
                collide(level);
            } else if (x < 0) {
                velocity.x = -velocity.x;
            } else if (x + width > 448) {
                velocity.x = -velocity.x;
            }

            // Set by the ceiling snap above, which ends the shot for this tick.
            if (positionSetted) {
                return;
            }

            ArrayList<Bubble> collBubbles = level.getCollisionBubbles(this);

            for(Bubble b : collBubbles) {

                // Only the candidates returned by Level are tested, and a centre distance under 54
                // px counts as contact. For example, centres 30 px apart across and 45 px apart up
                // give about 54.08, which is no hit yet.
                if (Math.sqrt((x+32 - (b.x+32))*(x+32 - (b.x+32)) + (y+32 - (b.y+32))*(y+32 - (b.y+32))) < 54) {
                    setPosition(level);
                    collide(level);
                    return;
                }
            }
        }
    }

    protected void collide(Level level) {

    }

    /**
     * Turns the pixel position into a grid cell and moves it to a free cell of the right column
     * parity. It then stores the bubble in level.bubbles, pops any same-coloured group of three or
     * more and tests for a loss.
     */
    private void setPosition(Level level) {

        // The row comes from the distance below 750 in 54 px steps and the column from x in 32 px
        // half-steps. For example, y 600 and x 100 give trow (750-632)/54 = 2 and tcol 116/32 = 3.
        int trow = (int) (750 - (y+32)) / 54;
        int tcol = (int) (x + 16) / 32;

        // Columns alternate by row: rows with the same parity as firstRow use even columns and the
        // others use odd ones. The four branches differ only in that parity and in the flag passed
        // to Level, which is true in the even-column case.
        if (level.firstRow % 2 == 0) {

            if (trow % 2 == 0) {
                // row Pari

                if (tcol % 2 != 0) {
                    // col dispari

                    float colSx = level.getColX(tcol - 1, true);
                    float colDx = level.getColX(tcol + 1, true);

                    // A column of the wrong parity moves to a free neighbour. When both are free,
                    // the nearer wins, judged by x against the two candidate column positions.
                    // When neither is free, the cell below is tried instead.
                    if (level.isNull(trow, tcol + 1, true, true) && level.isNull(trow, tcol - 1, true, true)) {

                        if (x - colSx > colDx - x) {
                            tcol++;
                        } else {
                            tcol--;
                        }

                    } else if (level.isNull(trow, tcol + 1, true, true)) {

                        tcol++;

                    } else if (level.isNull(trow, tcol - 1, true, true)) {

                        tcol--;

                    } else if (level.isNull(trow + 1, tcol, true, true)) {

                        trow++;

                    }
                }

                // getValidCol settles the column. If that cell is still taken, the bubble drops
                // diagonally to the next row, trying right first and then left.
                tcol = level.getValidCol(tcol, true);
                if (!level.isNull(trow, tcol, true, true)) {

                    if (level.isNull(trow + 1, tcol + 1, true, true)) {
                        tcol++;
                        trow++;
                    } else if (level.isNull(trow + 1, tcol - 1, true, true)) {
                        tcol--;
                        trow++;
                    }

                }

                // Snaps the pixel position to the cell's stored coordinates so the bubble sits
                // exactly on the grid.
                x = level.xCols[tcol];
                y = 750 - level.yRows[trow];

                collX = tcol * 32;
                collY = 768 - trow * 64;

                this.row = trow;
                this.col = tcol;

                // The grid now holds this bubble, and positionSetted stops tick from moving it
                // again.
                level.bubbles[trow][tcol] = this;
                positionSetted = true;
            } else {
                // row dispari

                if (tcol % 2 == 0) {
                    // col pari

                    float colSx = level.getColX(tcol - 1, false);
                    float colDx = level.getColX(tcol + 1, false);

                    if (level.isNull(trow, tcol + 1, true, false) && level.isNull(trow, tcol - 1, true, false)) {

                        if (x - colSx > colDx - x) {
                            tcol++;
                        } else {
                            tcol--;
                        }

                    } else if (level.isNull(trow, tcol + 1, true, false)) {

                        tcol++;

                    } else if (level.isNull(trow, tcol - 1, true, false)) {

                        tcol--;

                    } else if (level.isNull(trow + 1, tcol, true, false)) {

                        trow++;

                    }
                }

                tcol = level.getValidCol(tcol, false);
                if (!level.isNull(trow, tcol, true, false)) {

                    if (level.isNull(trow + 1, tcol + 1, true, false)) {
                        tcol++;
                        trow++;
                    } else if (level.isNull(trow + 1, tcol - 1, true, false)) {
                        tcol--;
                        trow++;
                    }

                }

                x = level.xCols[tcol];
                y = 750 - level.yRows[trow];

                this.row = trow;
                this.col = tcol;

                level.bubbles[trow][tcol] = this;
                positionSetted = true;
            }
        } else {

                // Same steps as the branch above, with column parities swapped because firstRow is
                // odd.
                if (trow % 2 == 0) {
                    // row Pari

                    if (tcol % 2 == 0) {
                        // col pari

                        float colSx = level.getColX(tcol - 1, false);
                        float colDx = level.getColX(tcol + 1, false);

                        if (level.isNull(trow, tcol + 1, true, false) && level.isNull(trow, tcol - 1, true, false)) {

                            if (x - colSx > colDx - x) {
                                tcol++;
                            } else {
                                tcol--;
                            }
                        } else if (level.isNull(trow, tcol + 1, true, false)) {

                            tcol++;

                        } else if (level.isNull(trow, tcol - 1, true, false)) {

                            tcol--;

                        } else if (level.isNull(trow + 1, tcol, true, false)) {

                            trow++;

                        }
                    }

                    tcol = level.getValidCol(tcol, false);
                    if (!level.isNull(trow, tcol, true, false)) {

                        if (level.isNull(trow + 1, tcol + 1, true, false)) {
                            tcol++;
                            trow++;
                        } else if (level.isNull(trow + 1, tcol - 1, true, false)) {
                            tcol--;
                            trow++;
                        }

                    }

                    x = level.xCols[tcol];
                    y = 750 - level.yRows[trow];

                    collX = tcol * 32;
                    collY = 768 - trow * 64;

                    this.row = trow;
                    this.col = tcol;

                    level.bubbles[trow][tcol] = this;
                    positionSetted = true;
                } else {
                    // row dispari

                    if (tcol % 2 == 1) {
                        // col dispari

                        float colSx = level.getColX(tcol - 1, true);
                        float colDx = level.getColX(tcol + 1, true);

                        if (level.isNull(trow, tcol + 1, true, true) && level.isNull(trow, tcol - 1, true, true)) {

                            if (x - colSx > colDx - x) {
                                tcol++;
                            } else {
                                tcol--;
                            }

                        } else if (level.isNull(trow, tcol + 1, true, true)) {

                            tcol++;

                        } else if (level.isNull(trow, tcol - 1, true, true)) {

                            tcol--;

                        } else if (level.isNull(trow + 1, tcol, true, true)) {

                            trow++;

                        }
                    }

                    tcol = level.getValidCol(tcol, true);
                    if (!level.isNull(trow, tcol, true, true)) {

                        if (level.isNull(trow + 1, tcol + 1, true, true)) {
                            tcol++;
                            trow++;
                        } else if (level.isNull(trow + 1, tcol - 1, true, true)) {
                            tcol--;
                            trow++;
                        }

                    }

                    x = level.xCols[tcol];
                    y = 750 - level.yRows[trow];

                    this.row = trow;
                    this.col = tcol;

                    level.bubbles[trow][tcol] = this;
                    positionSetted = true;
                }
            }

        // Ends the shot so the level can fire again, then checks for a pop.
        if (positionSetted) {

            if (Settings.sounds) {
                Assets.soundPositionBobble.play();
            }

            level.flyingBubble = false;
            level.arrow.nextShoot = 0;

            // checked must be emptied before each search. This bubble is added before the
            // recursion so that exp never walks back into it.
            level.checked.clear();
            level.bubbleCount = 0;

            ArrayList<Bubble> around = giveAround(level, row, col);
            addToCheckedList(level, this);
            level.bubbleCount++;
            for(Bubble b : around)
                b.exp(level, false);


            // More than two means the placed bubble plus at least two same-coloured neighbours.
            // Each one is removed from the grid and set falling. In multiplayer, only the local
            // player's level sends penalty bubbles, and only for groups of four or more.
            if (level.checked.size() > 2) {
                level.lastExplosionCount = level.checked.size();
                for(Bubble b : level.checked) {
                    level.bubbles[b.row][b.col] = null;
                    b.setFalling(true);
                }
                if (Settings.sounds) {
                    Assets.soundExplosion.play();
                }
                if (level.game.multiplayer) {
                    if (level.game.localId == level.levelId) {
                        if (level.checked.size() > 3)
                            level.launchPenaltyBubbles(level.checked.size());
                    }

                }
                level.toUpdateBubbles = 1;
            }

            // A bubble resting in row 11, or in row 10 at columns 5 to 7, ends the game unless it
            // is a bomb or has just popped and is falling.
            if ((row >= 11 || (row >= 10 && col > 4 && col < 8)) && !(this instanceof BombBubble)) {
                if (!falling) {
                    level.lose();
                }
            }
        }

    }

    /**
     * Resets velocity whatever the argument: 10 upward and a horizontal kick of nextInt(3) -
     * nextInt(5), which ranges from -4 to 2.
     */
    public void setFalling(boolean falling) {
        this.falling = falling;
        velocity.y = 10;
        velocity.x = GameScreen.stuffRandom.nextInt(3) - GameScreen.stuffRandom.nextInt(5);
    }

    /**
     * Collects the six hex neighbours that pass isValid and share this colour: two in the next
     * row, two at ±2 columns in the same row, and two in the previous row.
     */
    private ArrayList<Bubble> giveAround(Level level, int row, int col) {

        ArrayList<Bubble> around = new ArrayList<Bubble>();

        if (isValid(level, row+1, col - 1) && level.bubbles[row+1][col - 1].color == color) {
            around.add(level.bubbles[row+1][col - 1]);
        }

        if (isValid(level, row+1, col + 1) && level.bubbles[row+1][col + 1].color == color) {
            around.add(level.bubbles[row+1][col + 1]);
        }

        if (isValid(level, row, col - 2) && level.bubbles[row][col - 2].color == color) {
            around.add(level.bubbles[row][col - 2]);
        }

        if (isValid(level, row, col + 2) && level.bubbles[row][col + 2].color == color) {
            around.add(level.bubbles[row][col + 2]);
        }

        if (isValid(level, row-1, col - 1) && level.bubbles[row-1][col - 1].color == color) {
            around.add(level.bubbles[row-1][col - 1]);
        }

        if (isValid(level, row-1, col + 1) && level.bubbles[row-1][col + 1].color == color) {
            around.add(level.bubbles[row-1][col + 1]);
        }

        return around;
    }

    /**
     * Same neighbour walk without the colour test, used by the connectivity search in
     * reachFirstRow.
     */
    private ArrayList<Bubble> giveAroundAllColors(Level level, int row, int col) {

        ArrayList<Bubble> around = new ArrayList<Bubble>();

        if (isValid(level, row+1, col - 1)) {
            around.add(level.bubbles[row+1][col - 1]);
        }

        if (isValid(level, row+1, col + 1)) {
            around.add(level.bubbles[row+1][col + 1]);
        }

        if (isValid(level, row, col - 2)) {
            around.add(level.bubbles[row][col - 2]);
        }

        if (isValid(level, row, col + 2)) {
            around.add(level.bubbles[row][col + 2]);
        }

        if (isValid(level, row-1, col - 1)) {
            around.add(level.bubbles[row-1][col - 1]);
        }

        if (isValid(level, row-1, col + 1)) {
            around.add(level.bubbles[row-1][col + 1]);
        }

        return around;
    }

    /**
     * Keeps checked free of repeats, since exp can reach a bubble that is already recorded.
     */
    private void addToCheckedList(Level level, Bubble b) {
        if (!level.checked.contains(b))
            level.checked.add(b);
    }

    /**
     * Accepts only cells in rows firstRow..11 and columns 0..12 that hold a bubble not yet in
     * checked. This both bounds the array access and stops the recursion in exp from looping.
     */
    protected boolean isValid(Level level, int row, int col) {
        return row <= 11 && row >= level.firstRow && col >= 0 && col < 13 && level.bubbles[row][col] != null && !level.checked.contains(level.bubbles[row][col]);
    }

    /**
     * Depth-first flood fill: counts and records this bubble, then recurses into every neighbour
     * isValid still accepts. Callers must clear checked beforehand.
     */
    public void exp(Level level, boolean allColors) {

        level.bubbleCount++;

        addToCheckedList(level, this);
        ArrayList<Bubble> around;
        if (!allColors)
            around = giveAround(level, row, col);
        else
            around = giveAroundAllColors(level, row, col);

        for(Bubble b : around) {
            b.exp(level, allColors);
        }

    }

    /**
     * Clears checked and fills outward through bubbles of every colour. It returns true if any
     * reached bubble, this one included, sits in firstRow. bubbleCount is not reset here, though
     * exp still increments it.
     */
    public boolean reachFirstRow(Level level) {
        level.checked.clear();

        ArrayList<Bubble> around = giveAroundAllColors(level, row, col);
        addToCheckedList(level, this);
        for(Bubble b : around)
            b.exp(level, true);

        for(Bubble b : level.checked) {
            if (b.row == level.firstRow)
                return true;
        }

        return false;
    }

    /**
     * Unscaled drawing places the bubble at its own position, offset 16 px across and 2 px per row
     * plus 2 upward. Scaled drawing maps 64 px to 14 px with a 35, 32 offset and a 22 px sprite;
     * for example, x 128 becomes 63.
     */
    @Override
    public void render(SpriteBatch batch, boolean toScale) {
        if (!toScale)
            batch.draw(img, Assets.xRatio * (x + 16), Assets.yRatio * (y + row*2 + 2), img.getRegionWidth() * Assets.xAssetRatio, img.getRegionHeight() * Assets.yAssetRatio);
        else {
            batch.draw(img, Assets.xRatio * (x / 64 * 14 + 35), Assets.yRatio * (y / 64  * 14 + 32), 22 * Assets.xAssetRatio, 22 * Assets.yAssetRatio);
        }
    }
}
