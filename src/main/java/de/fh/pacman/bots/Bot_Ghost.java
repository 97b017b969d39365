package de.fh.pacman.bots;

import de.fh.game.gridBased.Bot;
import de.fh.pacman.Ghost;

public abstract class Bot_Ghost extends Bot<Ghost> {

	private static final long	serialVersionUID	= 1L;

	public Bot_Ghost(Ghost entity) {

		super(entity);
	}

	/**
	 * Counted by act(); subclasses that skip when it is a multiple of 5 move on only 4 of every 5
	 * calls.
	 */
	protected int	actions	= 0;

	@Override
	public void act() {

		// Bots of ghost entities have a slower movement than pacman
		actions++;
	}
}
