/*
 * Summarizes a batch of finished games from what calcStatistic computes. That covers the game
 * count, the average score, the share of games with a positive score, and the results with the
 * fewest and most turns. print writes these lines to standard output.
 */
package de.fh.wumpus;

import de.fh.game.IGameStatistic;

/**
 * Specific statistic for the Wumpus game
 * @see IGameStatistic
 */
public class WumpusStatistic implements IGameStatistic {
	
	private int nrOfGames;
	/**
	 * Comes from integer division and truncates, for example scores 1000 and -1 give 999 / 2 =
	 * 499.
	 */
	private int avrgScore;
	/**
	 * A percentage from 0 to 100, for example 3 winning games out of 4 give 75.0.
	 */
	private double winRate;
	private WumpusGameResult minTurns;
	private WumpusGameResult maxTurns;
	
	@Override
	public void print() {
		System.out.println("----------------------------------------");
		System.out.println("Wumpus Statistic for " + nrOfGames + " games");
		System.out.println("Average score: " + avrgScore);
		System.out.println("Winrate: " + winRate + " %");
		System.out.println("Minimum turns:");
		// Both turn results must be set before printing; calcStatistic sets them whenever it gets
		// at least one result.
		minTurns.print();
		System.out.println("Maximum turns:");
		maxTurns.print();
	}
	
	// -------------------------------------
	// Getters and setters
	
	public int getNrOfGames() { return nrOfGames; }
	public void setNrOfGames(int nrOfGames) { this.nrOfGames = nrOfGames; }

	public int getAvrgScore() { return avrgScore; }
	public void setAvrgScore(int avrgScore) { this.avrgScore = avrgScore; }

	public double getWinRate() { return winRate; }
	public void setWinRate(double winRate) { this.winRate = winRate; }

	public WumpusGameResult getMinTurns() { return minTurns; }
	public void setMinTurns(WumpusGameResult minTurns) { this.minTurns = minTurns; }

	public WumpusGameResult getMaxTurns() { return maxTurns; }
	public void setMaxTurns(WumpusGameResult maxTurns) { this.maxTurns = maxTurns; }
	
	
}
