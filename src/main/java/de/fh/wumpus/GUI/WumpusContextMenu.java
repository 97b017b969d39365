/*
 * Context menu for a wumpus that offers the direction submenu only when the wumpus has a
 * direction.
 */
package de.fh.wumpus.GUI;

import de.fh.game.gridBased.gui.EntityContextMenu;
import de.fh.wumpus.Wumpus;

public class WumpusContextMenu extends EntityContextMenu {

	public WumpusContextMenu(Wumpus wumpus) {

		// an immobile wumpus has no direction
		if (wumpus.getDir() != null)
			getItems().add(createDirectionMenu(wumpus));
	}
}
