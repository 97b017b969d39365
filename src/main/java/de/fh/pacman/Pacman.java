/*
 * Pacman as a grid entity that the game drives one turn at a time: perceive() builds the percept
 * the agent sees, and act() turns the agent's chosen action into turns and one step forward. Both
 * share the level's tile grid with the ghosts, so each move clears the old tile and claims the new
 * one. initialize() must run before the first perceive() or act(), because it sets the score, the
 * wallhack flag and the sight radius. The last percept and the last action effect are kept in
 * fields for later reads.
 */
package de.fh.pacman;

import de.fh.game.IActionEffect;
import de.fh.game.IControllableEntity;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.Tile;
import de.fh.game.gridBased.fov.FOV;
import de.fh.pacman.GUI.PacmanContextMenu;
import de.fh.pacman.enums.GhostType;
import de.fh.pacman.enums.PacmanAction;
import de.fh.pacman.enums.PacmanActionEffect;
import de.fh.pacman.enums.PacmanTileType;
import de.fh.util.Vector2;

import java.util.Hashtable;

import javafx.scene.control.ContextMenu;

public class Pacman extends GridEntity implements IControllableEntity<PacmanPercept, PacmanActionEffect, PacmanAction> {
	private static final long serialVersionUID = 1L;
	private int score;
	private boolean wallhack;
	private int sightRadius;
	/**
	 * Starts as an empty percept so that getPercept() returns a value before the first perceive().
	 */
	private PacmanPercept lastPercept = new PacmanPercept();
	/**
	 * Set by goForward() or by act() itself, and returned from both.
	 */
	private PacmanActionEffect actionEffect;
	
	public Pacman(int x, int y, GridBasedLevel level) {
		super("pacman", x, y, Direction.EAST, level);
	}

	@Override
	public PacmanPercept perceive() {
		PacmanLevel level = (PacmanLevel) this.level;
		Tile[][] tiles = level.getTiles();
		Hashtable<Vector2, GhostType> ghostTypes = new Hashtable<Vector2, GhostType>();
		
		PacmanTileType[][] view;
		
		// With wallhack the agent sees the whole board in level coordinates, and ghosts are
		// reported with their types. Otherwise the view is a window around Pacman, and the
		// ghost-type table stays empty.
		if(wallhack) {
			view = new PacmanTileType[tiles.length][tiles[0].length];
			for (int x = 0; x < tiles.length; x++) {
			    for (int y = 0; y < tiles[x].length; y++) {
			    	Tile tile = tiles[x][y];
			    	if(tile.getEntity() instanceof Ghost) {
			    		ghostTypes.put(new Vector2(x, y), level.getGhostTypeOf(tile.getEntity()));
			    		// A ghost standing on a dot is reported as GHOST_AND_DOT, so the agent
			    		// still knows that a dot lies under it.
			    		view[x][y] = (tile.getType() == PacmanTileType.DOT) ? PacmanTileType.GHOST_AND_DOT : PacmanTileType.GHOST;
			    	}
			    	else if(tile.getEntity() instanceof Pacman && (x != this.x || y != this.y)) {
			    		view[x][y] = PacmanTileType.PACMAN;
			    	}
			    	else {
			    		view[x][y] = (PacmanTileType)tile.getType();
			    	}
			    }
			}
			
			// The loop above reports only other Pacmans, so Pacman's own tile is marked here after
			// the loop.
			view[x][y] = PacmanTileType.PACMAN;
		}
		else {
			// This view is indexed relative to the clipped window, not to the level, so the agent
			// needs the position that is set in the percept below to place it.
			view = calcViewBasedOnFOV(x, y, sightRadius, tiles);
		}
		
		PacmanPercept percept = new PacmanPercept();
		percept.setView(view);
		percept.setPosition(new Vector2(x, y));
		percept.setGhostTypes(ghostTypes);
		lastPercept = percept;
		return percept;
	}
	
	/**
	 * Builds a square view of side 2*radius+1, cut down at the level borders. Walls get resistance
	 * 1 and every other tile gets 0. A tile stays visible when the FOV light value is above 0.2,
	 * and it becomes EMPTY otherwise. For example, with originX=2 and radius=4, x1 is 0, so Pacman
	 * sits at index 2 and not at index 4. Cells past x2-x1 are never written.
	 */
	private static PacmanTileType[][] calcViewBasedOnFOV(int originX, int originY, int radius, Tile[][] tiles) {
		PacmanTileType[][] result = new PacmanTileType[radius * 2 + 1][radius * 2 + 1];
		double[][] resistanceMap = new double[radius * 2 + 1][radius * 2 + 1];
		
		int x1 = Math.max(0, originX - radius);
		int y1 = Math.max(0, originY - radius);
		int x2 = Math.min(tiles.length - 1, originX + radius);
		int y2 = Math.min(tiles[0].length - 1, originY + radius);
		
		for(int x = x1; x <= x2; x++) {
			for(int y = y1; y <= y2; y++) {
				PacmanTileType tileType = (PacmanTileType)tiles[x][y].getType();
				if(tileType == PacmanTileType.WALL)
					resistanceMap[x - x1][y - y1] = 1;
			}
		}
		// The origin is passed in window coordinates, because the resistance map starts at (x1,
		// y1).
		double[][] fov = new FOV().calculateFOV(resistanceMap, originX - x1, originY - y1, radius);
		
		for(int x = x1; x <= x2; x++) {
			for(int y = y1; y <= y2; y++) {
				if(fov[x - x1][y - y1] > 0.2)
					result[x - x1][y - y1] = (PacmanTileType)tiles[x][y].getType();
				else
					result[x - x1][y - y1] = PacmanTileType.EMPTY;
			}
		}
		
		result[originX - x1][originY - y1] = PacmanTileType.PACMAN;
		return result;
	}

