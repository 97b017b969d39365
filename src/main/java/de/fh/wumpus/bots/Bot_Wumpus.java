/*
 * Common base for wumpus-controlling bots, tying the generic grid bot to a Wumpus entity.
 */
package de.fh.wumpus.bots;

import de.fh.game.gridBased.Bot;
import de.fh.wumpus.Wumpus;

public abstract class Bot_Wumpus extends Bot<Wumpus> {

	private static final long serialVersionUID = 1L;

	public Bot_Wumpus(Wumpus entity) {
		super(entity);
	}

}
