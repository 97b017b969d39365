package de.fh.game.gridBased.gui;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.dataManagement.ImageHandlerPreprocessor;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.TileTool;
import de.fh.game.gridBased.TileToolMode;
import de.fh.networking.Server;
import de.fh.networking.ServerConfig;
import de.fh.pacman.PacmanGame;
import de.fh.pacman.GUI.PacmanGameScene;
import de.fh.pacman.enums.PToolType;
import de.fh.pacman.enums.PacmanTileType;
import de.fh.util.Vector2;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/**
 * The editor: how the tool modes spread a tool over the level, and the hotkeys, the mouse and
 * the View menu of a real Pacman scene.
 */
class EditorTest {

	/** The inner cells that are WALL after one use of the wall tool on a new 20x15 level. */
	private static Set<Vector2> walls(TileToolMode mode, int startX, int startY, int endX, int endY) {
		GridBasedLevel level = new PacmanGame().createLevel(20, 15);
		level.useTool(new TileTool(PToolType.WALL), mode, startX, startY, endX, endY);
		Set<Vector2> walls = new HashSet<>();
		for (int x = 1; x < 19; x++)
			for (int y = 1; y < 14; y++)
				if (level.getTileAt(x, y).getType() == PacmanTileType.WALL)
					walls.add(new Vector2(x, y));
		return walls;
	}

	@Test
	void toolModes() {
		Set<Vector2> rectangle = new HashSet<>();
		for (int x = 2; x <= 4; x++)
			for (int y = 3; y <= 5; y++)
				rectangle.add(new Vector2(x, y));
		// width 20 mirrors column x to 19 - x, height 15 mirrors row y to 14 - y
		assertAll(
				() -> assertEquals(Set.of(), walls(TileToolMode.SELECT, 2, 3, 4, 5)),
				() -> assertEquals(Set.of(new Vector2(2, 3)), walls(TileToolMode.SINGLE, 2, 3, 4, 5)),
				() -> assertEquals(rectangle, walls(TileToolMode.MULTIPLE, 4, 5, 2, 3)),
				() -> assertEquals(Set.of(new Vector2(2, 3), new Vector2(3, 3), new Vector2(17, 3), new Vector2(16, 3)),
						walls(TileToolMode.HORIZONTAL_SYMMETRY, 3, 3, 2, 3)),
				() -> assertEquals(Set.of(new Vector2(2, 3), new Vector2(17, 11)),
						walls(TileToolMode.DIAGONAL_SYMMETRY, 2, 3, 2, 3)),
				// the last row 14 of the odd height mirrors to row 0, the ring
				() -> assertEquals(Set.of(new Vector2(2, 13), new Vector2(17, 1)),
						walls(TileToolMode.DIAGONAL_SYMMETRY, 2, 13, 2, 14)));
	}

	/** The Pacman scene, with a way to its game's level (protected in GameScene). */
	private static class Scene extends PacmanGameScene {
		Scene(Stage stage) {
			super(stage);
		}

		GridBasedLevel level() {
			return game.getLevel();
		}
	}

	@Test
	void hotkeysMouseAndViewMenuEditTheLevel() throws Exception {
		onScene(scene -> {
			GridBasedLevel level = scene.level();

			// Tool 2 is the wall; the default mode is the rectangle, here of one tile.
			press(scene, KeyCode.DIGIT2, false);
			release(scene, 5, 5);
			assertEquals(PacmanTileType.WALL, level.getTileAt(5, 5).getType());
			assertEquals(PacmanTileType.EMPTY, level.getTileAt(6, 5).getType());

			// Ctrl+4 picks the fourth mode: the click is mirrored left to right.
			press(scene, KeyCode.DIGIT4, true);
			scene.getRoot().applyCss();
			assertEquals(TileToolMode.HORIZONTAL_SYMMETRY, ((ComboBox<?>) scene.lookup(".combo-box")).getValue());
			release(scene, 5, 3);
			assertEquals(PacmanTileType.WALL, level.getTileAt(5, 3).getType());
			assertEquals(PacmanTileType.WALL, level.getTileAt(14, 3).getType());

			// A 1 px border between the tiles makes the canvas grow by one pixel per tile.
			assertEquals(640, scene.canvas.getWidth());
			menuItem(scene, "View", "Toggle Grid Border").fire();
			assertEquals(660, scene.canvas.getWidth());
			assertEquals(495, scene.canvas.getHeight());
		});
	}

	@Test
	void wallTilesHaveAnImage() throws Exception {
		// the canvas draws each tile with the image stored under the tile's image name
		onScene(scene -> assertNotNull(ImageHandlerPreprocessor.retrieveImage(scene.level().getTileAt(0, 0).getImageName())));
	}

	private interface SceneCheck {
		void run(Scene scene) throws Exception;
	}

	/** Runs the check on a shown Pacman scene, on the FX thread and not in local mode. */
	private static void onScene(SceneCheck check) throws Exception {
		try {
			Platform.startup(() -> {});
		} catch (IllegalStateException alreadyStarted) {
		}
		Platform.setImplicitExit(false);
		ServerConfig config = Server.getInstance().getConfig();
		boolean local = config.isRunWithLocalAgent();
		config.setRunWithLocalAgent(false);
		AtomicReference<Throwable> failure = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		Platform.runLater(() -> {
			Stage stage = new Stage();
			try {
				Scene scene = new Scene(stage);
				stage.show();
				check.run(scene);
			} catch (Throwable t) {
				failure.set(t);
			} finally {
				stage.hide();
				Server.getInstance().stopClientConnector();
				done.countDown();
			}
		});
		try {
			assertTrue(done.await(10, TimeUnit.SECONDS));
		} finally {
			config.setRunWithLocalAgent(local);
		}
		if (failure.get() != null)
			throw new AssertionError(failure.get());
	}

	private static void press(GridBasedGameScene scene, KeyCode code, boolean control) {
		Event.fireEvent(scene.getRoot(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, control, false, false));
	}

	/** Releases the primary button over the centre of tile x,y (no grid border). */
	private static void release(GridBasedGameScene scene, int x, int y) {
		Point2D p = scene.canvas.localToScene(x * 32 + 16, y * 32 + 16);
		Event.fireEvent(scene.canvas, new MouseEvent(MouseEvent.MOUSE_RELEASED, p.getX(), p.getY(), 0, 0,
				MouseButton.PRIMARY, 1, false, false, false, false, false, false, false, false, false, true, null));
	}

	private static MenuItem menuItem(GridBasedGameScene scene, String menu, String item) {
		return ((MenuBar) ((BorderPane) scene.getRoot()).getTop()).getMenus().stream()
				.filter(m -> m.getText().equals(menu)).findFirst().get()
				.getItems().stream().filter(i -> item.equals(i.getText())).findFirst().get();
	}
}
