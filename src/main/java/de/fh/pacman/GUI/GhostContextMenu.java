package de.fh.pacman.GUI;

import de.fh.game.gridBased.gui.EntityContextMenu;
import de.fh.pacman.Ghost;

/**
 * Context menu for when right clicking on a ghost in an editor scene
 * 
 */

public class GhostContextMenu extends EntityContextMenu {
	
	/**
	 * Calls the EntityContextMenu no-argument constructor implicitly and adds nothing else.
	 */
	public GhostContextMenu(Ghost ghost) {
	}
}
