package de.fh.pacmanVS.enums;

import de.fh.game.gridBased.ITileType;

/**
 * Tile types of a Pacman VS level. Only EMPTY, WALL and DOT lie on the level; PACMAN, GHOST and
 * GHOST_AND_DOT describe a tile with a VSPacman in the percept.
 */
public enum VSPacmanTileType implements ITileType {
	EMPTY("E"),
	WALL("W"),
	DOT("D"),
	PACMAN("P"),
	GHOST("G"),
	GHOST_AND_DOT("GD");

	private String acronym;

	private VSPacmanTileType(String acronym) {
		this.acronym = acronym;
	}

	@Override
	public String getTooltip() {
		switch (this) {
			case EMPTY:
				return "eraser";
			default:
				return name().toLowerCase().replace('_', ' ');
		}
	}

	/**
	 * Names of images VSPacmanGameScene stores: the tile tools' icons for EMPTY, WALL and DOT.
	 */
	@Override
	public String getTileImageName() {
		switch (this) {
			case EMPTY:
				return VSPToolType.EMPTY.getIconImageName();
			case WALL:
				return VSPToolType.WALL.getIconImageName();
			case DOT:
				return VSPToolType.DOT.getIconImageName();
			case PACMAN:
				return "pacman_template";
			default:
				return "ghostVS";
		}
	}

	@Override
	public String getAcronym() {
		return acronym;
	}
}
