package de.fh.pacman;

import de.fh.game.Startinfo;

/**
 * What a Pacman agent is told at the start of each game: whether it sees the whole map
 * (wallhack) or only the cells within its sight radius. The score stays as Startinfo starts it,
 * since the Pacman config has none.
 * @see Startinfo
 */
public class PacmanStartInfo extends Startinfo {
	private static final long serialVersionUID = 1L;

	private boolean wallhack = false;
	private int sightRadius;

	public boolean isWallhack() {
		return wallhack;
	}

	public void setWallhack(boolean wallhack) {
		this.wallhack = wallhack;
	}

	public int getSightRadius() {
		return sightRadius;
	}

	public void setSightRadius(int sightRadius) {
		this.sightRadius = sightRadius;
	}
}
