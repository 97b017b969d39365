/*
 * Holds the Pacman game settings (wallhack view and sight radius), which start at the defaults and
 * can be reset to them.
 */
package de.fh.pacman;

import de.fh.game.IGameConfig;

public class PacmanGameConfig implements IGameConfig {
	/**
	 * Defaults: the full-board view is on, and the sight radius is 4 tiles.
	 */
	private static final boolean WALLHACK = true;
	private static final int SIGHTRADIUS = 4;
	
	private boolean wallhack = WALLHACK;
	private int sightRadius = SIGHTRADIUS;
	
	@Override
	public void restoreDefault() {
		wallhack = WALLHACK;
		sightRadius = SIGHTRADIUS;
	}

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
