package de.fh.wumpus;

import de.fh.game.IControllableEntity;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.Tile;
import de.fh.util.Util;
import de.fh.wumpus.GUI.HunterContextMenu;
import de.fh.wumpus.enums.HunterAction;
import de.fh.wumpus.enums.HunterActionEffect;
import de.fh.wumpus.enums.WumpusTileType;

import javafx.scene.control.ContextMenu;

/**
 * Agent-controlled hunter on the grid. Every action costs one score point; a score of 0 or death
 * ends its game.
 */
public class Hunter extends GridEntity implements IControllableEntity<HunterPercept, HunterActionEffect, HunterAction> {
	private static final long serialVersionUID = 1L;
	private int score;
	private int shots;
	private int stenchDistance;
	/**
	 * The percept the next perceive call reports. The game sets rumble and scream on it between
	 * ticks and act sets bump; perceive fills in the rest and then starts a new one, so every
	 * percept sent is a new object.
	 */
	private HunterPercept percept = new HunterPercept();

	public Hunter(int x, int y, GridBasedLevel level) {
		super("hunter", x, y, Direction.EAST, level);
	}

	public void initialize(WumpusStartInfo startInfo) {
		this.score = startInfo.getScore();
		this.shots = startInfo.getShots();
		this.stenchDistance = startInfo.getStenchDistance();
		this.percept = new HunterPercept();
	}

	@Override
	public HunterPercept perceive() {
		HunterPercept result = percept;

		result.setBreeze(level.getTileAt(x + 1, y).getType() == WumpusTileType.PIT
				|| level.getTileAt(x - 1, y).getType() == WumpusTileType.PIT
				|| level.getTileAt(x, y + 1).getType() == WumpusTileType.PIT
				|| level.getTileAt(x, y - 1).getType() == WumpusTileType.PIT);
		// Manhattan distance, like the rumble distance; killed wumpi no longer stink.
		result.setStench(level.getEntities().stream().anyMatch(e -> e instanceof Wumpus && !e.isDead()
				&& Util.manhattan(x, y, e.getX(), e.getY()) <= stenchDistance));
		result.setGlitter(level.getTileAt(x, y).getType() == WumpusTileType.GOLD);

		percept = new HunterPercept();
		return result;
	}

	@Override
	public HunterActionEffect act(HunterAction action) {
		// The cost is charged before the action, so turns, SIT and failed actions cost a point too.
		score--;
		HunterActionEffect effect = HunterActionEffect.MOVEMENT_SUCCESSFUL; // turns and SIT
		switch (action) {
			case GO_FORWARD:
				effect = goForward();
				break;
			case TURN_LEFT:
				turnLeft();
				break;
			case TURN_RIGHT:
				turnRight();
				break;
			case SIT:
				break;
			case GRAB:
				effect = grab();
				break;
			case SHOOT:
				effect = shoot();
				break;
			case QUIT_GAME:
				effect = HunterActionEffect.GAME_OVER;
				break;
		}
		if (score <= 0)
			effect = HunterActionEffect.GAME_OVER;

		percept.setBump(effect == HunterActionEffect.BUMPED_INTO_WALL);
		return effect;
	}

	/**
	 * A pit or a wumpus ahead kills the hunter; it leaves the board, and x and y keep the last
	 * position.
	 */
	@Override
	public HunterActionEffect goForward() {
		// y grows southwards: facing SOUTH gives offset (0, 1), NORTH gives (0, -1).
		int xOffset = dir == Direction.EAST ? 1 : (dir == Direction.WEST ? -1 : 0);
		int yOffset = dir == Direction.SOUTH ? 1 : (dir == Direction.NORTH ? -1 : 0);

		Tile destination = level.getTileAt(x + xOffset, y + yOffset);
		Tile tile = level.getTileAt(x, y);
		if (destination.getType() == WumpusTileType.WALL)
			return HunterActionEffect.BUMPED_INTO_WALL;
		if (destination.getEntity() instanceof Hunter)
			return HunterActionEffect.BUMPED_INTO_HUNTER;
		if (destination.getType() == WumpusTileType.PIT || destination.getEntity() instanceof Wumpus) {
			die();
			tile.setEntity(null);
			return HunterActionEffect.GAME_OVER;
		}

		tile.setEntity(null);
		destination.setEntity(this);
		x += xOffset;
		y += yOffset;
		return HunterActionEffect.MOVEMENT_SUCCESSFUL;
	}

	private HunterActionEffect grab() {
		Tile tile = level.getTileAt(x, y);
		if (tile.getType() != WumpusTileType.GOLD)
			return HunterActionEffect.MOVEMENT_SUCCESSFUL;
		tile.setType(WumpusTileType.EMPTY);
		return HunterActionEffect.GOLD_FOUND;
	}

	/**
	 * The arrow flies from the tile ahead straight to the next wall and kills the first wumpus on
	 * its way, which leaves its tile and the level.
	 */
	private HunterActionEffect shoot() {
		if (shots <= 0)
			return HunterActionEffect.NO_MORE_SHOOTS;
		shots--;

		int xOffset = dir == Direction.EAST ? 1 : (dir == Direction.WEST ? -1 : 0);
		int yOffset = dir == Direction.SOUTH ? 1 : (dir == Direction.NORTH ? -1 : 0);
		for (int tx = x + xOffset, ty = y + yOffset; level.getTileAt(tx, ty).getType() != WumpusTileType.WALL; tx += xOffset, ty += yOffset) {
			Tile tile = level.getTileAt(tx, ty);
			if (tile.getEntity() instanceof Wumpus) {
				Wumpus wumpus = (Wumpus) tile.getEntity();
				wumpus.die();
				tile.setEntity(null);
				level.getEntities().remove(wumpus);
				return HunterActionEffect.WUMPUS_KILLED;
			}
		}
		return HunterActionEffect.MOVEMENT_SUCCESSFUL;
	}

	/**
	 * A dead hunter's score is 0, and it leaves the level's entities, so no wumpus hunts it any more.
	 */
	@Override
	public void die() {
		super.die();
		score = 0;
		level.getEntities().remove(this);
	}

	@Override
	public boolean canPass(Tile tile) {
		// Walls and other hunters block; pits and wumpi can be entered, but kill.
		return tile.getType() != WumpusTileType.WALL && !(tile.getEntity() instanceof Hunter);
	}

	@Override
	public ContextMenu getContextMenu(boolean gameRunning) {
		return new HunterContextMenu(this);
	}

	@Override
	public String getAcronym() {
		return WumpusTileType.HUNTER.getAcronym();
	}

	public int getScore() {
		return score;
	}

	public int getShots() {
		return shots;
	}

	public HunterPercept getPercept() {
		return percept;
	}
}
