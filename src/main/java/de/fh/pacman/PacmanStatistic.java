/*
 * Holds figures gathered over several Pacman runs and prints them to standard output. Callers fill
 * each field through its setter before calling print, and minTurns and maxTurns must be set, since
 * print calls print on both.
 */
package de.fh.pacman;

import de.fh.game.IGameStatistic;

/**
 * Specific statistic for the Pacman game over several runs
 * @see IGameStatistic
 */
public class PacmanStatistic implements IGameStatistic {

	private int nrOfGames;
	/**
	 * An int, so the caller rounds or cuts the average before setting it.
	 */
	private int avrgRemainingDots;
	/**
	 * Dots on the level the runs were played on.
	 */
	private int totalDots;
	/**
	 * Percentage of games without remaining dots, from 0 to 100.
	 */
	private double winRate;
	/**
	 * The runs with the fewest and the most turns; each prints its own details below its heading.
	 */
	private PacmanGameResult minTurns;
	private PacmanGameResult maxTurns;

	@Override
	public void print() {
		System.out.println("----------------------------------------");
		System.out.println("Pacman Statistic for " + nrOfGames + " games");
		System.out.println("Total dots: " + totalDots);
		System.out.println("Average remaining dots: " + avrgRemainingDots);
		// The stored value is already a percentage, so only the sign is added: 0.75 prints as
		// "0.75 %", not "75 %".
		System.out.println("Winrate: " + winRate + " %");
		System.out.println("Minimum turns:");
		minTurns.print();
		System.out.println("Maximum turns:");
		maxTurns.print();
	}

	// -------------------------------------
	// Getters and setters

	public int getNrOfGames() { return nrOfGames; }
	public void setNrOfGames(int nrOfGames) { this.nrOfGames = nrOfGames; }

	public int getAvrgRemainingDots() { return avrgRemainingDots; }
	public void setAvrgRemainingDots(int avrgRemainingDots) { this.avrgRemainingDots = avrgRemainingDots; }

	public int getTotalDots() { return totalDots; }
	public void setTotalDots(int totalDots) { this.totalDots = totalDots; }

	public double getWinRate() { return winRate; }
	public void setWinRate(double winRate) { this.winRate = winRate; }

	public PacmanGameResult getMinTurns() { return minTurns; }
	public void setMinTurns(PacmanGameResult minTurns) { this.minTurns = minTurns; }

	public PacmanGameResult getMaxTurns() { return maxTurns; }
	public void setMaxTurns(PacmanGameResult maxTurns) { this.maxTurns = maxTurns; }
}
