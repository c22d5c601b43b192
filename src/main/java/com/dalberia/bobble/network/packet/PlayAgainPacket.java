/*
 * Carries no data; its class alone signals a play-again request.
 */
package com.dalberia.bobble.network.packet;

import com.dalberia.bobble.network.Packet;

import java.io.Serializable;

public class PlayAgainPacket extends Packet implements Serializable {
	public PlayAgainPacket() {
	}
}
