package de.fh.pacmanVS.GUI;

import de.fh.game.gridBased.gui.EntityContextMenu;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.bots.VSBot;

import javafx.scene.control.MenuItem;

/**
 * Context menu for a bot's VSPacman: the bot's name and team, and while no game runs a direction
 * submenu.
 */
public class VSBotContextMenu extends EntityContextMenu {

	public VSBotContextMenu(VSPacman pacman, VSBot bot, boolean gameRunning) {
		MenuItem info = new MenuItem(bot.getName() + " - Team " + pacman.getTeam());
		info.setDisable(true);
		getItems().add(info);
		if (!gameRunning)
			getItems().add(createDirectionMenu(pacman));
	}
}
