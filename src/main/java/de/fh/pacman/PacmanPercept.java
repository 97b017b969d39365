package de.fh.pacman;

import de.fh.pacman.enums.GhostType;
import de.fh.pacman.enums.PacmanTileType;
import de.fh.util.Vector2;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * What Pacman sees in one tick: the whole map with wallhack, otherwise the window around it (see
 * Pacman.perceive); its own position in level coordinates; the kind of each seen ghost by
 * position, which is only filled with wallhack.
 */
public class PacmanPercept implements Serializable {
	private static final long serialVersionUID = 1L;

	private PacmanTileType[][] view;
	private Vector2 position;
	private Hashtable<Vector2, GhostType> ghostTypes;

	public PacmanTileType[][] getView() {
		return view;
	}

	public void setView(PacmanTileType[][] view) {
		this.view = view;
	}

	public Vector2 getPosition() {
		return position;
	}

	public void setPosition(Vector2 position) {
		this.position = position;
	}

	public Hashtable<Vector2, GhostType> getGhostTypes() {
		return ghostTypes;
	}

	public void setGhostTypes(Hashtable<Vector2, GhostType> ghostTypes) {
		this.ghostTypes = ghostTypes;
	}
}
