/*
 * Drives whole games, remote agents on loopback sockets and the in-process local agent through
 * start, restart, pause, stop and dropped connections, watching the game through its events. Each
 * game gets a listener that pushes event types into the shared queue, and await drains that queue
 * until the wanted type shows up. Remote tests open a socket with connect, send an AgentConfig,
 * then read with next, which skips the server's waiting signals, and answer percepts with
 * playEast. Local tests point the singleton server config at EastAgent, and resetConfig stops the
 * connector and turns local mode off after every test.
 */
package de.fh.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.agent.AgentConfig;
import de.fh.agent.PacmanAgent;
import de.fh.game.event.GameEventType;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.TileTool;
import de.fh.networking.Server;
import de.fh.networking.ServerConfig;
import de.fh.pacman.PacmanGame;
import de.fh.pacman.PacmanPercept;
import de.fh.pacman.PacmanStartInfo;
import de.fh.pacman.enums.PToolType;
import de.fh.pacman.enums.PacmanAction;
import de.fh.pacman.enums.PacmanActionEffect;
import de.fh.pacman.enums.PacmanTileType;
import de.fh.pacmanVS.VSPacmanGame;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.wumpus.Hunter;
import de.fh.wumpus.WumpusGame;
import de.fh.wumpus.enums.WumpusTileType;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The life cycle of a game, remote agents on a loopback socket and the local agent.
 */
public class GameTest {
	/**
	 * The singleton server's config, shared with every other test class, so a setting changed here
	 * stays until it is set back.
	 */
	private final ServerConfig config = Server.getInstance().getConfig();
	/**
	 * Filled by the game's listener and emptied by await; await throws away every event before the
	 * one it waits for, so a test must await types in the order the game fires them.
	 */
	private final BlockingQueue<GameEventType> events = new LinkedBlockingQueue<>();

	/**
	 * Eats the dot to its east, then the next one, and notes when it was asked.
	 */
	public static class EastAgent extends PacmanAgent {
		/**
		 * Static, so it outlives each agent and each test; tests clear it before a start and then
		 * check how many times and how far apart in nanoseconds the agent was asked.
		 */
		static final List<Long> calls = new ArrayList<>();

		public EastAgent(String name) {
			super(name);
		}

		@Override
		public void setStartInfo(PacmanStartInfo startInfo) {
		}

		@Override
		public void updateState(PacmanPercept percept, PacmanActionEffect lastEffect) {
		}

		@Override
		public PacmanAction action() {
			// On the shared level (Pacman at (2,2), dots at (3,2) and (4,2)) the first two answers
			// eat both dots and end the game, which is why the tests expect exactly two calls.
			calls.add(System.nanoTime());
			return PacmanAction.GO_EAST;
		}
	}

	@AfterEach
	void resetConfig() {
		// Stops the connector so the next test can start one for its own game; the local agent
		// class set by a test is left as it is.
		Server.getInstance().stopClientConnector();
		config.setRunWithLocalAgent(false);
	}

	/** Pacman at (2,2) with dots at (3,2) and (4,2). */
	private PacmanGame pacmanGame() {
		PacmanGame game = new PacmanGame();
		// The listener is added before the level is edited, so every event of this game reaches
		// the queue.
		game.addListener(e -> events.add(e.getGameEventType()));
		game.getSleepTimeProperty().set(0);
		GridBasedLevel level = game.getLevel();
		level.useTool(new TileTool(PToolType.PACMAN), 2, 2);
		level.useTool(new TileTool(PToolType.DOT), 3, 2);
		level.useTool(new TileTool(PToolType.DOT), 4, 2);
		return game;
	}

	private void await(GameEventType type) throws InterruptedException {
		GameEventType e;
		do {
			// Waits at most 10 seconds for each single event, so a slow game only fails when it
			// goes quiet that long.
			e = events.poll(10, TimeUnit.SECONDS);
			if (e == null)
				throw new AssertionError("no " + type);
		} while (e != type);
	}

	private static Socket connect() throws Exception {
		// Up to 100 tries 20 ms apart, about two seconds, because a connect is refused while the
		// connector is not listening.
		for (int i = 0; i < 100; i++) {
			try {
				return new Socket("127.0.0.1", Server.getInstance().getConfig().getPort());
			} catch (IOException e) {
				Thread.sleep(20); // the connector is between two accepts
			}
		}
		throw new IOException("no server");
	}

	/** Reads past the server's waiting signals. */
	private static Object next(ObjectInputStream in) throws Exception {
		Object o;
		do {
			// An EOFException from a closed stream passes out of here, which the refused-agent
			// test relies on.
			o = in.readObject();
		} while (o instanceof Server.ServerSignal);
		return o;
	}

