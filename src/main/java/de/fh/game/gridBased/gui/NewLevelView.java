package de.fh.game.gridBased.gui;

import de.fh.game.GUI.GUIUtil;
import de.fh.util.Vector2;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * A modal dialog asking for the width and height of a new level.
 */
public class NewLevelView extends Stage {

	/** (0,0) unless OK is pressed; the caller creates no level then. */
	private Vector2 result = new Vector2(0, 0);

	private NewLevelView(Stage primaryStage) {
		initOwner(primaryStage);
		initModality(Modality.APPLICATION_MODAL);
		setTitle("Create new Level");

		TextField width = new TextField("20");
		TextField height = new TextField("15");
		GridPane gp = new GridPane();
		gp.setAlignment(Pos.CENTER);
		gp.setPadding(new Insets(10));
		gp.setHgap(5);
		gp.setVgap(10);
		gp.addRow(0, new Label("Width:"), width);
		gp.addRow(1, new Label("Height:"), height);

		Button ok = new Button("OK");
		ok.setPrefWidth(80);
		ok.setOnAction(ae -> {
			result = new Vector2(parse(width.getText()), parse(height.getText()));
			close();
		});
		Button cancel = new Button("Cancel");
		cancel.setPrefWidth(80);
		cancel.setOnAction(ae -> close());
		HBox hb = new HBox(5, ok, cancel);
		hb.setPadding(new Insets(5));
		hb.setAlignment(Pos.CENTER);

		BorderPane bp = new BorderPane();
		bp.setCenter(gp);
		bp.setBottom(hb);
		bp.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke, bp));
		setScene(new Scene(bp));
	}

	/**
	 * Unparsable input counts as 0.
	 */
	private static int parse(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Blocks until the dialog is closed.
	 *
	 * @return the entered (width, height), or (0,0) when cancelled
	 */
	public Vector2 showView() {
		showAndWait();
		return result;
	}

	public static NewLevelView create(Stage primaryStage) {
		return new NewLevelView(primaryStage);
	}
}
