package de.fh.game;

import de.fh.agent.AgentConfig;
import de.fh.networking.ClientProxy;

import java.util.List;

/**
 * The side of a game the client connector talks to.
 */
public interface IGame {
	boolean registerClient(ClientProxy client, AgentConfig agentConfig);

	List<Player> getPlayers();
}
