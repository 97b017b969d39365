package de.fh.game.GUI;

import de.fh.networking.ServerConfig;

import java.io.IOException;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * The configuration dialog: a "Server" tab with the server's settings, followed by the game's
 * own tabs. OK applies and stores, "Restore defaults" resets both configs, Cancel discards the
 * edits.
 */
public abstract class ConfigView extends Stage {

	private static final String CONFIG_FILE = "server.cfg";

	private final ServerConfig config;

	private TextField port;
	private TextField maxNrOfPlayers;
	private CheckBox runWithLocalAgent;
	private TextField localAgentClass;
	private CheckBox allowEvents;

	protected ConfigView(Stage primaryStage, ServerConfig config) {
		initOwner(primaryStage);
		initModality(Modality.APPLICATION_MODAL);
		this.config = config;
	}

	/**
	 * Builds the tabs (the subclass's fields are set by now) and blocks until the dialog is
	 * closed.
	 */
	public void showView() {
		setTitle("Configuration");

		TabPane tabs = new TabPane();
		tabs.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
		tabs.getTabs().add(createServerTab());
		tabs.getTabs().addAll(createGameConfigTabs());

		Button ok = new Button("OK");
		ok.setPrefWidth(80);
		ok.setOnAction(ae -> applyChanges());
		Button restore = new Button("Restore defaults");
		restore.setOnAction(ae -> restoreDefaults());
		Button cancel = new Button("Cancel");
		cancel.setPrefWidth(80);
		cancel.setOnAction(ae -> close());
		HBox hb = new HBox(5, ok, restore, cancel);
		hb.setPadding(new Insets(5));
		hb.setAlignment(Pos.CENTER);

		BorderPane bp = new BorderPane();
		bp.setCenter(tabs);
		bp.setBottom(hb);
		bp.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke, bp));

		setScene(new Scene(bp));
		showAndWait();
	}

	private Tab createServerTab() {
		GridPane gp = new GridPane();
		gp.setAlignment(Pos.CENTER);
		gp.setPadding(new Insets(10));
		gp.setHgap(5);
		gp.setVgap(10);

		port = new TextField();
		maxNrOfPlayers = new TextField();
		runWithLocalAgent = new CheckBox("Run with local agent");
		localAgentClass = new TextField();
		allowEvents = new CheckBox("Allow events");
		showServerConfig();

		gp.addRow(0, new Label("Port:"), port);
		gp.addRow(1, new Label("Max. number of players:"), maxNrOfPlayers);
		gp.addRow(2, runWithLocalAgent);
		gp.addRow(3, new Label("Local agent class:"), localAgentClass);
		gp.addRow(4, allowEvents);

		return new Tab("Server", gp);
	}

	/**
	 * Fills the server controls from the server config.
	 */
	private void showServerConfig() {
		port.setText("" + config.getPort());
		maxNrOfPlayers.setText("" + config.getMaxNrOfPlayers());
		runWithLocalAgent.setSelected(config.isRunWithLocalAgent());
		localAgentClass.setText(config.getLocalAgentClass());
		allowEvents.setSelected(config.isAllowEvents());
	}

	/**
	 * The server numbers are parsed first and the game hook runs next; the server config is only
	 * written once both succeeded, so a refused input leaves the server config unchanged.
	 */
	private void applyChanges() {
		try {
			int port = Integer.parseInt(this.port.getText());
			// Beyond 65535 the server could not bind the port.
			if (port < 0 || port > 65535)
				throw new NumberFormatException();
			int maxNrOfPlayers = Integer.parseInt(this.maxNrOfPlayers.getText());
			if (maxNrOfPlayers < 0)
				throw new NumberFormatException();

			applyGameConfigChanges();

			config.setPort(port);
			config.setMaxNrOfPlayers(maxNrOfPlayers);
			config.setRunWithLocalAgent(runWithLocalAgent.isSelected());
			config.setLocalAgentClass(localAgentClass.getText());
			config.setAllowEvents(allowEvents.isSelected());
		} catch (NumberFormatException e) {
			MessageView.create(this, "Invalid input", "Please enter valid, non-negative numbers.").showView();
			return;
		}
		try {
			config.storeToXML(CONFIG_FILE);
		} catch (IOException e) {
			System.err.println("Could not store " + CONFIG_FILE + ": " + e.getMessage());
		}
		close();
	}

	private void restoreDefaults() {
		config.restoreDefault();
		showServerConfig();
		restoreDefaultGameConfig();
	}

	/**
	 * @return the game's tabs, shown after the "Server" tab
	 */
	protected abstract List<Tab> createGameConfigTabs();

	/**
	 * Writes the game tabs' values into the game config; throws NumberFormatException on bad
	 * input.
	 */
	protected abstract void applyGameConfigChanges();

	/**
	 * Resets the game config to its defaults and refreshes the game tabs.
	 */
	protected abstract void restoreDefaultGameConfig();
}
