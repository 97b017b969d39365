/*
 * A grid entity that moves one tile per step on a GridBasedLevel, killing a Pacman it walks into
 * and stopping at walls and other ghosts. goForward derives the target tile from the facing
 * direction, then updates both tiles' entity references and the ghost's coordinates. The compass
 * methods call turnLeft or turnRight zero to two times and then goForward.
 */
package de.fh.pacman;

import de.fh.game.IActionEffect;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.Tile;
import de.fh.pacman.GUI.GhostContextMenu;
import de.fh.pacman.enums.PacmanActionEffect;
import de.fh.pacman.enums.PacmanTileType;

import javafx.scene.control.ContextMenu;

public class Ghost extends GridEntity {
	private static final long serialVersionUID = 1L;
	
	public Ghost(int x, int y, GridBasedLevel level) {
		super("ghost", x, y, Direction.EAST, level);
	}
	
	public Ghost(String name, int x, int y, GridBasedLevel level) {
		super(name, x, y, Direction.EAST, level);
	}

	@Override
	public ContextMenu getContextMenu(boolean gameRunning) {
		return new GhostContextMenu(this);
	}

	@Override
	public IActionEffect goForward() {
		// Offsets follow screen coordinates, where y grows southward: facing NORTH from (3,4)
		// gives offsets (0,-1) and target (3,3).
		int xOffset = this.dir == Direction.EAST ? 1 : this.dir == Direction.WEST ? -1 : 0;
		int yOffset = this.dir == Direction.SOUTH ? 1 : this.dir == Direction.NORTH ? -1 : 0;
		
		Tile destination = this.level.getTileAt(this.x+xOffset, this.y+yOffset);
		
		// die() is called before the blocking checks, so the Pacman is hit by the attempt to enter
		// its tile.
		if(destination.getEntity() instanceof Pacman) {
			Pacman pacman = (Pacman) destination.getEntity();
			pacman.die();
		}
		
		// A blocked move leaves the position and both tiles unchanged; the compass methods below
		// discard this result.
		if(destination.getEntity() instanceof Ghost || destination.getType() == PacmanTileType.WALL) {
			return PacmanActionEffect.BUMPED_INTO_WALL;
		}
		
		// The old tile is cleared before the new one is occupied, so the ghost is not left on both
		// tiles.
		Tile tile = this.level.getTileAt(this.x, this.y);
		tile.setEntity(null);
		
		tile = destination;
		tile.setEntity(this);
		
		
		// Coordinates are updated last, because getTileAt(this.x, this.y) above needs the old
		// position.
		this.x+=xOffset;
		this.y+=yOffset;
		
		return PacmanActionEffect.MOVEMENT_SUCCESSFUL;
	}

	/**
	 * An opposite facing takes two turns, a perpendicular one takes one, and a matching one takes
	 * none; the effect of goForward is dropped.
	 */
	public void goNorth() {
		switch(this.dir) {
			case EAST:
				this.turnLeft();
				this.goForward();
				break;
			case NORTH:
				this.goForward();
				break;
			case SOUTH:
				this.turnLeft();
				this.turnLeft();
				this.goForward();
				break;
			case WEST:
				this.turnRight();
				this.goForward();
				break;
		}
	}
	public void goWest() {
		switch(this.dir) {
			case EAST:
				this.turnLeft();
				this.turnLeft();
				this.goForward();
				break;
			case NORTH:
				this.turnLeft();
				this.goForward();
				break;
			case SOUTH:
				this.turnRight();
				this.goForward();
				break;
			case WEST:
				this.goForward();
				break;
		}
	}
	public void goEast() {
		switch(this.dir) {
			case EAST:
				this.goForward();
				break;
			case NORTH:
				this.turnRight();
				this.goForward();
				break;
			case SOUTH:
				this.turnLeft();
				this.goForward();
				break;
			case WEST:
				this.turnLeft();
				this.turnLeft();
				this.goForward();
				break;
		}
	}
	public void goSouth() {
		switch(this.dir) {
			case EAST:
				this.turnRight();
				this.goForward();
				break;
			case NORTH:
				this.turnLeft();
				this.turnLeft();
				this.goForward();
				break;
			case SOUTH:
				this.goForward();
				break;
			case WEST:
				this.turnLeft();
				this.goForward();
				break;
		}
	}
	
	@Override
	public boolean canPass(Tile tile) {
		// This follows the same rule as goForward's blocking check: walls and other ghosts block,
		// and a tile holding a Pacman counts as passable.
		if(tile.getType() != PacmanTileType.WALL && !(tile.getEntity() instanceof Ghost)) {
			return true;
		}
		return false;
	}

	@Override
	public String getImageName() {
		return this.name;
	}

	@Override
	public String getAcronym() {
		return null;
	}

}
