/*
 * Ghost bot that never moves; act is empty and skips the parent, so the inherited counter stays at
 * zero.
 */
package de.fh.pacman.bots;

import de.fh.pacman.Ghost;
import de.fh.pacman.enums.PToolType;

public class Bot_GhostPassive extends Bot_Ghost {

	private static final long	serialVersionUID	= 1L;

	public Bot_GhostPassive(Ghost entity) {

		super(entity);

	}

	@Override
	public void act() {

	}

	@Override
	public String getAcronym() {

		return PToolType.GHOST_PASSIVE.getAcronym();
	}
}
