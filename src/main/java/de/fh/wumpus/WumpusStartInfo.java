/*
 * Carries the rules of one game to a hunter agent, filled from the config when the game is set up.
 * A remote agent receives it over the network, while a local agent gets it through setStartInfo.
 * Shots, stench distance and rumble distance are always copied, and -1 for rumble means unlimited.
 * The position, direction and level size are set only when the config reveals them.
 */
package de.fh.wumpus;

import de.fh.game.Startinfo;
import de.fh.game.gridBased.GridEntity;
import de.fh.util.Vector2;

/**
 * The agent receives all relevant information about
 * the rules of the game he's playing.
 * @see Startinfo
 */
public class WumpusStartInfo extends Startinfo {

	private static final long serialVersionUID = 1L;
	
	private int shots;                            //known
	/**
	 * The fields marked optional stay null when the config hides them, so an agent must check
	 * before using them.
	 */
	private GridEntity.Direction agentDirection;  //optional
	private Vector2 levelSize;					  //optional
	private int stenchDistance;					  //known
	private int rumbleDistance;					  //known
	private Vector2 startPosition;				  //optional
	
	
	// -------------------------------------
	// Getters and setters
	
	public int getShots() { return shots; }
	public void setShots(int shots) { this.shots = shots; }

	public GridEntity.Direction getAgentDirection() { return agentDirection; }
	public void setAgentDirection(GridEntity.Direction agentDirection) { this.agentDirection = agentDirection; }

	public Vector2 getLevelSize() { return levelSize; }
	public void setLevelSize(Vector2 levelSize) { this.levelSize = levelSize; }

	public int getStenchDistance() { return stenchDistance; }
	public void setStenchDistance(int stenchDistance) { this.stenchDistance = stenchDistance; }

	public int getRumbleDistance() { return rumbleDistance; }
	public void setRumbleDistance(int rumbleDistance) { this.rumbleDistance = rumbleDistance; }

	public Vector2 getStartPosition() { return startPosition; }
	public void setStartPosition(Vector2 startPosition) { this.startPosition = startPosition; }


}
