package de.fh.game.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.game.GameTest.EastAgent;
import de.fh.game.IGameStatistic;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.TileTool;
import de.fh.networking.Server;
import de.fh.networking.ServerConfig;
import de.fh.pacman.PacmanGame;
import de.fh.pacman.PacmanStatistic;
import de.fh.pacman.enums.PToolType;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Start > Start multiple Runs: the runs dialog plays a local agent's game several times and
 * returns the statistic over the runs.
 */
class MultipleRunsViewTest {
	private final ServerConfig config = Server.getInstance().getConfig();
	private boolean local;
	private String agentClass;

	@BeforeEach
	void setUp() {
		try {
			Platform.startup(() -> {});
		} catch (IllegalStateException alreadyStarted) {
		}
		Platform.setImplicitExit(false);
		local = config.isRunWithLocalAgent();
		agentClass = config.getLocalAgentClass();
		config.setRunWithLocalAgent(true);
		config.setLocalAgentClass(EastAgent.class.getName());
	}

	@AfterEach
	void tearDown() {
		Server.getInstance().stopClientConnector();
		config.setRunWithLocalAgent(local);
		config.setLocalAgentClass(agentClass);
	}

	/** Pacman at (2,2) with dots at (3,2) and (4,2), no pause between ticks. */
	private static PacmanGame game() {
		PacmanGame game = new PacmanGame();
		game.getSleepTimeProperty().set(0);
		GridBasedLevel level = game.getLevel();
		level.useTool(new TileTool(PToolType.PACMAN), 2, 2);
		level.useTool(new TileTool(PToolType.DOT), 3, 2);
		level.useTool(new TileTool(PToolType.DOT), 4, 2);
		return game;
	}

	/** Opens the dialog, types the runs into its field and presses the button; returns showView's result. */
	private static IGameStatistic runDialog(PacmanGame game, String runs, String button) throws Exception {
		AtomicReference<IGameStatistic> result = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		Platform.runLater(() -> {
			// runs inside showView's nested event loop, once the dialog is up
			Platform.runLater(() -> {
				Window dialog = Window.getWindows().stream().filter(w -> w instanceof MultipleRunsView).findFirst().get();
				((TextField) dialog.getScene().getRoot().lookup(".text-field")).setText(runs);
				((Button) dialog.getScene().getRoot().lookupAll(".button").stream()
						.filter(b -> button.equals(((Button) b).getText())).findFirst().get()).fire();
			});
			try {
				result.set(new MultipleRunsView(null, game).showView());
			} finally {
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return result.get();
	}

	@Test
	void runsTheGameAsOftenAsAskedAndReturnsTheStatistic() throws Exception {
		PacmanGame game = game();
		PacmanStatistic statistic = (PacmanStatistic) runDialog(game, "3", "OK");
		assertEquals(3, statistic.getNrOfGames());
		assertEquals(100.0, statistic.getWinRate());
		assertEquals(0, statistic.getAvrgRemainingDots());
		// the dots of the level the runs were played on, not of the eaten one
		assertEquals(2, statistic.getTotalDots());
		assertFalse(game.isRunning());
	}

	@Test
	void cancelInTheFirstDialogReturnsNull() throws Exception {
		PacmanGame game = game();
		assertNull(runDialog(game, "3", "Cancel"));
		assertFalse(game.isRunning());
	}
}
