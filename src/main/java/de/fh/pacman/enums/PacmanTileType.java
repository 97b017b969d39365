package de.fh.pacman.enums;

import de.fh.game.gridBased.ITileType;

/**
 * Contents a level tile can have, each with a short acronym. Tooltip and image names are the
 * lower-cased constant name, with EMPTY shown as an eraser and WALL using its own icon.
 */
public enum PacmanTileType implements ITileType {
	EMPTY("E"),
	WALL("W"),
	DOT("D"),
	PACMAN("P"),
	GHOST_AND_DOT("GD"),
	GHOST("G");

	private String acronym;

	private PacmanTileType(String acronym) {

		this.acronym = acronym;
	}

	@Override
	public String getTooltip() {

		switch (this) {
			case EMPTY:
				return "eraser";
			default:
				// Unlike PToolType, underscores are kept here; e.g. GHOST_AND_DOT gives the
				// tooltip "ghost_and_dot".
				return name().toLowerCase();
		}
	}

	@Override
	public String getTileImageName() {

		switch (this) {
			case EMPTY:
				return "eraser";
			default:
				return name().toLowerCase();
		}
	}

	@Override
	public String getIconImageName() {

		switch (this) {
			case EMPTY:
				return "eraser";
			case WALL:
				return "buttonWall";
			default:
				return name().toLowerCase();
		}
	}

	@Override
	public String toString() {

		// Only the first letter is returned, so GHOST and GHOST_AND_DOT both print "G".
		return name().charAt(0) + "";
	}

	@Override
	public String getAcronym() {

		return this.acronym;
	}
}
