/*
 * Drives PacmanGameConfigView on the JavaFX thread. It enters an invalid number, presses OK, then
 * fixes it and enters another invalid number and presses OK again, closing the refusal message
 * each time. It then enters valid numbers and presses OK a third time. It checks that a refused
 * form applies none of its fields, even ones typed correctly, and that an accepted form is applied
 * and written to server.cfg. Any existing server.cfg is saved before the test and restored, or
 * deleted, afterwards.
 */
package de.fh.game.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.networking.ServerConfig;
import de.fh.pacman.PacmanGameConfig;
import de.fh.pacman.GUI.PacmanGameConfigView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class ConfigViewTest {

	/** Text fields in tab order: port, players, agent class (Server tab), then sight radius. */
	private final List<TextField> fields = new ArrayList<>();
	/**
	 * Values read on the FX thread and checked on the test thread once the latch is released.
	 */
	private final List<Object> seen = new ArrayList<>();
	/**
	 * Incremented for each window other than the view that is hidden while OK is fired.
	 */
	private int messagesShown;

	@Test
	void badNumbersAreRefusedWholeAndGoodOnesAppliedAndStored() throws Exception {
		Path cfg = Path.of("server.cfg");
		// Keeps the existing file so the finally block can put it back exactly.
		byte[] saved = Files.exists(cfg) ? Files.readAllBytes(cfg) : null;
		ServerConfig server = new ServerConfig();
		PacmanGameConfig game = new PacmanGameConfig();
		CountDownLatch done = new CountDownLatch(1);
		try {
			try {
				Platform.startup(() -> {});
			} catch (IllegalStateException alreadyStarted) {
			}
			// The toolkit must outlive this test's last window.
			Platform.setImplicitExit(false);
			// The view must be built and shown on the FX thread.
			Platform.runLater(() -> {
				PacmanGameConfigView view = new PacmanGameConfigView(null, server, game);
				// Runs inside showView's nested event loop, once the dialog is up.
				Platform.runLater(() -> {
					try {
						for (Tab tab : ((TabPane) view.getScene().lookup(".tab-pane")).getTabs())
							tab.getContent().lookupAll(".text-field").forEach(n -> fields.add((TextField) n));
						Button ok = (Button) view.getScene().getRoot().lookupAll(".button").stream()
								.filter(b -> "OK".equals(((Button) b).getText())).findFirst().get();

						// The port is valid but must not be applied while the players field holds
						// "x".
						fields.get(0).setText("5001");
						fields.get(1).setText("x");
						fireClosingMessage(ok, view);
						fields.get(1).setText("3");
						// Players is now valid, but the negative sight radius refuses the whole
						// form again.
						fields.get(3).setText("-1");
						fireClosingMessage(ok, view);
						// Expected 5000, 6, 4 and true: all three settings still have their
						// starting values and the view is still open.
						seen.addAll(List.of(server.getPort(), server.getMaxNrOfPlayers(), game.getSightRadius(), view.isShowing()));

						fields.get(3).setText("7");
						// With every field valid, OK applies the values and stores the server
						// settings.
						ok.fire();
					} finally {
						// Closing in finally lets showView return even if a step above throws, so
						// the latch is still counted down.
						view.close();
					}
				});
				// Blocks in a nested event loop until the view is closed, which is why the inner
				// runnable runs while the dialog is up.
				view.showView();
				done.countDown();
			});
			assertTrue(done.await(20, TimeUnit.SECONDS));
			assertEquals(2, messagesShown);
			assertEquals(List.of(5000, 6, 4, true), seen);
			assertEquals(7, game.getSightRadius());
			assertEquals(5001, server.getPort());
			assertEquals(3, server.getMaxNrOfPlayers());
			// A fresh config read from the file proves the values were written, not just set in
			// memory.
			ServerConfig stored = new ServerConfig();
			stored.loadFromXML("server.cfg");
			assertEquals(5001, stored.getPort());
			assertEquals(3, stored.getMaxNrOfPlayers());
		} finally {
			if (saved != null)
				Files.write(cfg, saved);
			else
				Files.deleteIfExists(cfg);
		}
	}

	/** Fires OK and closes the refusal message that it opens (modal, so it blocks fire()). */
	private void fireClosingMessage(Button ok, Window view) {
		// Queued before fire: the modal message opened by fire runs its own event loop, which
		// picks up this runnable, counts and hides each window other than the view, and so lets
		// fire return.
		Platform.runLater(() -> new ArrayList<>(Window.getWindows()).stream().filter(w -> w != view).forEach(w -> {
			messagesShown++;
			w.hide();
		}));
		ok.fire();
	}
}
