/*
 * Holds one game's turn count and remaining dots, and prints them; these feed
 * PacmanGame.calcStatistic().
 */
package de.fh.pacman;

import de.fh.game.IGameResult;

public class PacmanGameResult implements IGameResult {
	private int turns;
	private int remainingDots;
	
	@Override
	public void print() {
		System.out.println("Pacman - Results:");
		
		System.out.println("Turns: " + turns);
		System.out.println("Remaining dots: " + remainingDots);
	}
	
	public int getTurns() {
		return turns;
	}
	public void setTurns(int turns) {
		this.turns = turns;
	}
	public int getRemainingDots() {
		return remainingDots;
	}
	public void setRemainingDots(int remainingDots) {
		this.remainingDots = remainingDots;
	}
}
