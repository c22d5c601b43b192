/*
 * Carries one row index, firstRow, as the only payload of a stage-reduction message.
 */
package com.dalberia.bobble.network.packet;

import com.dalberia.bobble.network.Packet;

import java.io.Serializable;

public class ReduceStagePacket extends Packet implements Serializable {
	public int firstRow;
	public ReduceStagePacket(int firstRow) {
		this.firstRow = firstRow;
	}
}
