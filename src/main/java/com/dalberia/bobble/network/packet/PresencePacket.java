/*
 * Carries no data; its class alone signals the sender's presence.
 */
package com.dalberia.bobble.network.packet;

import com.dalberia.bobble.network.Packet;

import java.io.Serializable;

public class PresencePacket extends Packet implements Serializable {
	public PresencePacket() {
	}
}
