/*
 * Tile kinds that can be placed on a wumpus level, each with a fixed acronym used to identify it.
 * The tooltip and the tile and icon image names derive from the constant name. EMPTY is shown as
 * "eraser" in all three.
 */
package de.fh.wumpus.enums;

import de.fh.game.gridBased.ITileType;

public enum WumpusTileType implements ITileType{
	EMPTY("E"), 
	WALL("W"), 
	GOLD("G"), 
	PIT("P"), 
	HUNTER("H"), 
	WUMPUS_PASSIVE("WP"), 
	WUMPUS_RANDOM("WR"), 
	WUMPUS_HUNTER("WH");

	private String acronym;
	
	private WumpusTileType(String acronym) {
		this.acronym = acronym;
	}
	
	/**
	 * Wumpus variants replace the underscore with a space, so WUMPUS_PASSIVE reads "wumpus
	 * passive"; other types use their lowercase name, like "wall".
	 */
	@Override
	public String getTooltip(){
		switch(this){
		case EMPTY:
			return "eraser";
		case WUMPUS_PASSIVE:
			return "wumpus passive";
		case WUMPUS_RANDOM:
			return "wumpus random";
		case WUMPUS_HUNTER:
			return "wumpus hunter";
		default:
			return this.name().toLowerCase();
		}
	}
	@Override
	public String getTileImageName(){
		switch(this){
		case EMPTY:
			return "eraser";
		default:
			return this.name().toLowerCase();
		}
	}
	/**
	 * Only HUNTER gets a distinct icon name, "buttonHunter"; its tile image stays "hunter".
	 */
	@Override
	public String getIconImageName() {
		switch(this){
		case EMPTY:
			return "eraser";
		case HUNTER:
			return "buttonHunter";
		default:
			return this.name().toLowerCase();
		}
	}
	
	@Override
	public String getAcronym(){
		return acronym;
	}
}
