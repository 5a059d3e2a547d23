/*
 * Holds an NPC's id, position, state, frame index and event and action arrays as public fields.
 */
package com.galvelor.roomescape.dome;

public class Npc {
	public int id;
	public int x;
	public int y;
	public int state;
	public byte f_index;
	public int[] event;
	public int[] action;
	
	
	public static Npc createNpc(int nid,int state,int nx,int ny,int[] act,int frame_index,int[] eve){
		Npc n=new Npc();
		return n;
	}
}
