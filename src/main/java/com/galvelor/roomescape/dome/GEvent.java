package com.galvelor.roomescape.dome;

/**
 * index starts at 0; childevent has no default and stays null until assigned.
 */
public class GEvent {
	public String[] childevent;
	public int index=0;
}
