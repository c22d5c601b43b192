package com.dalberia.bobble.network;

/*
 * handles packets that come from network
 */

public interface PacketHandler {
	
	//to get the packets
	public void handlePacket(Packet packet);
	
}
