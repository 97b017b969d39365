/*
 * Shows a modal summary of PacmanStatistic values in a window owned by the primary stage. The
 * constructor only stores the owner and the statistic. Each call to showView reads the current
 * statistic values, builds a new label grid with a nested shortest/longest-run table and an OK
 * button, and then blocks in showAndWait until the window closes.
 */
package de.fh.pacman.GUI;

import de.fh.game.GUI.GUIUtil;
import de.fh.pacman.PacmanStatistic;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

/***************************************************************************************
 * A class for presenting game statistics
 * 
 */

public class PacmanStatisticView extends Stage {

	private PacmanStatistic statistic;
	
	public PacmanStatisticView(Stage primaryStage, PacmanStatistic statistic) {
		// Setting the owner keeps the dialog tied to the main window.
		initOwner(primaryStage);
		this.statistic = statistic;
	}

	/**
	 * Builds the whole scene on every call, so the values shown are those of the statistic at the
	 * moment it is opened.
	 */
	public void showView() {		
		setTitle("Pacman Statistic");
		
		Label nrOfGames = new Label("Nr of games:");
		Label nog = new Label("" + statistic.getNrOfGames());
		
		Label winRate = new Label("Winrate");
		Label wr = new Label(statistic.getWinRate() + " %");
		
		Label avrgRemainingDots = new Label("Average remaining dots:");
		Label ard = new Label(statistic.getAvrgRemainingDots() + "");
		
		Label totalDots = new Label("Total Dots:");
		Label td = new Label(statistic.getTotalDots() + "");
		
		GridPane minMaxTable = new GridPane();
		minMaxTable.setHgap(5);
		minMaxTable.addRow(0, new Label(""), new Label("Shortest Run"), new Label("Longest Run"));
		// getMinTurns and getMaxTurns are dereferenced straight away, so a null return here throws
		// NullPointerException.
		Label minT = new Label("" + statistic.getMinTurns().getTurns());
		Label maxT = new Label("" + statistic.getMaxTurns().getTurns());
		Label minRD = new Label(""+statistic.getMinTurns().getRemainingDots());
		Label maxRD = new Label("" + statistic.getMaxTurns().getRemainingDots());
		GridPane.setHalignment(minT, HPos.CENTER);
		GridPane.setHalignment(maxT, HPos.CENTER);
		GridPane.setHalignment(minRD, HPos.CENTER);
		GridPane.setHalignment(maxRD, HPos.CENTER);
		minMaxTable.addRow(1, new Label("Turns:"), minT, maxT);
		minMaxTable.addRow(2, new Label("Remaining dots:"), minRD, maxRD);
		
		GridPane gp = new GridPane();
		gp.setAlignment(Pos.CENTER);
		gp.setPadding(new Insets(10));
		gp.setHgap(5);
		gp.setVgap(5);
		GridPane.setHalignment(nog, HPos.RIGHT);
		GridPane.setHalignment(wr, HPos.RIGHT);
		GridPane.setHalignment(ard, HPos.RIGHT);
		GridPane.setHalignment(td, HPos.RIGHT);
		// The nested table takes up both columns of row 4, centred under the two-column
		// label/value rows above it.
		GridPane.setHalignment(minMaxTable, HPos.CENTER);
		GridPane.setColumnSpan(minMaxTable, 2);
		gp.addRow(0, nrOfGames, nog);
		gp.addRow(1, winRate, wr);
		gp.addRow(2, avrgRemainingDots, ard);
		gp.addRow(3, totalDots, td);
		gp.addRow(4, minMaxTable);

		Button ok = new Button("OK");
		ok.setPrefWidth(80);
		// Closing the stage ends the showAndWait call below and returns control to the caller.
		ok.setOnAction(ae -> close());
		HBox hb = new HBox(ok);
		hb.setPadding(new Insets(5));
		hb.setAlignment(Pos.CENTER);

		BorderPane bp = new BorderPane();
		bp.setPrefWidth(300);
		bp.setCenter(gp);
		bp.setBottom(hb);
		
		// Enter-key presses anywhere in the pane are passed to GUIUtil.fireButtonsOnEnter together
		// with the pane.
		bp.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke, bp));

		Scene scene = new Scene(bp);
		this.setScene(scene);
		// Blocks the caller until the dialog is closed.
		showAndWait();
	}
	
	/**
	 * @param primaryStage The primary stage of the application used to init the owner of the view
	 * @return Creates and returns a new statistic view
	 */
	public static PacmanStatisticView create(Stage primaryStage, PacmanStatistic	statistic) {
		// Only constructs the view; the caller must still call showView to display it.
		return new PacmanStatisticView(primaryStage, statistic);
	}
}
