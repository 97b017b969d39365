package de.fh.game;

import de.fh.game.gridBased.GridEntity;
import de.fh.networking.ClientProxy;

import java.io.Serializable;

/**
 * A connected agent and the entity it drives. A local agent's player has no client. The client is
 * not written when the level is saved with the entity.
 */
public class Player implements IParticipant, Serializable {
	private static final long serialVersionUID = 1L;

	private static int playerCount;

	private final int ID = playerCount++;
	private final transient ClientProxy client;
	private final String name;
	private GridEntity entity;
	private boolean playing;

	public Player(ClientProxy client, String name, GridEntity entity) {
		this.client = client;
		this.name = name;
		this.entity = entity;
	}

	public int getID() {
		return ID;
	}

	public ClientProxy getClient() {
		return client;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public GridEntity getEntity() {
		return entity;
	}

	public void setEntity(GridEntity entity) {
		this.entity = entity;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
}
