/*
 * Starts the JavaFX platform, builds a WumpusGameConfigView on the FX thread and collects the text
 * fields and check boxes of each tab's GridPane in tab and child order. It then fills the first
 * four fields, flips every check box and applies the changes. An error on the FX thread is carried
 * back through an AtomicReference and a latch, and the test thread then checks the written values
 * on the config.
 */
package de.fh.wumpus.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.networking.Server;
import de.fh.wumpus.WumpusGameConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.junit.jupiter.api.Test;

/**
 * Every field of the Wumpus config tabs reaches the game config when the changes are applied.
 */
class WumpusGameConfigViewTest {

	@Test
	void applyWritesEveryFieldIntoTheConfig() throws Exception {
		try {
			// Platform.startup throws IllegalStateException when the toolkit already runs in this
			// JVM, for example after another test; the catch lets the test go on.
			Platform.startup(() -> {});
		} catch (IllegalStateException e) {
			// already started
		}
		WumpusGameConfig config = new WumpusGameConfig();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		// The controls are created and changed on the JavaFX application thread.
		Platform.runLater(() -> {
			try {
				WumpusGameConfigView view = new WumpusGameConfigView(null, Server.getInstance().getConfig(), config);
				List<TextField> fields = new ArrayList<>();
				List<CheckBox> boxes = new ArrayList<>();
				for (Tab tab : view.createGameConfigTabs())
					for (Node node : ((GridPane) tab.getContent()).getChildren())
						if (node instanceof TextField)
							fields.add((TextField) node);
						else if (node instanceof CheckBox)
							boxes.add((CheckBox) node);
				// steps, shots, rumble and stench distance; then every flag turned over
				String[] values = { "50", "2", "4", "1" };
				// This relies on field order: the first four text fields in tab order take 50, 2,
				// 4 and 1, which are read back through getScore, getShots, getRumbleDistance and
				// getStenchDistance.
				for (int i = 0; i < values.length; i++)
					fields.get(i).setText(values[i]);
				// Every box is flipped, so each flag checked below is the opposite of what the new
				// view showed.
				boxes.forEach(b -> b.setSelected(!b.isSelected()));
				view.applyGameConfigChanges();
			} catch (Throwable t) {
				// Throwable is caught so an error on the FX thread reaches the test, and the latch
				// still counts down after it.
				failure.set(t);
			}
			done.countDown();
		});
		// The test waits at most 10 seconds for the FX task.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		if (failure.get() != null)
			throw new AssertionError(failure.get());

		assertEquals(50, config.getScore());
		assertEquals(2, config.getShots());
		assertEquals(4, config.getRumbleDistance());
		assertEquals(1, config.getStenchDistance());
		assertFalse(config.isShowShootAnimation());
		assertFalse(config.isStartPositionKnown());
		assertFalse(config.isAgentDirectionKnown());
		assertTrue(config.isLevelSizeKnown());
	}
}
