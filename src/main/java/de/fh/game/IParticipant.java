package de.fh.game;

import de.fh.game.gridBased.GridEntity;

/**
 * Anything that takes part in a game with an entity: a connected player or a bot.
 */
public interface IParticipant {
	String getName();

	GridEntity getEntity();
}
