/*
 * Holds the turn limit the game checks each round. It is 400 unless changed through setMaxTurns,
 * and restoreDefault sets it back to 400.
 */
package de.fh.pacmanVS;

import de.fh.game.IGameConfig;

public class VSPacmanGameConfig implements IGameConfig {

	private static final int MAXTURNS = 400;
	private int maxTurns = MAXTURNS;

	@Override
	public void restoreDefault() {
		maxTurns = MAXTURNS;
	}

	public int getMaxTurns() {
		return maxTurns;
	}

	public void setMaxTurns(int maxTurns) {
		this.maxTurns = maxTurns;
	}
}
