package de.fh.pacmanVS.GUI;

import de.fh.game.Player;
import de.fh.game.gridBased.gui.EntityContextMenu;
import de.fh.pacmanVS.VSPacman;

import javafx.scene.control.MenuItem;

/**
 * Context menu for a player's VSPacman: its player's name and team, and while no game runs a
 * direction submenu.
 */
public class VSPacmanContextMenu extends EntityContextMenu {

	/**
	 * @param player the pacman's player, or null when it has none
	 */
	public VSPacmanContextMenu(VSPacman pacman, Player player, boolean gameRunning) {
		MenuItem info = new MenuItem((player != null ? player.getName() + " - " : "") + "Team " + pacman.getTeam());
		info.setDisable(true);
		getItems().add(info);
		if (!gameRunning)
			getItems().add(createDirectionMenu(pacman));
	}
}
