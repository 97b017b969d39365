package de.fh.wumpus;

import java.io.Serializable;

/**
 * What a hunter senses at the start of a tick. Breeze, stench and glitter come from its position;
 * bump from its last action; rumble and scream from what happened since its last percept.
 */
public class HunterPercept implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A pit is next to the hunter.
	 */
	private boolean breeze;
	/**
	 * A wumpus is within the stench distance.
	 */
	private boolean stench;
	/**
	 * Gold lies on the hunter's tile.
	 */
	private boolean glitter;
	/**
	 * The last action ran into a wall.
	 */
	private boolean bump;
	/**
	 * A wumpus moved within the rumble distance.
	 */
	private boolean rumble;
	/**
	 * A wumpus was killed.
	 */
	private boolean scream;

	// -------------------------------------
	// Getters and setters

	public boolean isBreeze() { return breeze; }
	public void setBreeze(boolean breeze) { this.breeze = breeze; }

	public boolean isStench() { return stench; }
	public void setStench(boolean stench) { this.stench = stench; }

	public boolean isGlitter() { return glitter; }
	public void setGlitter(boolean glitter) { this.glitter = glitter; }

	public boolean isBump() { return bump; }
	public void setBump(boolean bump) { this.bump = bump; }

	public boolean isRumble() { return rumble; }
	public void setRumble(boolean rumble) { this.rumble = rumble; }

	public boolean isScream() { return scream; }
	public void setScream(boolean scream) { this.scream = scream; }
}
