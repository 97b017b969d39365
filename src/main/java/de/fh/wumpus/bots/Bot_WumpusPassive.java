/*
 * A wumpus that never moves: its constructor clears the entity's direction and act does nothing.
 */
package de.fh.wumpus.bots;

import de.fh.wumpus.Wumpus;
import de.fh.wumpus.enums.WumpusTileType;

public class Bot_WumpusPassive extends Bot_Wumpus {

	private static final long serialVersionUID = 1L;

	public Bot_WumpusPassive(Wumpus entity) {
		super(entity);
		entity.setDir(null);
	}

	@Override
	public void act() {
		return;
	}

	@Override
	public String getAcronym() {
		return WumpusTileType.WUMPUS_PASSIVE.getAcronym();
	}

}
