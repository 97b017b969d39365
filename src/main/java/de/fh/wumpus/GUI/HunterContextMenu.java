/*
 * Context menu for a hunter, holding only the inherited direction submenu for it.
 */
package de.fh.wumpus.GUI;

import de.fh.game.gridBased.gui.EntityContextMenu;
import de.fh.wumpus.Hunter;

public class HunterContextMenu extends EntityContextMenu{

	public HunterContextMenu(Hunter hunter) {

		getItems().addAll(createDirectionMenu(hunter));
	}
}
