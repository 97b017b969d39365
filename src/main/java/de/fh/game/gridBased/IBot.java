/*
 * Contract for automated grid participants: one act step, names, and a playing flag.
 */
package de.fh.game.gridBased;

import de.fh.game.IParticipant;

public interface IBot extends IParticipant {
	void act();
	
	@Override
	String getName();
	
	String getAcronym();
	
	boolean isPlaying();
	
	void setPlaying(boolean playing);
}
