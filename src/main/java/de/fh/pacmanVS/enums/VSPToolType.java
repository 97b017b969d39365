package de.fh.pacmanVS.enums;

import de.fh.game.gridBased.ITileType;

/**
 * The editor tools of Pacman VS. EMPTY, WALL and DOT set the tile type; BOT_R places a VSPacman
 * driven by a random bot. The acronyms of the tile tools equal those of the VSPacmanTileTypes they
 * set, so level files can be read with the tools.
 */
public enum VSPToolType implements ITileType {
	EMPTY("E"),
	WALL("W"),
	DOT("D"),
	BOT_R("BR");

	private String acronym;

	private VSPToolType(String acronym) {
		this.acronym = acronym;
	}

	@Override
	public String getTooltip() {
		switch (this) {
			case EMPTY:
				return "eraser";
			case BOT_R:
				return "random bot";
			default:
				return name().toLowerCase();
		}
	}

	/**
	 * The names of the images VSPacmanGameScene stores; "buttonWall" and "ghostVS" are built there
	 * in code.
	 */
	@Override
	public String getIconImageName() {
		switch (this) {
			case EMPTY:
				return "eraser";
			case WALL:
				return "buttonWall";
			case BOT_R:
				return "ghostVS";
			default:
				return name().toLowerCase();
		}
	}

	@Override
	public String getAcronym() {
		return acronym;
	}
}
