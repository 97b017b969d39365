/*
 * Holds the tunable rules of the Wumpus game, each field starting at its matching constant. The
 * game reads it when it builds the start information for each hunter. It also reads it every tick
 * to decide who senses a rumble and whether a shot is animated. restoreDefault puts every field
 * back to its constant.
 */
package de.fh.wumpus;

import de.fh.game.IGameConfig;

/**
 * Holds all configurative values of the Wumpus game
 * @see IGameConfig
 */
public class WumpusGameConfig implements IGameConfig {
	
	private static final int SCORE = 1000;
	private static final int SHOTS = 5;
	/**
	 * The game compares the Manhattan distance between a hunter and a Wumpus that has just moved
	 * against this value, inclusive; with 2, a hunter at (1,1) senses a Wumpus moving to (2,2).
	 */
	private static final int RUMBLE_DISTANCE = -1; // -1: unlimited
	private static final int STENCH_DISTANCE = 3;
	private static final boolean STARTPOSITION_KNOWN = true;
	private static final boolean AGENT_DIRECTION_KNOWN = true;
	private static final boolean LEVELSIZE_KNOWN = false;
	private static final boolean SHOW_SHOOT_ANIMATION = true;
	
	/**
	 * Field initializers mirror restoreDefault, so a fresh config equals a restored one; a new
	 * setting needs both places.
	 */
	private int score = SCORE;
	private int shots = SHOTS;
	private int rumbleDistance = RUMBLE_DISTANCE;
	private int stenchDistance = STENCH_DISTANCE;
	private boolean startPositionKnown = STARTPOSITION_KNOWN;
	private boolean agentDirectionKnown = AGENT_DIRECTION_KNOWN;
	private boolean levelSizeKnown = LEVELSIZE_KNOWN;
	private boolean showShootAnimation = SHOW_SHOOT_ANIMATION;
	
	@Override
	public void restoreDefault() {
		score = SCORE;
		shots = SHOTS;
		rumbleDistance = RUMBLE_DISTANCE;
		stenchDistance = STENCH_DISTANCE;
		startPositionKnown = STARTPOSITION_KNOWN;
		agentDirectionKnown = AGENT_DIRECTION_KNOWN;
		levelSizeKnown = LEVELSIZE_KNOWN;
		showShootAnimation = SHOW_SHOOT_ANIMATION;
	}
	
	// -------------------------------------
	// Getters and setters

	public int getScore() { return score; }
	public void setScore(int score) { this.score = score; }

	public int getShots() { return shots; }
	public void setShots(int shots) { this.shots = shots; }

	public int getRumbleDistance() { return rumbleDistance; }
	public void setRumbleDistance(int rumbleDistance) { this.rumbleDistance = rumbleDistance; }

	public int getStenchDistance() { return stenchDistance; }
	public void setStenchDistance(int stenchDistance) { this.stenchDistance = stenchDistance; }

	/**
	 * When one of these three flags is false, the game leaves the matching optional start-info
	 * field (start position, direction, level size) null.
	 */
	public boolean isStartPositionKnown() { return startPositionKnown; }
	public void setStartPositionKnown(boolean startPositionKnown) { this.startPositionKnown = startPositionKnown; }

	public boolean isAgentDirectionKnown() { return agentDirectionKnown; }
	public void setAgentDirectionKnown(boolean agentDirectionKnown) { this.agentDirectionKnown = agentDirectionKnown; }

	public boolean isLevelSizeKnown() { return levelSizeKnown; }
	public void setLevelSizeKnown(boolean levelSizeKnown) { this.levelSizeKnown = levelSizeKnown; }


	/**
	 * Only the networked tick uses this, and only when the action is SHOOT and the hunter still
	 * has shots left.
	 */
	public boolean isShowShootAnimation() {
		return showShootAnimation;
	}
	public void setShowShootAnimation(boolean showShootAnimation) {
		this.showShootAnimation = showShootAnimation;
	}
	
}
