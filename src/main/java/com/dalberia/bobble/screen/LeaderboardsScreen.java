/*
 * Menu that lets the player choose arcade or survival leaderboards or go back; each choice opens a
 * screen with this one as its parent and the same bubbles list, so its back button returns here.
 */
package com.dalberia.bobble.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.Settings;

import java.util.ArrayList;

public class LeaderboardsScreen extends BaseScreen {

    public LeaderboardsScreen(Game g, BaseScreen p, ArrayList<Bubble> bubbles) {
        super(g, p);
        this.bubbles = bubbles;
        notificationManager = new NotificationManager();
        loadButtons();
        primaryFont.getData().setScale(0.5f);
    }

    @Override
    public void tick() {
        // Adds nothing to the base tick.
        super.tick();
    }

    @Override
    public void buttonPressed(Vector3 tp) {
        for(MenuButton btn : buttons) {
            if (btn.isPressed(tp)) {
                // The sound plays before the switch, for every pressed button including back.
                if (Settings.sounds) Assets.menuSelect.play();
                if (btn.id == 1) {
                    changeScreen(new ArcadeLeaderboardsScreen(game, this, bubbles));
                } else if (btn.id == 2) {
                    changeScreen(new SurvivalLeaderboardsScreen(game, this, bubbles));
                } else if (btn.id == 3) {
                    changeScreen(parent);
                }
            }
        }
    }

    private void loadButtons() {
        // Two stacked menu buttons 90 units apart, and a back button with id 3 in the lower-left
        // corner.
        buttons.add(new MenuButton(-140,  10, 280, 67, "ARCADE",1, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));
        buttons.add(new MenuButton(-140,  -80, 280, 67, "SURVIVAL",2, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));
        buttons.add(new MenuButton(-220, -350, 64, 64, "", 3, Assets.backButton, Assets.backButtonHover, -220));
    }

    @Override
    public void renderScreen() {
        // Draw order is background, bubbles, logo, then buttons on top.
        batch.draw(Assets.menuBackground, -240* Assets.xRatio, -400*Assets.yRatio, Assets.menuBackground.getRegionWidth()*Assets.xAssetRatio, Assets.menuBackground.getRegionHeight()*Assets.yAssetRatio);
        renderBubbles();
        batch.draw(Assets.menuLogo, -240* Assets.xRatio, Settings.logoY* Assets.yRatio, Assets.menuLogo.getRegionWidth()*Assets.xAssetRatio, Assets.menuLogo.getRegionHeight()*Assets.yAssetRatio);
        for(MenuButton btn : buttons) {
            btn.render(batch, secondaryFont);
        }
    }

}
