/*
 * Holds one tile type and returns it unchecked-cast to the caller's expected ITileType subtype.
 */
package de.fh.game.gridBased;

public final class TileTool {
	private ITileType tileType;
	
	public TileTool(ITileType tileType) {
		this.tileType = tileType;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends ITileType> T getTileType() {
		return (T) tileType;
	}
}