	@Override
	public PacmanActionEffect act(PacmanAction action) {
		// Every action costs one point, including WAIT and QUIT_GAME.
		score--;
		switch (action) {
			case GO_NORTH:
				goNorth();
				break;
			case GO_WEST:
				goWest();
				break;
			case GO_EAST:
				goEast();
				break;
			case GO_SOUTH:
				goSouth();
				break;
			case QUIT_GAME:
				actionEffect = PacmanActionEffect.GAME_OVER;
				break;
			case WAIT:
				actionEffect = PacmanActionEffect.MOVEMENT_SUCCESSFUL;
				break;
		}
		return actionEffect;
	}
	
	public void initialize(PacmanStartInfo startInfo) {
		this.score = startInfo.getScore();
		this.wallhack = startInfo.isWallhack();
		this.sightRadius = startInfo.getSightRadius();
	}
	
	/**
	 * Gibt die Möglichkeiten zurück, die im Kontextmenü aufgerufen werden können
	 * @param gameRunning Wert, ob das Spiel bereits gestartet wurde.
	 * @return Optionen im Kontextmenü.
	 */
	@Override
	public ContextMenu getContextMenu(boolean gameRunning) {
		return new PacmanContextMenu(this);	
	}
	
	/**
	 * Each go* method turns from the current facing until it faces the target direction, then
	 * steps. Two left turns reverse the facing. The result is left in actionEffect by goForward().
	 */
	public void goNorth() {
		switch(dir) {
			case NORTH:
				goForward();
				break;
			case EAST:
				turnLeft();
				goForward();
				break;
			case SOUTH:
				turnLeft();
				turnLeft();
				goForward();
				break;
			case WEST:
				turnRight();
				goForward();
				break;
		}
	}

	public void goWest() {
		switch (dir) {
		case NORTH:
			turnLeft();
			goForward();
			break;
		case EAST:
			turnLeft();
			turnLeft();
			goForward();
			break;
		case SOUTH:
			turnRight();
			goForward();
			break;
		case WEST:
			goForward();
			break;
		}
	}

	public void goEast() {
		switch (dir) {
		case NORTH:
			turnRight();
			goForward();
			break;
		case EAST:
			goForward();
			break;
		case SOUTH:
			turnLeft();
			goForward();
			break;
		case WEST:
			turnLeft();
			turnLeft();
			goForward();
			break;
		}
	}
	
	public void goSouth() {
		switch (dir) {
		case NORTH:
			turnLeft();
			turnLeft();
			goForward();
			break;
		case EAST:
			turnRight();
			goForward();
			break;
		case SOUTH:
			goForward();
			break;
		case WEST:
			turnLeft();
			goForward();
			break;
		}
	}

	/**
	 * Bewegt Pacman in die aktuell gesetzte Richtung und setzt actionEffect entsprechend.
	 * @return Die Auswirkung der Bewegung.
	 */
	@Override
	public IActionEffect goForward() {
		// Y grows downward, so NORTH means y-1 and SOUTH means y+1.
		int xOffset = dir == Direction.EAST ? 1 : (dir == Direction.WEST ? -1 : 0);
		int yOffset = dir == Direction.SOUTH ? 1 : (dir == Direction.NORTH ? -1 : 0);

		Tile destination = level.getTileAt(this.x + xOffset, this.y + yOffset);
		Tile tile = level.getTileAt(x, y);
		// A wall or another Pacman leaves Pacman in place. Walking into a ghost kills him and
		// takes him off his tile, but leaves x and y unchanged.
		if (destination.getType() == PacmanTileType.WALL) {
			actionEffect = PacmanActionEffect.BUMPED_INTO_WALL;
		} else if (destination.getEntity() instanceof Ghost) {
			die();
			tile.setEntity(null);
			actionEffect = PacmanActionEffect.GAME_OVER;
		} else if(destination.getEntity() instanceof Pacman) {
			// spielfeld ist für pacman nur einfach belegt, weshalb er aber sich nicht bewegen kann
			actionEffect = PacmanActionEffect.BUMPED_INTO_PACMAN;
		} else {

			// The tile being left loses any dot still on it before the entity is moved.
			if (tile.getType() == PacmanTileType.DOT) {
				tile.setType(PacmanTileType.EMPTY);
			}
			// The old tile is cleared before the destination is claimed, so Pacman never occupies
			// two tiles at once.
			tile.setEntity(null);
			tile = destination;
			tile.setEntity(this);
			x += xOffset;
			y += yOffset;

			// Eating a dot on arrival is what lets noMoreDots() in the game end it.
			if (tile.getType() == PacmanTileType.DOT) {
				tile.setType(PacmanTileType.EMPTY);
				actionEffect = PacmanActionEffect.DOT_EATEN;
			} else {
				actionEffect = PacmanActionEffect.MOVEMENT_SUCCESSFUL;
			}
		}

		return actionEffect;
	}
	
	@Override
	public boolean canPass(Tile tile) {
		// Walls and tiles held by any Pacman block the move. Ghost tiles count as passable.
		if (tile.getType() != PacmanTileType.WALL && !(tile.getEntity() instanceof Pacman)) {
			return true;
		} else {
			return false;
		}
	}

    public int getScore() {
        return score;
    }


	public PacmanPercept getPercept() {
		return lastPercept;
	}

	@Override
	public String getAcronym() {
		return PacmanTileType.PACMAN.getAcronym();
	}
}
