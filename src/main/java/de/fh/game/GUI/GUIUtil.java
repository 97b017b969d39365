package de.fh.game.GUI;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Small helpers shared by the views.
 */
public class GUIUtil {

	/**
	 * On Enter, fires the focused button inside the given pane, so a button can be pressed
	 * with Enter as well as with Space.
	 */
	public static void fireButtonsOnEnter(KeyEvent ke, Parent pane) {
		if (ke.getCode() != KeyCode.ENTER)
			return;
		for (Node node : pane.lookupAll(".button")) {
			if (node instanceof Button && node.isFocused()) {
				((Button) node).fire();
				ke.consume();
				return;
			}
		}
	}
}
