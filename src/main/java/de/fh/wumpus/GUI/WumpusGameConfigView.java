/*
 * Settings form for a Wumpus game config, shown as three tabs (general, percepts, information)
 * alongside the inherited server settings. Each tab builder fills its text fields and checkboxes
 * from the current config and keeps them in fields. createGameConfigTabs must therefore run before
 * applyGameConfigChanges or restoreDefaultGameConfig touch those controls. Applying parses and
 * range-checks all four numbers before writing anything back, so a bad entry leaves the config
 * unchanged. Restoring resets the config and copies its defaults back into the controls.
 */
package de.fh.wumpus.GUI;

import de.fh.game.GUI.ConfigView;
import de.fh.networking.ServerConfig;
import de.fh.wumpus.WumpusGameConfig;

import java.util.Arrays;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class WumpusGameConfigView extends ConfigView {

	// fields
	private WumpusGameConfig gameConfig;

	/**
	 * Text inputs hold raw user text; they are parsed and checked only in applyGameConfigChanges.
	 */
	private TextField steps;
	private TextField shots;

	private TextField rumbleDis;
	private TextField stenchDis;

	private CheckBox startPositionKnown;
	private CheckBox agentDirectionKnown;
	private CheckBox levelSizeKnown;
	
	/**
	 * Read on apply and reset like the other controls, but placed on the general tab.
	 */
	private CheckBox showShootAnimation;

	public WumpusGameConfigView(Stage primaryStage, ServerConfig config, WumpusGameConfig gameConfig) {
		super(primaryStage, config);
		this.gameConfig = gameConfig;
	}

	// initialization
	
	@Override
	protected List<Tab> createGameConfigTabs() {
		return Arrays.asList(setupTab_General(), setupTab_Percepts(), setupTab_Information());
	}
	
	private Tab setupTab_General() {
		GridPane gp = new GridPane();
		gp.setAlignment(Pos.CENTER);
		gp.setPadding(new Insets(10));
		gp.setHgap(5);
		gp.setVgap(10);

		Label labelSteps = new Label("Anzahl Schritte:");
		// The steps field reads and writes the config's score value (getScore and setScore), not a
		// separate step count.
		steps = new TextField(gameConfig.getScore() + "");

		Label labelShoots = new Label("Anzahl Pfeile:");
		shots = new TextField(gameConfig.getShots() + "");

		showShootAnimation = new CheckBox("Schuss-Animation");
		showShootAnimation.setSelected(gameConfig.isShowShootAnimation());

		gp.addRow(0, labelSteps, steps);
		gp.addRow(1, labelShoots, shots);
		gp.addRow(2, showShootAnimation);

		Tab tab = new Tab("Allgemein", gp);
		return tab;
	}

	private Tab setupTab_Percepts() {
		GridPane gp = new GridPane();
		gp.setAlignment(Pos.CENTER);
		gp.setPadding(new Insets(10));
		gp.setHgap(5);
		gp.setVgap(10);

		// -1 is the only negative rumble distance that applyGameConfigChanges accepts.
		Label labelRumbleDis = new Label("Rumpel-Distanz (Felder) (-1 = unendlich):");
		rumbleDis = new TextField(gameConfig.getRumbleDistance() + "");

		Label labelStenchDis = new Label("Gestank.Radar (Felder):");
		stenchDis = new TextField(gameConfig.getStenchDistance() + "");

		gp.addRow(0, labelRumbleDis, rumbleDis);
		gp.addRow(1, labelStenchDis, stenchDis);

		Tab tab = new Tab("Wahrnehmungen", gp);
		return tab;
	}

	private Tab setupTab_Information() {
		GridPane gp = new GridPane();
		gp.setAlignment(Pos.CENTER);
		gp.setPadding(new Insets(10));
		gp.setHgap(5);
		gp.setVgap(10);

		startPositionKnown = new CheckBox("Startposition des Agenten bekannt");
		startPositionKnown.setSelected(gameConfig.isStartPositionKnown());

		agentDirectionKnown = new CheckBox("Richtung des Agenten bekannt");
		agentDirectionKnown.setSelected(gameConfig.isAgentDirectionKnown());

		levelSizeKnown = new CheckBox("Spielfeldgroesse bekannt");
		levelSizeKnown.setSelected(gameConfig.isLevelSizeKnown());

		gp.addRow(0, startPositionKnown);
		gp.addRow(1, agentDirectionKnown);
		gp.addRow(2, levelSizeKnown);

		Tab tab = new Tab("Informationen", gp);
		return tab;
	}

	// methods

	@Override
	protected void applyGameConfigChanges() {

		// read values
		int steps = Integer.valueOf(this.steps.getText());
		// Integer.valueOf throws NumberFormatException on non-numeric text, and a negative count
		// is turned into the same exception, so every bad field fails the same way. For example,
		// "-3" parses but is rejected here.
		if (steps < 0)
			throw new NumberFormatException();

		int shoots = Integer.valueOf(this.shots.getText());
		if (shoots < 0)
			throw new NumberFormatException();

		int rumbleDis = Integer.valueOf(this.rumbleDis.getText());
		// Rumble distance allows -1 (labelled unendlich), so the lower bound is -1 rather than 0;
		// -2 is rejected.
		if (rumbleDis < -1)
			throw new NumberFormatException();

		// This is the last check, and all validation finishes before any setter below runs, so an
		// exception leaves gameConfig entirely as it was.
		int stenchDis = Integer.valueOf(this.stenchDis.getText());
		if (stenchDis < 0)
			throw new NumberFormatException();

		// assign
		gameConfig.setScore(steps);
		gameConfig.setShots(shoots);
		gameConfig.setShowShootAnimation(showShootAnimation.isSelected());
		
		gameConfig.setRumbleDistance(rumbleDis);
		gameConfig.setStenchDistance(stenchDis);

		gameConfig.setStartPositionKnown(startPositionKnown.isSelected());
		gameConfig.setAgentDirectionKnown(agentDirectionKnown.isSelected());
		gameConfig.setLevelSizeKnown(levelSizeKnown.isSelected());
	}

	@Override
	protected void restoreDefaultGameConfig() {
		// The config is reset first, so every control below is refreshed from the default values
		// rather than from what the user typed.
		gameConfig.restoreDefault();
		steps.setText(gameConfig.getScore() + "");
		shots.setText(gameConfig.getShots() + "");
		rumbleDis.setText(gameConfig.getRumbleDistance() + "");
		stenchDis.setText(gameConfig.getStenchDistance() + "");
		showShootAnimation.setSelected(gameConfig.isShowShootAnimation());
		startPositionKnown.setSelected(gameConfig.isStartPositionKnown());
		agentDirectionKnown.setSelected(gameConfig.isAgentDirectionKnown());
		levelSizeKnown.setSelected(gameConfig.isLevelSizeKnown());
	}
}
