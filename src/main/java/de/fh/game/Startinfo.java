package de.fh.game;

import java.io.Serializable;

/**
 * What an agent is told at the start of each game.
 */
public class Startinfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int score;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
