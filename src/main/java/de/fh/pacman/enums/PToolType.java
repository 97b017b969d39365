/*
 * Tile types offered as tools, each with a short acronym. Tooltip and image names derive from the
 * lower-cased constant name, with EMPTY shown as an eraser.
 */
package de.fh.pacman.enums;

import de.fh.game.gridBased.ITileType;

public enum PToolType implements ITileType {
	EMPTY("E"),
	WALL("W"),
	DOT("D"),
	PACMAN("P"),
	GHOST_RANDOM("GR"),
	GHOST_HUNTER("GH"),
	GHOST_EAGER("GE"),
	GHOST_PASSIVE("GP"),
	;

	private String acronym;

	private PToolType(String acronym) {

		this.acronym = acronym;
	}

	@Override
	public String getTooltip() {

		switch (this) {
			case EMPTY:
				return "eraser";
			default:
				// e.g. GHOST_RANDOM gives the tooltip "ghost random", while getTileImageName keeps
				// the underscore: "ghost_random".
				return name().toLowerCase().replace('_', ' ');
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

		// Only the first letter is returned, so all four ghost tools print "G"; getAcronym tells
		// them apart.
		return name().charAt(0) + "";
	}

	@Override
	public String getAcronym() {

		return this.acronym;
	}

}
