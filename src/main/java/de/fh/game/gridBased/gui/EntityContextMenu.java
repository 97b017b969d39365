package de.fh.game.gridBased.gui;

import de.fh.game.gridBased.GridEntity;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

/**
 * Base of the entity menus in the editor. It adds no items itself; subclasses pick what to offer.
 */
public class EntityContextMenu extends ContextMenu {

	/**
	 * @return a "Direction" submenu with one item per direction, each turning the entity that way
	 */
	protected Menu createDirectionMenu(GridEntity entity) {
		Menu menu = new Menu("Direction");
		for (GridEntity.Direction dir : GridEntity.Direction.values()) {
			MenuItem item = new MenuItem(dir.toString());
			item.setOnAction(ae -> entity.setDir(dir));
			menu.getItems().add(item);
		}
		return menu;
	}
}
