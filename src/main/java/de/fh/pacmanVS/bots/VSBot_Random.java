/*
 * Drives a VSPacman by picking a random move each turn. updateState stores the latest percept, and
 * action reads the full level from it, collects every direction whose neighbouring tile is not a
 * wall and draws one of them uniformly. updateState must therefore run before the first action.
 */
package de.fh.pacmanVS.bots;

import de.fh.Constants;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * Bot that steps onto a random neighbouring tile that is not a wall, and waits when walled in.
 */
public class VSBot_Random extends VSBot_AgentFacade {

	private static final long serialVersionUID = 1L;

	/**
	 * Latest percept; the action effect passed alongside it is not kept.
	 */
	private VSPacmanPercept percept;

	public VSBot_Random(VSPacman pacman) {
		super(pacman, VSPToolType.BOT_R);
	}

	@Override
	public void updateState(VSPacmanPercept perceptState, VSPacmanActionEffect lastEffect) {
		this.percept = perceptState;
	}

	@Override
	public VSPacmanAction action() {
		// totalLevel is indexed [x][y] in level coordinates, so north is y - 1 and west is x - 1.
		VSPacmanTileType[][] view = percept.getTotalLevel();
		Vector2 pos = percept.getPosition();
		List<VSPacmanAction> moves = new ArrayList<>();
		if (view[pos.getX()][pos.getY() - 1] != VSPacmanTileType.WALL)
			moves.add(VSPacmanAction.GO_NORTH);
		if (view[pos.getX() + 1][pos.getY()] != VSPacmanTileType.WALL)
			moves.add(VSPacmanAction.GO_EAST);
		if (view[pos.getX()][pos.getY() + 1] != VSPacmanTileType.WALL)
			moves.add(VSPacmanAction.GO_SOUTH);
		if (view[pos.getX() - 1][pos.getY()] != VSPacmanTileType.WALL)
			moves.add(VSPacmanAction.GO_WEST);

		// Only when all four neighbours are walls.
		if (moves.isEmpty())
			return VSPacmanAction.WAIT;
		// Each open side is equally likely: with three open sides, nextInt(3) gives each move a
		// chance of 1/3.
		return moves.get(Constants.random.nextInt(moves.size()));
	}
}
