package de.fh.game.gridBased;

import de.fh.game.Level;

import java.util.ArrayList;

/**
 * Tiles are indexed [x][y]; width is tiles.length and height is tiles[0].length, so getHeight
 * needs a width of at least 1.
 */
public abstract class GridBasedLevel extends Level {
	private static final long serialVersionUID = 1L;
	
	protected Tile[][] tiles;
	protected ArrayList<GridEntity> entities = new ArrayList<>();
	
	protected ArrayList<IBot> bots = new ArrayList<>();
	
	public GridBasedLevel(int width, int height) {
		// Array elements are null until filled, so tiles must be set before placeEntity or
		// getTileAt is used.
		tiles = new Tile[width][height];
	}
	
	/**
	 * Fills every tile with the empty type inside a ring of the wall type, for a new level.
	 */
	protected final void fillWithWallRing(ITileType empty, ITileType wall) {
		for(int x=0; x<getWidth(); x++)
			for(int y=0; y<getHeight(); y++)
				tiles[x][y] = new Tile(x==0 || y==0 || x==getWidth()-1 || y==getHeight()-1 ? wall : empty);
	}
	
	public abstract void useTool(TileTool selectedTool, int x, int y);
	
	public final void useTool(TileTool selectedTool, TileToolMode mode, int startX, int startY, int endX, int endY) {
		if(mode == TileToolMode.SELECT) {
			//Auswahl also keine Aktion (hier)
		}
		else if(mode == TileToolMode.SINGLE) {
			useTool(selectedTool, startX, startY);
		}
		else {
			//falsche start- und end-koordinaten ausbessern
			if(startX > endX) {
				int tmp = startX;
				startX = endX;
				endX = tmp;
			}
			if(startY > endY) {
				int tmp = startY;
				startY = endY;
				endY = tmp;
			}
			
			switch(mode) {
			case MULTIPLE:
				for(int i=startX; i<=endX; i++)
					for(int j=startY; j<=endY; j++)
						useTool(selectedTool, i, j);
				break;
			case HORIZONTAL_SYMMETRY:
				for(int x=startX; x<=endX; x++) {
					for(int y=startY; y<=endY; y++) {
						useTool(selectedTool, x, y);
						// Mirrors the column only; the row stays the same.
						useTool(selectedTool, mirrorCoordinate(x, true), y);
					}
				}
				break;
			case DIAGONAL_SYMMETRY:
				for(int x=startX; x<=endX; x++) {
					for(int y=startY; y<=endY; y++) {
						useTool(selectedTool, x, y);
						useTool(selectedTool, mirrorCoordinate(x, true), mirrorCoordinate(y, false));
					}
				}
				break;
			case SINGLE:
				break;
			case SELECT:
				break;
			}
		}
	}
	
	/**
	 * Even width 10: c=2 gives 7 and c=7 gives 2. Odd width 9: c=2 gives 6, c=6 gives 2, and the
	 * centre 4 maps to itself.
	 */
	private int mirrorCoordinate(int c, boolean isX) {
		if(isX) {
			int width = this.getWidth();
			if(width % 2 == 0) {
				return (c < width / 2) ? width - c - 1 : width / 2 - c % (width / 2) - 1;
			}
			else {
				return (c <= width / 2) ? width - c - 1 : width / 2 - (c - width / 2);
			}
		}
		else {
			int height = this.getHeight();
			if(height % 2 == 0) {
				return (c < height / 2) ? height - c - 1 : height / 2 - c % (height / 2) - 1;
			}
			else {
				return (c <= height / 2) ? height - c - 1 : height / 2 - (c - height / 2);
			}
		}
	}
	
	public void placeEntity(GridEntity entity, int x, int y) {
		//remove previous entity
		if(tiles[x][y].getEntity()!=null) {
			// Drops any bot whose entity currently reports these coordinates.
			bots.removeIf(b -> (b.getEntity().getX()==x)&&(b.getEntity().getY()==y));
			entities.remove(tiles[x][y].getEntity());
		}
		
		//place the new entity
		tiles[x][y].setEntity(entity);
		entities.add(entity);
		// The entity's own coordinates and level are updated so they match the tile it now
		// occupies.
		entity.setXY(x, y);
		entity.setLevel(this);
	}
	
	/*
	 * getter
	 */
	
	/**
	 * @param entity the entity to search an engaged bot for
	 * @return the bot assigned to an entity. null, iff the entity is not part of a bot.
	 */
	public final IBot getBotOf(GridEntity entity) {
		for(IBot bot : bots) {
			if(bot.getEntity().equals(entity))
				return bot;
		}
		
		return null;
	}
	
	/**
	 * When a tile is occupied by multiple entities, only first found entity is returned!
	 * @return the first entity found at the given position
	 */
	public final GridEntity getEntityAt(int x, int y) {
		GridEntity result = null;
		
		for(GridEntity e : entities) {
			if(e.getX()==x && e.getY()==y) {
				result = e;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the entity field of this level.
	 * @return {@link #entities}
	 */
	public final ArrayList<GridEntity> getEntities() {
		return entities;
	}
	
	public final Tile getTileAt(int x, int y) {
		return tiles[x][y];
	}
	
	public final Tile[][] getTiles() {
		return tiles;
	}
	
	public final int getWidth() {
		return tiles.length;
	}
	
	public final int getHeight() {
		return tiles[0].length;
	}
	
	public final ArrayList<IBot> getBots() {
		return bots;
	}
}