	/** Answers every percept with GO_EAST until GAME_OVER and returns the effects. */
	private static List<Object> playEast(ObjectInputStream in, ObjectOutputStream out) throws Exception {
		List<Object> effects = new ArrayList<>();
		// The server sends GAME_OVER in place of a percept once the game ends; each round before
		// that is one percept, one GO_EAST and one effect, so the shared level gives two DOT_EATEN
		// effects.
		for (Object o = next(in); o != PacmanActionEffect.GAME_OVER; o = next(in)) {
			assertInstanceOf(PacmanPercept.class, o);
			out.writeObject(PacmanAction.GO_EAST);
			out.flush();
			effects.add(next(in));
		}
		return effects;
	}

	@Test
	void remoteAgentPlaysAndWrongAgentIsRefused() throws Exception {
		PacmanGame game = pacmanGame();
		Server.getInstance().startClientConnector(game);

		try (Socket wrong = connect()) {
			ObjectOutputStream out = new ObjectOutputStream(wrong.getOutputStream());
			// A Wumpus hunter config offered to a Pacman game: the server closes the connection
			// without adding a player.
			out.writeObject(new AgentConfig("Hunter", Hunter.class));
			out.flush();
			ObjectInputStream in = new ObjectInputStream(wrong.getInputStream());
			assertThrows(EOFException.class, () -> next(in));
		}
		assertTrue(game.getPlayers().isEmpty());

		try (Socket socket = connect()) {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(new AgentConfig("Alice", de.fh.pacman.Pacman.class));
			out.flush();
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			// The game fires GAME_STARTABLE once the agent has been accepted as a player.
			await(GameEventType.GAME_STARTABLE);
			assertEquals("Alice", game.getPlayers().get(0).getName());

			game.start();
			// The start info is the first object after start, before any percept.
			assertInstanceOf(PacmanStartInfo.class, next(in));
			assertEquals(List.of(PacmanActionEffect.DOT_EATEN, PacmanActionEffect.DOT_EATEN), playEast(in, out));
			await(GameEventType.GAME_OVER);
			assertEquals(0, game.calcResult().getRemainingDots());

			// Restart plays the same start again: the dots are back and the agent gets a new start info.
			game.restart();
			await(GameEventType.GAME_STARTED);
			assertInstanceOf(PacmanStartInfo.class, next(in));
			// After restart the agent gets a start info and then a percept, so the dots are back
			// and play has begun again.
			assertInstanceOf(PacmanPercept.class, next(in));
		}
		// The agent left in the middle of the game: it is dropped and the game ends without it.
		await(GameEventType.GAME_OVER);
		assertTrue(game.getPlayers().isEmpty());
		game.stop();
		await(GameEventType.GAME_STOPPED);
		assertFalse(game.isRunning());
	}

	@Test
	void restartWhoseOnlyAgentIsGoneEndsTheGame() throws Exception {
		PacmanGame game = pacmanGame();
		game.getLevel().useTool(new TileTool(PToolType.GHOST_PASSIVE), 8, 8);
		Server.getInstance().startClientConnector(game);
		Socket socket = connect();
		ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
		out.writeObject(new AgentConfig("Frank", de.fh.pacman.Pacman.class));
		out.flush();
		ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
		await(GameEventType.GAME_STARTABLE);
		game.start();
		next(in);
		playEast(in, out);
		await(GameEventType.GAME_OVER);

		// The agent is gone before the new start info is sent: it is dropped and the game ends.
		socket.setSoLinger(true, 0);
		socket.close();
		game.restart();
		await(GameEventType.GAME_OVER);
		assertTrue(game.getPlayers().isEmpty());
		game.stop();
	}

	@Test
	void gameWhoseOnlyAgentLeftIsOverThoughItsBotsPlayOn() throws Exception {
		WumpusGame game = new WumpusGame();
		game.addListener(e -> events.add(e.getGameEventType()));
		game.getSleepTimeProperty().set(0);
		// The random Wumpus is a bot that keeps moving after the agent has gone; the game must
		// still end.
		game.getLevel().useTool(new TileTool(WumpusTileType.WUMPUS_RANDOM), 10, 7);
		Server.getInstance().startClientConnector(game);
		try (Socket socket = connect()) {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(new AgentConfig("Hunter", Hunter.class));
			out.flush();
			await(GameEventType.GAME_STARTABLE);
			game.start();
		}
		await(GameEventType.GAME_OVER);
		assertTrue(game.getPlayers().isEmpty());
	}

