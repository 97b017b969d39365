/*
 * Builds and shows a window, owned by the primary stage, that presents a VSPacmanStatistic summary
 * for the Blue and Red teams. showView lays out a two-column GridPane of caption and value pairs.
 * It appends per-participant rows built by hashtableToNodeArray and a shortest/longest game table
 * from createLongestShortestTableGP. The grid sits in a ScrollPane above an OK button, and the
 * call blocks in showAndWait until the window closes. The statistic is only read when showView
 * runs, so the values reflect its state at that moment.
 */
package de.fh.pacmanVS.GUI;

import de.fh.game.GUI.GUIUtil;
import de.fh.game.GUI.RoundedLabel;
import de.fh.game.IParticipant;
import de.fh.pacmanVS.VSPacmanStatistic;

import java.util.Hashtable;
import java.util.Map;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

public class VSPacmanStatisticView extends Stage{

	/**
	 * Source of every value shown; stored by the constructor and read when showView builds the
	 * window.
	 */
	private VSPacmanStatistic statistic;

	public VSPacmanStatisticView(Stage primaryStage, 
			VSPacmanStatistic vsPacmanStatistic) {
		// initOwner must be called before the stage is first shown, which is why it runs here
		// rather than in showView.
		initOwner(primaryStage);
		statistic = vsPacmanStatistic;
	}

