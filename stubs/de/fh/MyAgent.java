/*
 * Stand-in: a Pacman agent of the kind users write themselves. It is outside code; nothing in
 * src/main depends on it. The server runs it in-process when runWithLocalAgent is set and
 * localAgentClass is de.fh.MyAgent; RemoteAgent drives it over the network.
 */
package de.fh;

import de.fh.agent.PacmanAgent;
import de.fh.pacman.PacmanPercept;
import de.fh.pacman.PacmanStartInfo;
import de.fh.pacman.enums.PacmanAction;
import de.fh.pacman.enums.PacmanActionEffect;
import de.fh.pacman.enums.PacmanTileType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Steps onto a neighbouring dot when it sees one, else onto a random free neighbour.
 */
public class MyAgent extends PacmanAgent {
	private static final PacmanAction[] MOVES = { PacmanAction.GO_NORTH, PacmanAction.GO_EAST, PacmanAction.GO_SOUTH, PacmanAction.GO_WEST };
	private static final int[][] OFFSETS = { { 0, -1 }, { 1, 0 }, { 0, 1 }, { -1, 0 } };

	private final Random random = new Random();
	private PacmanPercept percept;

	public MyAgent(String name) {
		super(name);
	}

	@Override
	public void setStartInfo(PacmanStartInfo startInfo) {
	}

	@Override
	public void updateState(PacmanPercept percept, PacmanActionEffect lastEffect) {
		this.percept = percept;
	}

	@Override
	public PacmanAction action() {
		PacmanTileType[][] view = percept.getView();
		// The view is the whole map or a window around Pacman; either way Pacman's own cell reads PACMAN.
		int px = 0, py = 0;
		for (int x = 0; x < view.length; x++)
			for (int y = 0; y < view[x].length; y++)
				if (view[x][y] == PacmanTileType.PACMAN) {
					px = x;
					py = y;
				}
		List<PacmanAction> free = new ArrayList<>();
		for (int i = 0; i < MOVES.length; i++) {
			int x = px + OFFSETS[i][0], y = py + OFFSETS[i][1];
			if (x < 0 || y < 0 || x >= view.length || y >= view[x].length || view[x][y] == null)
				continue;
			if (view[x][y] == PacmanTileType.DOT)
				return MOVES[i];
			if (view[x][y] == PacmanTileType.EMPTY)
				free.add(MOVES[i]);
		}
		return free.isEmpty() ? PacmanAction.WAIT : free.get(random.nextInt(free.size()));
	}
}
