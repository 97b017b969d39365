/*
 * Shows an editable "Informationen" tab for the Pacman game config, with a wallhack checkbox and a
 * sight-radius text field that start out from the current values of the config object. The
 * superclass ConfigView decides when to call the tab factory, the apply step and the restore step.
 * Those steps are the only place where gameConfig is changed.
 */
package de.fh.pacman.GUI;

import de.fh.game.GUI.ConfigView;
import de.fh.networking.ServerConfig;
import de.fh.pacman.PacmanGameConfig;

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

/***************************************************************************************
 * The view for changing the pacman game config
 * 
 */

public class PacmanGameConfigView extends ConfigView {

	/**
	 * Shared with the caller and changed in place by apply and restore, so the caller sees the
	 * edits without any copy.
	 */
	private PacmanGameConfig gameConfig;

	private CheckBox wallhack;
	private TextField sightRadius;

	public PacmanGameConfigView(Stage primaryStage,
								ServerConfig config, PacmanGameConfig gameConfig) {
		super(primaryStage, config);
		this.gameConfig = gameConfig;
	}

	@Override
	protected List<Tab> createGameConfigTabs() {
		return Arrays.asList(setupTab_Information());
	}

	private Tab setupTab_Information() {
		GridPane gp = new GridPane();
		gp.setAlignment(Pos.CENTER);
		gp.setPadding(new Insets(10));
		gp.setHgap(5);
		gp.setVgap(10);

		wallhack = new CheckBox("Durch Waende sehen");
		wallhack.setSelected(gameConfig.isWallhack());
		Label labelSightRadius = new Label("Sichtfeld-Radius:");
		sightRadius = new TextField(""+gameConfig.getSightRadius());
		
		// While wallhack is ticked, the radius label and field are greyed out, because seeing
		// through walls makes the radius irrelevant.
		labelSightRadius.disableProperty().bind(wallhack.selectedProperty());
		sightRadius.disableProperty().bind(wallhack.selectedProperty());
		
		gp.addRow(0, wallhack);
		gp.addRow(1, labelSightRadius, sightRadius);
		
		Tab tab = new Tab("Informationen", gp);
		return tab;
	}

	@Override
	protected void applyGameConfigChanges() {
		// The field is parsed even when it is disabled: non-numeric text makes Integer.valueOf
		// throw NumberFormatException, and a negative value throws the same exception.
		int sightRadius = Integer.valueOf(this.sightRadius.getText());
		if(sightRadius < 0)
			throw new NumberFormatException();
		// Both setters run only after the check passes, so bad input leaves the config wholly
		// unchanged rather than half-applied.
		gameConfig.setWallhack(wallhack.isSelected());
		gameConfig.setSightRadius(sightRadius);
	}

	@Override
	protected void restoreDefaultGameConfig() {
		gameConfig.restoreDefault();
		// Pushes the restored defaults back into the widgets so that they do not keep showing the
		// old values.
		wallhack.setSelected(gameConfig.isWallhack());
		sightRadius.setText(""+gameConfig.getSightRadius());
	}
}
