package com.galvelor.roomescape.dome;

/**
 * index starts at 0; chilevent has no default and stays null until assigned.
 */
public class GEvent {
	public String[] chilevent;
	public int index=0;
}
