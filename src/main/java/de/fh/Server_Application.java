package de.fh;

import de.fh.pacman.GUI.PacmanGameScene;
import de.fh.pacmanVS.GUI.VSPacmanGameScene;
import de.fh.wumpus.GUI.WumpusGameScene;

import java.util.List;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Starts the server with the window of the game named by the one argument.
 */
public class Server_Application extends Application {
	private static final List<String> GAMES = List.of("pacman", "vs", "wumpus");

	private static Scene scene;

	public static void main(String[] args) {
		if (args.length != 1 || !GAMES.contains(args[0])) {
			System.err.println("Usage: Server_Application pacman|vs|wumpus");
			System.exit(1);
		}
		launch(args);
	}

	@Override
	public void start(Stage primaryStage) {
		switch (getParameters().getRaw().get(0)) {
			case "pacman":
				scene = new PacmanGameScene(primaryStage);
				break;
			case "vs":
				scene = new VSPacmanGameScene(primaryStage);
				break;
			default:
				scene = new WumpusGameScene(primaryStage);
		}
		primaryStage.show();
	}

	/**
	 * @return the scene of the game being shown
	 */
	public static Scene getScene() {
		return scene;
	}
}
