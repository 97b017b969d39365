/*
 * Describes a tile kind for display; both image names default to the lower-cased toString.
 */
package de.fh.game.gridBased;

public interface ITileType {
	String getTooltip();
	default String getIconImageName() {
		return this.toString().toLowerCase();
	}
	default String getTileImageName() {
		return this.toString().toLowerCase();
	}
	String getAcronym();
}
