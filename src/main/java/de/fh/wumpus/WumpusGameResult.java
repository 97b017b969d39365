package de.fh.wumpus;

import de.fh.game.IGameResult;

/**
 * Per-game outcome: number of ticks played and the hunter's score left (-1 without a hunter).
 */
public class WumpusGameResult implements IGameResult {
	private int turns;
	private int score;

	@Override
	public void print() {
		System.out.println("Wumpus - Results:");

		System.out.println("Turns: " + turns);
		System.out.println("Score: " + score);
	}

	public int getTurns() {
		return turns;
	}
	public void setTurns(int turns) {
		this.turns = turns;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
}
