/*
 * Dialog owned by the main stage that shows a WumpusStatistic: games played, win rate, average
 * score, and a small table of turns and score for the shortest and longest runs. The constructor
 * only stores the statistic. showView builds all controls from that statistic when it is called,
 * then blocks in showAndWait until the window closes through OK, a key routed by
 * GUIUtil.fireButtonsOnEnter, or the window controls.
 */
package de.fh.wumpus.GUI;

import de.fh.game.GUI.GUIUtil;
import de.fh.wumpus.WumpusStatistic;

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

public class WumpusStatisticView extends Stage {

	// fields
	private WumpusStatistic statistic;

	// initialization

	public WumpusStatisticView(Stage primaryStage, WumpusStatistic statistic) {
		// setup
		initOwner(primaryStage);

		// input
		this.statistic = statistic;
	}

	// methods

	public void showView() {
		setTitle("Wumpus Statistic");

		Label nrOfGames = new Label("Nr of games:");
		Label nog = new Label(statistic.getNrOfGames() + "");

		Label winRate = new Label("Winrate");
		// The win rate is printed as returned, followed by a percent sign, with no rounding here.
		Label wr = new Label(statistic.getWinRate() + " %");

		Label avrgRemainingDots = new Label("Average score:");
		Label ard = new Label(statistic.getAvrgScore() + "");

		// min/max values
		GridPane minMaxTable = new GridPane();
		minMaxTable.setHgap(5);

		minMaxTable.addRow(0, new Label(""), new Label("Shortest Run"), new Label("Longest Run"));
		// Both rows come from the shortest-run and longest-run records, so the score row shows the
		// score of those same runs, not the lowest or highest score overall.
		Label minT = new Label(statistic.getMinTurns().getTurns() + "");
		Label maxT = new Label(statistic.getMaxTurns().getTurns() + "");
		Label minRD = new Label(statistic.getMinTurns().getScore() + "");
		Label maxRD = new Label(statistic.getMaxTurns().getScore() + "");

		GridPane.setHalignment(minT, HPos.CENTER);
		GridPane.setHalignment(maxT, HPos.CENTER);
		GridPane.setHalignment(minRD, HPos.CENTER);
		GridPane.setHalignment(maxRD, HPos.CENTER);

		minMaxTable.addRow(1, new Label("Turns:"), minT, maxT);
		minMaxTable.addRow(2, new Label("Score:"), minRD, maxRD);

		// menu
		GridPane gp = new GridPane();
		gp.setAlignment(Pos.CENTER);
		gp.setPadding(new Insets(10));
		gp.setHgap(5);
		gp.setVgap(5);

		GridPane.setHalignment(nog, HPos.RIGHT);
		GridPane.setHalignment(wr, HPos.RIGHT);
		GridPane.setHalignment(ard, HPos.RIGHT);
		GridPane.setHalignment(minMaxTable, HPos.CENTER);
		// Spanning both columns of row 3 lets the run table sit centred below the label and value
		// pairs.
		GridPane.setColumnSpan(minMaxTable, 2);

		gp.addRow(0, nrOfGames, nog);
		gp.addRow(1, winRate, wr);
		gp.addRow(2, avrgRemainingDots, ard);

		gp.addRow(3, minMaxTable);

		// buttons
		Button ok = new Button("OK");
		ok.setPrefWidth(80);
		ok.setOnAction(ae -> close());

		// make buttons available
		HBox hb = new HBox(ok);
		hb.setPadding(new Insets(5));
		hb.setAlignment(Pos.CENTER);

		// setup scene
		BorderPane bp = new BorderPane();
		bp.setPrefWidth(300);
		bp.setCenter(gp);
		bp.setBottom(hb);

		// enable keys
		bp.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke, bp));

		Scene scene = new Scene(bp);

		setScene(scene);
		// showAndWait blocks, so the caller, such as WumpusGameScene.showStatisticView, continues
		// only after the window is closed.
		showAndWait();
	}

	// factory

	public static WumpusStatisticView create(Stage primaryStage, WumpusStatistic statistic) {
		return new WumpusStatisticView(primaryStage, statistic);
	}
}
