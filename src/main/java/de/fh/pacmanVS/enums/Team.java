package de.fh.pacmanVS.enums;

/**
 * The two teams: Blue owns the left half of the level, Red the right half.
 */
public enum Team {
	BLUE,
	RED;
}
