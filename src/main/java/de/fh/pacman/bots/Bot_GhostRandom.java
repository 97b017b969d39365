/*
 * Moves a ghost in a random direction on each call the inherited counter does not skip. Draws 0 to
 * 3 map to north, east, south and west and are accepted only when the neighbouring tile is not a
 * wall.
 */
package de.fh.pacman.bots;

import de.fh.Constants;
import de.fh.game.gridBased.Tile;
import de.fh.pacman.Ghost;
import de.fh.pacman.enums.PToolType;
import de.fh.pacman.enums.PacmanTileType;

public class Bot_GhostRandom extends Bot_Ghost {

	private static final long	serialVersionUID	= 1L;

	public Bot_GhostRandom(Ghost entity) {

		super(entity);
	}

	/**
	 * Runs a random valid movement or waits.
	 * Skips every 5th call.
	 */
	@Override
	public void act() {

		super.act();
		if (this.actions % 5 == 0) {
			return;
		}

		int action = selectAction();

		switch (action) {
			case 0:
				this.entity.goNorth();
				break;
			case 1:
				this.entity.goEast();
				break;
			case 2:
				this.entity.goSouth();
				break;
			case 3:
				this.entity.goWest();
				break;

			default:
				break;
		}
	}

	private int selectAction() {

		int x = this.entity.getX();
		int y = this.entity.getY();
		Tile[][] tiles = this.entity.getLevel().getTiles();

		// A draw of 4 matches no direction, falls to the default case and is redrawn rather than
		// accepted.
		int r = Constants.random.nextInt(5);
		for (int tries = 30; tries > 0; tries--) {
			switch (r) {
				case 0:
					if (tiles[x][y - 1].getType() != PacmanTileType.WALL) {
						return r;
					}
					break;
				case 1:
					if (tiles[x + 1][y].getType() != PacmanTileType.WALL) {
						return r;
					}
					break;
				case 2:
					if (tiles[x][y + 1].getType() != PacmanTileType.WALL) {
						return r;
					}
					break;
				case 3:
					if (tiles[x - 1][y].getType() != PacmanTileType.WALL) {
						return r;
					}
					break;

				default:
					break;
			}
			r = Constants.random.nextInt(5);
		}
		// After 30 rejected draws, the last draw is returned without a check; a 4 leaves the ghost
		// in place.
		return r;
	}

	@Override
	public String getAcronym() {

		return PToolType.GHOST_RANDOM.getAcronym();
	}

}
