/*
 * Builds a modal dialog owned by the given stage, showing a message above a centred OK button. The
 * private constructor lays the dialog out, create is the only way to get one, and showView shows
 * it and returns once OK or the window's close button closes it.
 */
package de.fh.game.GUI;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * A modal dialog showing a message with an OK button.
 */
public class MessageView extends Stage {

	private MessageView(Stage owner, String title, String message) {
		initOwner(owner);
		// Application-modal, so no other window of the application takes input while the message
		// is open.
		initModality(Modality.APPLICATION_MODAL);
		setTitle(title);

		Label text = new Label(message);
		text.setPadding(new Insets(10));

		Button ok = new Button("OK");
		ok.setPrefWidth(80);
		ok.setOnAction(ae -> close());
		HBox hb = new HBox(ok);
		hb.setPadding(new Insets(5));
		hb.setAlignment(Pos.CENTER);

		BorderPane bp = new BorderPane();
		bp.setCenter(text);
		bp.setBottom(hb);
		// Lets Enter press the focused OK button, as Space already does.
		bp.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke, bp));
		setScene(new Scene(bp));
	}

	/**
	 * Blocks until the dialog is closed.
	 */
	public void showView() {
		// JavaFX allows showAndWait only on the FX application thread.
		showAndWait();
	}

	public static MessageView create(Stage owner, String title, String message) {
		return new MessageView(owner, title, message);
	}
}
