package de.fh.pacman.GUI;

import de.fh.game.gridBased.gui.EntityContextMenu;
import de.fh.pacman.Pacman;

/**
 * Context menu for when right clicking on pacman in an editor scene
 * 
 */

public class PacmanContextMenu extends EntityContextMenu {
	
	/**
	 * Calls the EntityContextMenu no-argument constructor implicitly and adds nothing else.
	 */
	public PacmanContextMenu(Pacman pacman) {
	}
}