	@Test
	void droppedAgentLeavesTheLocalPlayerAndTheConnectorListensOn() throws Exception {
		config.setRunWithLocalAgent(true);
		config.setLocalAgentClass(EastAgent.class.getName());
		PacmanGame game = pacmanGame();
		Server.getInstance().startClientConnector(game);
		for (String name : List.of("Alice", "Bob")) {
			try (Socket socket = connect()) {
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
				out.writeObject(new AgentConfig(name, de.fh.pacman.Pacman.class));
				out.flush();
				await(GameEventType.GAME_STARTABLE);
			}
			// The connector's probe finds the agent gone and drops it.
			for (int i = 0; i < 100 && game.getPlayers().size() > 1; i++)
				Thread.sleep(50);
			// After each of the two remote agents is dropped, only the local player is left, and
			// the connector still accepts the next one.
			assertEquals(List.of("Local agent"), game.getPlayers().stream().map(Player::getName).toList());
		}
	}

	@Test
	void localAgentRunsInProcessWithTheSleepTimeBetweenTicks() throws Exception {
		config.setRunWithLocalAgent(true);
		config.setLocalAgentClass(EastAgent.class.getName());
		PacmanGame game = pacmanGame();
		game.getSleepTimeProperty().set(150);
		EastAgent.calls.clear();

		game.start();
		assertTrue(game.isRunning());
		await(GameEventType.GAME_OVER);
		assertEquals(2, EastAgent.calls.size());
		// 150 ms is 150,000,000 ns: the second action came at least one sleep after the first.
		assertTrue(EastAgent.calls.get(1) - EastAgent.calls.get(0) >= 150_000_000L);

		// Stop leaves the eaten level; Restore Map brings back the level as it was at start.
		game.stop();
		// The dot at (3,2) was eaten and stop does not put it back.
		assertEquals(PacmanTileType.EMPTY, game.getLevel().getTileAt(3, 2).getType());
		game.getLevelManager().resetLevel(Game.BACKUP_FILE);
		// Reloading the backup file and calling onLevelRestored puts the level back as it was at
		// start.
		game.onLevelRestored();
		assertEquals(PacmanTileType.DOT, game.getLevel().getTileAt(3, 2).getType());

		// Start works again on it, with a Pacman that died in the last game alive again.
		game.getPlayers().get(0).getEntity().die();
		EastAgent.calls.clear();
		game.start();
		await(GameEventType.GAME_OVER);
		assertEquals(2, EastAgent.calls.size());
		game.stop();

		// Local mode turned off in the configuration takes the local player away.
		config.setRunWithLocalAgent(false);
		// Removes the local player once local mode is off in the config.
		game.updateLocalPlayer();
		assertTrue(game.getPlayers().isEmpty());
	}

	@Test
	void localAgentPlaysAloneBesideARemoteOne() throws Exception {
		config.setRunWithLocalAgent(true);
		config.setLocalAgentClass(EastAgent.class.getName());
		PacmanGame game = pacmanGame();
		// A player with no connection beside the local one; after the game only one player is left
		// and the local agent has eaten both dots.
		game.getPlayers().add(new Player(null, "Alice", new de.fh.pacman.Pacman(-1, -1, game.getLevel())));

		game.start();
		await(GameEventType.GAME_OVER);
		assertEquals(1, game.getPlayers().size());
		assertEquals(0, game.calcResult().getRemainingDots());
		game.stop();
	}

	@Test
	void pauseHoldsTheLoopUntilUnpaused() throws Exception {
		config.setRunWithLocalAgent(true);
		config.setLocalAgentClass(EastAgent.class.getName());
		PacmanGame game = pacmanGame();
		game.getSleepTimeProperty().set(300);
		EastAgent.calls.clear();

		game.start();
		game.pause();
		// With a 300 ms sleep and a 700 ms wait, at most the one action asked before pause took
		// hold may be recorded.
		Thread.sleep(700);
		assertTrue(EastAgent.calls.size() <= 1);
		game.unpause();
		await(GameEventType.GAME_OVER);
		assertEquals(2, EastAgent.calls.size());
		game.stop();
	}

	@Test
	void pacmanVsHasNoLocalRunAndTheGameEnds() throws Exception {
		config.setRunWithLocalAgent(true);
		VSPacmanGame game = new VSPacmanGame();
		game.addListener(e -> events.add(e.getGameEventType()));
		// Places two BOT_R tools by hand, at x 2 and at three from the right edge, instead of the
		// default player positions.
		game.setUseDefaultPlayerPos(false);
		game.getLevel().useTool(new TileTool(VSPToolType.BOT_R), 2, 2);
		game.getLevel().useTool(new TileTool(VSPToolType.BOT_R), game.getLevel().getWidth() - 3, 2);

		game.start();
		await(GameEventType.GAME_OVER);
		game.stop();
		assertFalse(game.isRunning());
	}
}