	/**
	 * show the Statistic View, must be called from the FX-Thread
	 */
	public void showView() {
		
		setTitle("PacmanVS Statistic");
		
		Label nrOfGamesL = new Label("Nr of games:");
		Label nogL = new Label(statistic.getNrOfGames()+"");
		
		Label winRateBlueL = new Label("Winrate (Blue):");
		RoundedLabel wrBlueL = new RoundedLabel(statistic.getWinRateBlue()," %",2);
		
		Label winRateRedL = new Label("Winrate (Red):");
		RoundedLabel wrRedL = new RoundedLabel(statistic.getWinRateRed()," %",2);
		
		Label totalDotsL = new Label("Total Dots:");
		Label tdL = new Label(statistic.getTotalDots()+"");
		
		Label totalDeathsBlueL = new Label("Total Deaths (Blue):");
		// Total deaths are rebuilt from averages: the per-participant average deaths are summed
		// and multiplied by the game count, e.g. averages 1.5 and 0.5 over 4 games give (1.5 +
		// 0.5) * 4 = 8.
		RoundedLabel tdbL = new RoundedLabel(
				statistic.getAvrgDeathsBlue()
				.entrySet()
				.stream()
				.mapToDouble(e -> e.getValue())
				.sum()*
				statistic.getNrOfGames()
				,2);
		
		Label totalDeathsRedL = new Label("Total Deaths (Red):");
		// Same reconstruction for Red, based on getAvrgDeathsRed.
		RoundedLabel tdrL = new RoundedLabel(
				statistic.getAvrgDeathsRed()
				.entrySet()
				.stream()
				.mapToDouble(e -> e.getValue())
				.sum()*
				statistic.getNrOfGames()
				,2);
		
		Label avrgRemainingDotsBlueL = new Label("Average remaining dots (Blue):");
		RoundedLabel ardBlueL = new RoundedLabel(statistic.getAvrgRemainingDotsBlue(),2);
		
		Label avrgRemainingDotsRedL = new Label("Average remaining dots (Red):");
		RoundedLabel ardRedL = new RoundedLabel(statistic.getAvrgRemainingDotsRed(),2);
		
		Label avrgDotsEatenBlueL = new Label("Average dots eaten (Blue):");
		// Section captions are bold so they stand apart from the per-participant rows listed
		// beneath them.
		avrgDotsEatenBlueL.setFont(Font.font("", FontWeight.BOLD, 12));
		
		Label avrgDotsEatenRedL = new Label("Average dots eaten (Red):");
		avrgDotsEatenRedL.setFont(Font.font("", FontWeight.BOLD, 12));
		
		Label avrgDeathsBlueL = new Label("Average deaths (Blue):");
		avrgDeathsBlueL.setFont(Font.font("", FontWeight.BOLD, 12));
		
		Label avrgDeathsRedL = new Label("Average deaths (Red):");
		avrgDeathsRedL.setFont(Font.font("", FontWeight.BOLD, 12));
		
		GridPane longestShortestTableGP = createLongestShortestTableGP(statistic);
		
		GridPane gp = new GridPane();
		gp.setAlignment(Pos.CENTER);
		gp.setPadding(new Insets(10));
		gp.setHgap(5);gp.setVgap(5);
		
		// Value cells are right-aligned so the numbers line up in the second column.
		GridPane.setHalignment(nogL, HPos.RIGHT);
		GridPane.setHalignment(wrBlueL, HPos.RIGHT);
		GridPane.setHalignment(wrRedL, HPos.RIGHT);
		GridPane.setHalignment(tdL, HPos.RIGHT);
		GridPane.setHalignment(tdbL, HPos.RIGHT);
		GridPane.setHalignment(tdrL, HPos.RIGHT);
		GridPane.setHalignment(ardBlueL, HPos.RIGHT);
		GridPane.setHalignment(ardRedL, HPos.RIGHT);
		// The shortest/longest table spans both columns so its own three columns are not squeezed
		// into the caption column.
		GridPane.setHalignment(longestShortestTableGP, HPos.CENTER);GridPane.setColumnSpan(longestShortestTableGP, 2);
		
		// Running row index; each addRow uses up one row, so the variable-length participant
		// sections below can be appended without fixed offsets.
		int i = 0;
		
		gp.addRow(i++, nrOfGamesL, nogL);
		gp.addRow(i++, winRateBlueL, wrBlueL);
		gp.addRow(i++, winRateRedL, wrRedL);
		gp.addRow(i++, totalDotsL, tdL);
		gp.addRow(i++, totalDeathsBlueL, tdbL);
		gp.addRow(i++, totalDeathsRedL, tdrL);
		gp.addRow(i++, avrgRemainingDotsBlueL, ardBlueL);
		gp.addRow(i++, avrgRemainingDotsRedL, ardRedL);
		
		// Caption row with a single node in column 0, then one row per participant; an empty map
		// adds no rows, but the caption still appears.
		gp.addRow(i++, avrgDotsEatenBlueL);
		for(Node[] row : hashtableToNodeArray(statistic.getAvrgEatenDotsBlue()))
			gp.addRow(i++, row);
		gp.addRow(i++, avrgDotsEatenRedL);
		for(Node[] row : hashtableToNodeArray(statistic.getAvrgEatenDotsRed()))
			gp.addRow(i++, row);
		
		gp.addRow(i++, avrgDeathsBlueL);
		for(Node[] row : hashtableToNodeArray(statistic.getAvrgDeathsBlue()))
			gp.addRow(i++, row);
		gp.addRow(i++, avrgDeathsRedL);
		for(Node[] row : hashtableToNodeArray(statistic.getAvrgDeathsRed()))
			gp.addRow(i++, row);
		
		// Placed last, after all participant sections, at whatever row index they left.
		gp.addRow(i++, longestShortestTableGP);
		
		Button ok = new Button("OK");
		ok.setPrefWidth(80);
		// OK only closes the window, which lets showAndWait return.
		ok.setOnAction(ae -> close());
		HBox hb = new HBox(ok);hb.setPadding(new Insets(5));hb.setAlignment(Pos.CENTER);

		BorderPane bp = new BorderPane();
		bp.setPrefWidth(300);
		bp.setPrefHeight(300);
		// The ScrollPane keeps every row reachable when the grid outgrows the 300 by 300 preferred
		// size.
		bp.setCenter(new ScrollPane(gp));
		bp.setBottom(hb);
		// Key presses anywhere in the pane are handed to GUIUtil.fireButtonsOnEnter together with
		// the pane itself.
		bp.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke,bp));
		
		Scene scene = new Scene(bp);
		setScene(scene);
		// Blocks the calling FX thread until the window is closed, so the caller continues only
		// after the user dismisses it.
		showAndWait();
	}

	/**
	 * Builds a three-column table: an empty corner cell and the column headers in row 0, then
	 * turns and remaining dots per team in rows 1 to 3, with getShortestGame values in the middle
	 * column and getLongestGame values on the right.
	 */
	private GridPane createLongestShortestTableGP(VSPacmanStatistic s) {
		GridPane longestShortestTableGP = new GridPane();
		longestShortestTableGP.setHgap(5);
		longestShortestTableGP.addRow(0, new Label(""), new Label("Shortest Run"), new Label("Longest Run"));
		
		Label minT = new Label(s.getShortestGame().getTurns()+"");
		Label maxT = new Label(s.getLongestGame().getTurns()+"");
		
		Label minRDBlue = new Label(s.getShortestGame().getRemainingDotsBlue()+"");
		Label maxRDBlue = new Label(s.getLongestGame().getRemainingDotsBlue()+"");
		
		Label minRDRed = new Label(s.getShortestGame().getRemainingDotsRed()+"");
		Label maxRDRed = new Label(s.getLongestGame().getRemainingDotsRed()+"");
		
		GridPane.setHalignment(minT, HPos.CENTER);
		GridPane.setHalignment(maxT, HPos.CENTER);
		
		GridPane.setHalignment(minRDBlue, HPos.CENTER);
		GridPane.setHalignment(maxRDBlue, HPos.CENTER);
		
		GridPane.setHalignment(minRDRed, HPos.CENTER);
		GridPane.setHalignment(maxRDRed, HPos.CENTER);
		
		longestShortestTableGP.addRow(1, new Label("Turns:"), minT, maxT);
		longestShortestTableGP.addRow(2, new Label("Remaining dots (Blue):"), minRDBlue, maxRDBlue);
		longestShortestTableGP.addRow(3, new Label("Remaining dots (Red):"), minRDRed, maxRDRed);
		
		return longestShortestTableGP;
	}
	
	/**
	 * Turns a participant-to-value table into one two-node row per entry: the participant name
	 * followed by ": ", and the value as a right-aligned RoundedLabel. Rows follow the Hashtable
	 * iteration order, which is unspecified, so the participant order in the view is not
	 * guaranteed.
	 */
	private Node[][] hashtableToNodeArray(Hashtable<IParticipant,Double> hashtable){
		// The array length equals the entry count, so the loop fills each slot exactly once.
		Node[][] rows = new Node[hashtable.size()][];
		int index = 0;
		for(Map.Entry<IParticipant,Double> entry : hashtable.entrySet()) {
			Label keyL = new Label(entry.getKey().getName()+": ");
			RoundedLabel valL = new RoundedLabel(entry.getValue(),2);
			GridPane.setHalignment(valL, HPos.RIGHT);
			rows[index++] = new Node[] {keyL,valL};
		}
		return rows;
	}

	/**
	 * Static factory equivalent to the constructor; the window stays hidden until showView is
	 * called.
	 */
	public static VSPacmanStatisticView create(Stage primaryStage, VSPacmanStatistic vsPacmanStatistic) {
		return new VSPacmanStatisticView(primaryStage,vsPacmanStatistic);
	}
	
}
