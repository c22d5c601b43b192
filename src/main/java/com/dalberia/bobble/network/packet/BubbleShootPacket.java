/*
 * Carries one bubble shot over the network in one of two forms, chosen by the constructor. Type 0
 * holds the aim velocity, angle, shot colour, next colour and a shot id. Type 1 holds only a
 * horizontal position and a colour.
 */
package com.dalberia.bobble.network.packet;

import com.badlogic.gdx.math.Vector2;
import com.dalberia.bobble.network.Packet;
import com.dalberia.bobble.screen.GameScreen;

import java.io.Serializable;

public class BubbleShootPacket extends Packet implements Serializable {
    public GameScreen.color color;
    public float x;
    public Vector2 velocity;
    public float degrees;
    public GameScreen.color next;
    public int shootId;
    public int type;

    public BubbleShootPacket(GameScreen.color color, Vector2 velocity, float degrees, GameScreen.color next, int shootId) {
        this.color = color;
        // Stores the caller's vector reference, not a copy.
        this.velocity = velocity;
        this.next = next;
        this.shootId = shootId;
        this.type = 0;
        this.degrees = degrees;
    }

    public BubbleShootPacket(float x, GameScreen.color color) {
        this.x = x;
        this.color = color;
        this.type = 1;
    }
}
