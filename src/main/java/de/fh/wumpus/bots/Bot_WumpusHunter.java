/*
 * Each act call asks getNextAction for one step toward a hunter. It targets the first Hunter in
 * the level's entity list within Manhattan distance huntRadius. It then runs AStar over the tiles,
 * avoiding walls and tiles holding a Ghost. The first path cell becomes a turn or a forward move.
 * With no hunter in range or no path, SIT is returned, and act turns that into a random idle step.
 */
package de.fh.wumpus.bots;

import de.fh.Constants;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.pacman.Ghost;
import de.fh.util.Util;
import de.fh.util.Vector2;
import de.fh.wumpus.Hunter;
import de.fh.wumpus.Wumpus;
import de.fh.wumpus.enums.WumpusAction;
import de.fh.wumpus.enums.WumpusTileType;

public class Bot_WumpusHunter extends Bot_Wumpus {

	private static final long serialVersionUID = 1L;
	/**
	 * Maximum Manhattan distance to chase a hunter; a hunter 2 columns and 2 rows away (distance
	 * 4) is still chased.
	 */
	private int huntRadius = 4;

	public Bot_WumpusHunter(Wumpus entity) {
		super(entity);
	}

	@Override
	public void act() {
		// GO_FORWARD is only executed if the entity can go forward, so a blocked move silently
		// does nothing this turn.
		WumpusAction action = getNextAction();
		switch (action) {
		case GO_FORWARD:
			if (entity.canGoForward())
				entity.goForward();
			break;

		case TURN_LEFT:
			entity.turnLeft();
			break;

		case TURN_RIGHT:
			entity.turnRight();
			break;

		case SIT:
			// Each outcome has chance one in four: 0 turns left, 1 turns right, 3 tries to step
			// forward, and 2 leaves the wumpus still.
			int r = Constants.random.nextInt(4);
			switch (r) {
			case 0:
				entity.turnLeft();
				break;
			case 1:
				entity.turnRight();
				break;
			case 3:
				if (entity.canGoForward())
					entity.goForward();
				break;
			default:
				break;
			}
			break;
		}
	}

	private WumpusAction getNextAction() {
		GridBasedLevel level = entity.getLevel();
		Vector2 start = new Vector2(entity.getX(), entity.getY());
		Vector2 goal = null;

		// The loop stops at the first hunter in range, so with several nearby hunters the list
		// order decides the target, not the distance.
		for (GridEntity e : entity.getLevel().getEntities()) {
			if (e instanceof Hunter) {
				if (Util.manhattan(entity.getX(), entity.getY(), e.getX(),
						e.getY()) <= huntRadius) {
					goal = new Vector2(e.getX(), e.getY());
					break;
				}
			}
		}

		if (goal == null)
			return WumpusAction.SIT;

		// A tile is passable unless it is a wall or currently holds a Ghost.
		AStar aStar = new AStar(level.getTiles(), start, goal, t -> {
			if (t.getType() == WumpusTileType.WALL
					||  t.getEntity() instanceof Ghost)
				return false;
			return true;
		});

		Vector2 nextPos = aStar.getPath() == null ? null : aStar.getPath()
				.removeFirst();
		if (nextPos == null)
			return WumpusAction.SIT; // there is no way

		GridEntity.Direction agentD = entity.getDir();
		GridEntity.Direction targetD = null;

		// North is chosen when the y value shrinks, so y grows downward on this grid.
		if (nextPos.getY() < entity.getY())
			targetD = GridEntity.Direction.NORTH;
		else if (nextPos.getX() > entity.getX())
			targetD = GridEntity.Direction.EAST;
		else if (nextPos.getY() > entity.getY())
			targetD = GridEntity.Direction.SOUTH;
		else if (nextPos.getX() < entity.getX())
			targetD = GridEntity.Direction.WEST;

		int i = agentD.ordinal();
		int turns = 0;
		// Counts ordinal steps forward, wrapping from 3 to 0, until the target direction is
		// reached; for example from ordinal 1 to ordinal 0 takes 3 steps.
		while (i != targetD.ordinal()) {
			turns++;
			i++;
			if (i == 4)
				i = 0;
		}

		// Three forward steps equal one step back, so a single left turn is cheaper; for one or
		// two steps a right turn starts the rotation.
		if (turns == 3) // better turn left
			return WumpusAction.TURN_LEFT;
		else if (turns != 0)
			return WumpusAction.TURN_RIGHT;
		else
			return WumpusAction.GO_FORWARD;
	}

	@Override
	public String getAcronym() {
		return WumpusTileType.WUMPUS_HUNTER.getAcronym();
	}

}
