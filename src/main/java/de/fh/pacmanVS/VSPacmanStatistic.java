/*
 * Holds the aggregated figures of several Pacman VS games, each set by the caller through its
 * setter, and prints them to standard output. Nothing is computed here; print writes the counts
 * and win rates, then one table per team for eaten dots and for deaths, then the shortest and
 * longest game through their own print. print reads all four tables and both game results, so
 * every one of them has to be set before it is called.
 */
package de.fh.pacmanVS;

import de.fh.game.IGameStatistic;
import de.fh.game.IParticipant;

import java.util.Hashtable;
import java.util.Map;

/**
 * Statistic over several Pacman VS games; the per-participant values are averages per game.
 */
public class VSPacmanStatistic implements IGameStatistic {

	/**
	 * Number of games the per-game averages and win rates are taken over.
	 */
	private int nrOfGames;
	/**
	 * Dots in play, printed as given.
	 */
	private int totalDots;
	/**
	 * Integer averages, truncated toward zero.
	 */
	private int avrgRemainingDotsBlue;
	private int avrgRemainingDotsRed;
	/**
	 * One entry per participant of the team; its value is that participant's figure divided by the
	 * number of games.
	 */
	private Hashtable<IParticipant, Double> avrgEatenDotsBlue;
	private Hashtable<IParticipant, Double> avrgEatenDotsRed;
	private Hashtable<IParticipant, Double> avrgDeathsBlue;
	private Hashtable<IParticipant, Double> avrgDeathsRed;
	/**
	 * Percentages of all games, from 0 to 100.
	 */
	private double winRateBlue;
	private double winRateRed;
	/**
	 * Both results are printed through VSPacmanGameResult.print under their own heading.
	 */
	private VSPacmanGameResult shortestGame;
	private VSPacmanGameResult longestGame;

	@Override
	public void print() {
		System.out.println("----------------------------------------");
		System.out.println("PacmanVS Statistic for " + nrOfGames + " games");
		System.out.println("Total dots: " + totalDots);
		// Printed as a double followed by " %", so 50 comes out as "50.0 %".
		System.out.println("Winrate Blue: " + winRateBlue + " %");
		System.out.println("Winrate Red: " + winRateRed + " %");
		System.out.println("Average remaining dots Blue: " + avrgRemainingDotsBlue);
		System.out.println("Average remaining dots Red: " + avrgRemainingDotsRed);
		printTable("Average dots eaten (Blue):", avrgEatenDotsBlue);
		printTable("Average dots eaten (Red):", avrgEatenDotsRed);
		printTable("Average deaths (Blue):", avrgDeathsBlue);
		printTable("Average deaths (Red):", avrgDeathsRed);
		System.out.println("Shortest game:");
		shortestGame.print();
		System.out.println("Longest game:");
		longestGame.print();
	}

	/**
	 * Prints the title, then one tab-indented "name: value" line per entry, with the name taken
	 * from IParticipant.getName. Hashtable iteration order is not the order of insertion, so the
	 * participants can appear in any order; an empty table prints only the title.
	 */
	private void printTable(String title, Hashtable<IParticipant, Double> table) {
		System.out.println(title);
		for (Map.Entry<IParticipant, Double> entry : table.entrySet()) {
			System.out.println("\t" + entry.getKey().getName() + ": " + entry.getValue());
		}
	}

	// -------------------------------------
	// Getters and setters

	public int getNrOfGames() { return nrOfGames; }
	public void setNrOfGames(int nrOfGames) { this.nrOfGames = nrOfGames; }

	public int getTotalDots() { return totalDots; }
	public void setTotalDots(int totalDots) { this.totalDots = totalDots; }

	public int getAvrgRemainingDotsBlue() { return avrgRemainingDotsBlue; }
	public void setAvrgRemainingDotsBlue(int avrgRemainingDotsBlue) { this.avrgRemainingDotsBlue = avrgRemainingDotsBlue; }

	public int getAvrgRemainingDotsRed() { return avrgRemainingDotsRed; }
	public void setAvrgRemainingDotsRed(int avrgRemainingDotsRed) { this.avrgRemainingDotsRed = avrgRemainingDotsRed; }

	public Hashtable<IParticipant, Double> getAvrgEatenDotsBlue() { return avrgEatenDotsBlue; }
	public void setAvrgEatenDotsBlue(Hashtable<IParticipant, Double> avrgEatenDotsBlue) { this.avrgEatenDotsBlue = avrgEatenDotsBlue; }

	public Hashtable<IParticipant, Double> getAvrgEatenDotsRed() { return avrgEatenDotsRed; }
	public void setAvrgEatenDotsRed(Hashtable<IParticipant, Double> avrgEatenDotsRed) { this.avrgEatenDotsRed = avrgEatenDotsRed; }

	public Hashtable<IParticipant, Double> getAvrgDeathsBlue() { return avrgDeathsBlue; }
	public void setAvrgDeathsBlue(Hashtable<IParticipant, Double> avrgDeathsBlue) { this.avrgDeathsBlue = avrgDeathsBlue; }

	public Hashtable<IParticipant, Double> getAvrgDeathsRed() { return avrgDeathsRed; }
	public void setAvrgDeathsRed(Hashtable<IParticipant, Double> avrgDeathsRed) { this.avrgDeathsRed = avrgDeathsRed; }

	public double getWinRateBlue() { return winRateBlue; }
	public void setWinRateBlue(double winRateBlue) { this.winRateBlue = winRateBlue; }

	public double getWinRateRed() { return winRateRed; }
	public void setWinRateRed(double winRateRed) { this.winRateRed = winRateRed; }

	public VSPacmanGameResult getShortestGame() { return shortestGame; }
	public void setShortestGame(VSPacmanGameResult shortestGame) { this.shortestGame = shortestGame; }

	public VSPacmanGameResult getLongestGame() { return longestGame; }
	public void setLongestGame(VSPacmanGameResult longestGame) { this.longestGame = longestGame; }
}
