/*
 * Carries one game's outcome as filled in by the game's calcResult: turns played, total dots, dots
 * remaining on each half, per-participant deaths and eaten dots split by team, and the winning
 * team. print writes it to standard output, and the statistic calculation reads it back through
 * the getters.
 */
package de.fh.pacmanVS;

import de.fh.game.IGameResult;
import de.fh.game.IParticipant;
import de.fh.pacmanVS.enums.Team;

import java.util.Hashtable;
import java.util.Map;

public class VSPacmanGameResult implements IGameResult {

	/**
	 * Rounds played; the statistic uses it to pick the shortest and longest game.
	 */
	private int turns;
	private int totalDots;

	private int remainingDotsBlue;
	private int remainingDotsRed;

	/**
	 * Keyed by participant, each value being that participant's own count from the game; team
	 * totals are summed only when printed.
	 */
	private Hashtable<IParticipant, Integer> deathsBlue;
	private Hashtable<IParticipant, Integer> deathsRed;
	private Hashtable<IParticipant, Integer> eatenDotsBlue;
	private Hashtable<IParticipant, Integer> eatenDotsRed;

	/**
	 * null stands for a draw, where both halves had the same number of dots left.
	 */
	private Team winners;

	@Override
	public void print() {
		System.out.println("PacmanVS - Results:");
		System.out.println("Turns: " + turns);

		System.out.println("Remaining dots Blue: " + remainingDotsBlue);
		for (Map.Entry<IParticipant, Integer> entry : eatenDotsRed.entrySet()) {
			System.out.println("\t" + entry.getKey().getName() + " ate: " + entry.getValue());
		}
		System.out.println("Remaining dots Red: " + remainingDotsRed);
		for (Map.Entry<IParticipant, Integer> entry : eatenDotsBlue.entrySet()) {
			System.out.println("\t" + entry.getKey().getName() + " ate: " + entry.getValue());
		}
		System.out.println("Total dots: " + totalDots);

		System.out.println("Deaths Blue: " + deathsBlue.values().stream().reduce(0, (sum, value) -> sum + value));
		for (Map.Entry<IParticipant, Integer> entry : deathsBlue.entrySet()) {
			System.out.println("\t" + entry.getKey().getName() + ": " + entry.getValue());
		}
		System.out.println("Deaths Red: " + deathsRed.values().stream().reduce(0, (sum, value) -> sum + value));
		for (Map.Entry<IParticipant, Integer> entry : deathsRed.entrySet()) {
			System.out.println("\t" + entry.getKey().getName() + ": " + entry.getValue());
		}

		if (winners == null) {
			System.out.println("The game ended in a draw!");
		} else {
			System.out.println("Winners: " + winners + "!");
		}
	}

	public int getTurns() {
		return turns;
	}

	public void setTurns(int turns) {
		this.turns = turns;
	}

	public int getTotalDots() {
		return totalDots;
	}

	public void setTotalDots(int totalDots) {
		this.totalDots = totalDots;
	}

	public int getRemainingDotsBlue() {
		return remainingDotsBlue;
	}

	public void setRemainingDotsBlue(int remainingDotsBlue) {
		this.remainingDotsBlue = remainingDotsBlue;
	}

	public int getRemainingDotsRed() {
		return remainingDotsRed;
	}

	public void setRemainingDotsRed(int remainingDotsRed) {
		this.remainingDotsRed = remainingDotsRed;
	}

	public Hashtable<IParticipant, Integer> getDeathsBlue() {
		return deathsBlue;
	}

	public void setDeathsBlue(Hashtable<IParticipant, Integer> deathsBlue) {
		this.deathsBlue = deathsBlue;
	}

	public Hashtable<IParticipant, Integer> getDeathsRed() {
		return deathsRed;
	}

	public void setDeathsRed(Hashtable<IParticipant, Integer> deathsRed) {
		this.deathsRed = deathsRed;
	}

	public Hashtable<IParticipant, Integer> getEatenDotsBlue() {
		return eatenDotsBlue;
	}

	public void setEatenDotsBlue(Hashtable<IParticipant, Integer> eatenDotsBlue) {
		this.eatenDotsBlue = eatenDotsBlue;
	}

	public Hashtable<IParticipant, Integer> getEatenDotsRed() {
		return eatenDotsRed;
	}

	public void setEatenDotsRed(Hashtable<IParticipant, Integer> eatenDotsRed) {
		this.eatenDotsRed = eatenDotsRed;
	}

	public Team getWinners() {
		return winners;
	}

	public void setWinners(Team winners) {
		this.winners = winners;
	}
}
