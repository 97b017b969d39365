/*
 * Plays Pacman VS through VSPacmanGame, its level manager and VSPacman entities without any
 * network client. The helpers place tool tiles, add players without a client and read the team of
 * the entity on a cell, and botGame builds a level with one BOT_R bot on each half. The tests
 * cover the .pmvsl round trip, the team split by column and the equal-teams start rule, and
 * carrying, counting and returning dots. They also cover deaths, the winner and the turn limit,
 * threaded runs ended by GAME_OVER, counters reset by initialize, moving and unplacing agents, and
 * Restart after a kick.
 */
package de.fh.pacmanVS;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.game.Player;
import de.fh.game.event.GameEventType;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.TileTool;
import de.fh.networking.Server;
import de.fh.networking.ServerConfig;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pacman VS through the game's own classes: level file, teams and start rule, and the rules of
 * play. The default level is 20 wide: columns 0..9 are Blue's, 10..19 Red's.
 */
class VSPacmanGameTest {

	private static void use(GridBasedLevel level, VSPToolType type, int x, int y) {
		level.useTool(new TileTool(type), x, y);
	}

	/** Adds a player without a client and places its VSPacman, as the players pane does. */
	private static Player place(VSPacmanGame game, String name, int x, int y) {
		// The entity starts at (-1,-1), off the grid, and placePlayer then puts it on the given
		// cell.
		Player player = new Player(null, name, new VSPacman(-1, -1, game.getLevel()));
		game.getPlayers().add(player);
		// placePlayer finds the player by ID, so the player has to be in the list before this
		// call.
		game.placePlayer(player.getID(), new Vector2(x, y));
		return player;
	}

	private static Team team(GridBasedLevel level, int x, int y) {
		// The cast assumes a VSPacman stands on the cell; on an empty cell getEntityAt returns
		// null and the call throws.
		return ((VSPacman) level.getEntityAt(x, y)).getTeam();
	}

	@Test
	void levelFileKeepsCellsEntitiesAndDirections(@TempDir Path dir) {
		VSPacmanGame game = new VSPacmanGame();
		GridBasedLevel level = game.getLevel();
		// The assertion further down shows that (0,5) is still WALL after this EMPTY tool.
		use(level, VSPToolType.EMPTY, 0, 5); // the wall ring is not editable
		use(level, VSPToolType.WALL, 3, 3);
		use(level, VSPToolType.WALL, 16, 3);
		use(level, VSPToolType.DOT, 4, 4);
		use(level, VSPToolType.DOT, 15, 9);
		use(level, VSPToolType.DOT, 2, 2);
		use(level, VSPToolType.BOT_R, 2, 2); // a bot stands on an empty tile
		use(level, VSPToolType.BOT_R, 17, 10);
		use(level, VSPToolType.BOT_R, 5, 5);
		use(level, VSPToolType.WALL, 5, 5); // a tile tool removes the bot
		// A direction other than the default gives the file a direction value to keep.
		level.getEntityAt(17, 10).setDir(GridEntity.Direction.NORTH);
		assertEquals(VSPacmanTileType.WALL, level.getTileAt(0, 5).getType());
		// Three BOT_R placements, minus the one at (5,5) that the wall replaced, leave the bots at
		// (2,2) and (17,10).
		assertEquals(2, level.getBots().size());

		File file = dir.resolve("test.pmvsl").toFile();
		game.getLevelManager().saveLevel(file);
		// Loading replaces the game's level, so game.getLevel() returns a new object afterwards.
		game.getLevelManager().loadLevel(file);
		GridBasedLevel loaded = game.getLevel();

		assertEquals(level.getWidth(), loaded.getWidth());
		assertEquals(level.getHeight(), loaded.getHeight());
		for (int x = 0; x < level.getWidth(); x++) {
			for (int y = 0; y < level.getHeight(); y++) {
				assertEquals(level.getTileAt(x, y).getType(), loaded.getTileAt(x, y).getType(), x + "," + y);
				GridEntity before = level.getEntityAt(x, y);
				GridEntity after = loaded.getEntityAt(x, y);
				assertEquals(before == null, after == null, x + "," + y);
				if (before != null) {
					assertEquals(before.getDir(), after.getDir());
					// Only BOT_R was placed, so every loaded entity must have a bot with BOT_R's
					// acronym.
					assertEquals(VSPToolType.BOT_R.getAcronym(), loaded.getBotOf(after).getAcronym());
				}
			}
		}
		assertEquals(2, loaded.getBots().size());
		// The team follows the column: x=2 lies in Blue's 0..9 and x=17 in Red's 10..19.
		assertEquals(Team.BLUE, team(loaded, 2, 2));
		assertEquals(Team.RED, team(loaded, 17, 10));
	}

	@Test
	void teamsByHalfAndEqualTeamsToStart() {
		VSPacmanGame game = new VSPacmanGame();
		// The tests in this class rely on each agent standing on the exact cell passed to
		// placePlayer.
		game.setUseDefaultPlayerPos(false);
		GridBasedLevel level = game.getLevel();
		// A requested width of 21 comes back as 22, an even width with two equal halves.
		assertEquals(22, game.createLevel(21, 10).getWidth());

		use(level, VSPToolType.BOT_R, 9, 3);
		// Column 9 is the last of Blue's columns, so the bot is Blue's.
		assertEquals(Team.BLUE, team(level, 9, 3));
		// At this point Blue has one bot and Red has nothing.
		assertFalse(game.canStart(false)); // no Red pacman

		// Column 10 is Red's first, so a placed player's pacman gets its team from the cell as
		// well.
		Player red = place(game, "red", 10, 3);
		assertEquals(Team.RED, ((VSPacman) red.getEntity()).getTeam());
		// One Blue bot against one Red player is equal; bots and placed agents count alike.
		assertTrue(game.canStart(false));

		use(level, VSPToolType.BOT_R, 2, 5);
		assertFalse(game.canStart(false)); // 2 Blue, 1 Red
		use(level, VSPToolType.BOT_R, 17, 5);
		// Both teams now have two members.
		assertTrue(game.canStart(false));

		// a kick from the players pane before any game
		assertDoesNotThrow(() -> game.kickPlayer(red));
	}

	@Test
	void dotsDeathsEndAndWinner() {
		VSPacmanGame game = new VSPacmanGame();
		game.setUseDefaultPlayerPos(false);
		GridBasedLevel level = game.getLevel();
		use(level, VSPToolType.DOT, 3, 3);
		use(level, VSPToolType.DOT, 3, 4);
		use(level, VSPToolType.DOT, 10, 5);
		use(level, VSPToolType.DOT, 11, 5);
		// Blue starts on the last Blue column, one step west of the Red dots at (10,5) and (11,5);
		// Red starts at (12,5).
		Player bluePlayer = place(game, "blue", 9, 5);
		Player redPlayer = place(game, "red", 12, 5);
		VSPacman blue = (VSPacman) bluePlayer.getEntity();
		VSPacman red = (VSPacman) redPlayer.getEntity();

		// eaten on Red's half, counted once carried home
		assertEquals(VSPacmanActionEffect.DOT_EATEN, blue.act(VSPacmanAction.GO_EAST));
		// The dot at (10,5) is only carried while Blue stands on Red's half.
		assertEquals(1, blue.getCarriedDotsCount());
		assertEquals(0, blue.getEatenDotsCount());
		// Stepping back to column 9 turns the carried dot into an eaten one.
		assertEquals(VSPacmanActionEffect.MOVEMENT_SUCCESSFUL, blue.act(VSPacmanAction.GO_WEST));
		assertEquals(0, blue.getCarriedDotsCount());
		assertEquals(1, blue.getEatenDotsCount());

		// the Red ghost eats the Blue pacman: its dot goes back and it respawns
		blue.act(VSPacmanAction.GO_EAST);
		// The first step east reaches the now empty (10,5); this second step eats the dot at
		// (11,5), so Blue carries one again.
		assertEquals(VSPacmanActionEffect.DOT_EATEN, blue.act(VSPacmanAction.GO_EAST));
		// Red moves from (12,5) onto Blue at (11,5), on its own half, and eats Blue there.
		assertEquals(VSPacmanActionEffect.PACMAN_EATEN, red.act(VSPacmanAction.GO_WEST));
		assertEquals(1, blue.getDeathCount());
		assertEquals(0, blue.getCarriedDotsCount());
		// Blue respawns at its start cell (9,5).
		assertEquals(new Vector2(9, 5), new Vector2(blue.getX(), blue.getY()));
		assertEquals(blue, level.getTileAt(9, 5).getEntity());
		assertEquals(red, level.getTileAt(11, 5).getEntity());
		// The carried dot goes back onto (11,5), under the Red pacman.
		assertEquals(VSPacmanTileType.DOT, level.getTileAt(11, 5).getType());

		// a pacman walking onto a ghost dies
		blue.act(VSPacmanAction.GO_EAST);
		// Blue moves to (10,5) and then tries (11,5), where Red stands on its own half.
		assertEquals(VSPacmanActionEffect.DIED, blue.act(VSPacmanAction.GO_EAST));
		assertEquals(2, blue.getDeathCount());
		assertEquals(blue, level.getTileAt(9, 5).getEntity());
		// Blue is sent back to (9,5), so it does not remain on (10,5).
		assertNull(level.getTileAt(10, 5).getEntity());

		// Blue has 2 dots left, Red 1: Red's side lost more, so Blue wins
		VSPacmanGameResult result = game.calcResult();
		// Blue's half still has (3,3) and (3,4); Red's half had two dots, and one was eaten and
		// brought home, which leaves one.
		assertEquals(2, result.getRemainingDotsBlue());
		assertEquals(1, result.getRemainingDotsRed());
		// The result keeps per-player counts in maps keyed by the Player.
		assertEquals(1, result.getEatenDotsBlue().get(bluePlayer));
		assertEquals(2, result.getDeathsBlue().get(bluePlayer));
		assertEquals(0, result.getDeathsRed().get(redPlayer));
		assertEquals(Team.BLUE, result.getWinners());

		// turn limit (the game is not running, so the ticks only count turns)
		VSPacmanGame limited = botGame(true);
		((VSPacmanGameConfig) limited.getConfig()).setMaxTurns(2);
		// initialize sets up the new game before any tick is counted.
		limited.initialize();
		limited.runGameTick();
		// After one of the two allowed turns the bots are still playing.
		assertTrue(limited.getLevel().getBots().stream().allMatch(IBot::isPlaying));
		limited.runGameTick();
		assertEquals(2, limited.getTurn());
		// Reaching turn 2 of 2 stops every bot.
		assertTrue(limited.getLevel().getBots().stream().noneMatch(IBot::isPlaying));
		// Neither side lost a dot, and calcResult names no winner.
		assertNull(limited.calcResult().getWinners());

		// all of Blue's dots are gone
		VSPacmanGame noBlueDots = botGame(false);
		noBlueDots.initialize();
		// Blue's half has no dot from the start, so the first tick already stops every bot, and
		// Red is the winner.
		noBlueDots.runGameTick();
		assertTrue(noBlueDots.getLevel().getBots().stream().noneMatch(IBot::isPlaying));
		assertEquals(Team.RED, noBlueDots.calcResult().getWinners());
	}

	@Test
	void botsPlayToTheEnd() throws InterruptedException {
		VSPacmanGame game = botGame(true);
		((VSPacmanGameConfig) game.getConfig()).setMaxTurns(30);
		// With a sleep time of 0 the ticks follow one another without a pause.
		game.getSleepTimeProperty().set(0);
		CountDownLatch over = new CountDownLatch(1);
		// The listener can be called from the game's own thread, and the latch passes GAME_OVER to
		// the test thread.
		game.addListener(e -> {
			if (e.getGameEventType() == GameEventType.GAME_OVER)
				over.countDown();
		});

		game.start();
		// start returns at once while the game keeps running, so the test waits on the latch
		// below.
		assertTrue(game.isRunning());
		assertTrue(over.await(10, TimeUnit.SECONDS));
		// The game can end before the 30-turn limit, so only the range is checked.
		assertTrue(game.getTurn() >= 1 && game.getTurn() <= 30);
		assertTrue(game.getLevel().getBots().stream().noneMatch(IBot::isPlaying));
		game.stop();
		assertFalse(game.isRunning());
	}

	@Test
	void laterGamesPlayWithTheBotsToo() throws InterruptedException {
		VSPacmanGame game = botGame(true);
		((VSPacmanGameConfig) game.getConfig()).setMaxTurns(5);
		game.getSleepTimeProperty().set(0);
		// A semaphore counts both GAME_OVER events across the two games, where a latch would open
		// only once.
		Semaphore over = new Semaphore(0);
		game.addListener(e -> {
			if (e.getGameEventType() == GameEventType.GAME_OVER)
				over.release();
		});
		game.start();
		assertTrue(over.tryAcquire(10, TimeUnit.SECONDS));
		game.stop();

		// the first game over left the bots not playing
		game.start();
		assertTrue(over.tryAcquire(10, TimeUnit.SECONDS));
		// The second game runs all five turns, so starting again sets the stopped bots playing.
		assertEquals(5, game.getTurn());
		game.stop();
	}

	@Test
	void eachGameCountsItsOwnDotsAndDeaths() {
		VSPacmanGame game = new VSPacmanGame();
		game.setUseDefaultPlayerPos(false);
		use(game.getLevel(), VSPToolType.DOT, 10, 5);
		Player bluePlayer = place(game, "blue", 9, 5);
		place(game, "red", 12, 5);
		// eats the dot, brings it home, then walks into the Red ghost
		for (VSPacmanAction action : List.of(VSPacmanAction.GO_EAST, VSPacmanAction.GO_WEST, VSPacmanAction.GO_EAST,
				VSPacmanAction.GO_EAST, VSPacmanAction.GO_EAST))
			((VSPacman) bluePlayer.getEntity()).act(action);
		// The five steps trace as follows: east eats (10,5), west counts it at (9,5), east, east
		// to (11,5), and east into Red at (12,5), which is one eaten dot and one death.
		assertEquals(1, game.calcResult().getEatenDotsBlue().get(bluePlayer));
		assertEquals(1, game.calcResult().getDeathsBlue().get(bluePlayer));

		// the next game (Start or a run) plays the same pacman
		game.initialize();
		assertEquals(0, game.calcResult().getEatenDotsBlue().get(bluePlayer));
		assertEquals(0, game.calcResult().getDeathsBlue().get(bluePlayer));
	}

	@Test
	void aMovedAgentStandsOnceOnTheLevel() {
		VSPacmanGame game = new VSPacmanGame();
		game.setUseDefaultPlayerPos(false);
		Player blue = place(game, "blue", 3, 5);
		place(game, "red", 12, 5);
		// Placing the same player again moves its pacman instead of adding a second one.
		game.placePlayer(blue.getID(), new Vector2(4, 7));
		assertNull(game.getLevel().getTileAt(3, 5).getEntity());
		assertEquals(2, game.getLevel().getEntities().size());
		// With one agent on each half the teams are equal.
		assertTrue(game.canStart(false));
	}

	@Test
	void anUnplacedAgentKeepsTheGameFromStarting() {
		VSPacmanGame game = botGame(true);
		// The two bots, one per half, are equal.
		assertTrue(game.canStart(false));
		game.getPlayers().add(new Player(null, "unplaced", new VSPacman(-1, -1, game.getLevel())));
		// A player whose pacman is still at (-1,-1) blocks the start even though the bots alone
		// would be equal.
		assertFalse(game.canStart(false));
	}

	@Test
	void restoreMapUnplacesTheAgents(@TempDir Path dir) throws Exception {
		VSPacmanGame game = botGame(true);
		Player blue = place(game, "blue", 3, 5);
		place(game, "red", 12, 5);
		// the level as Start writes it to level.bak, with the agents' pacmen
		File backup = dir.resolve("level.bak").toFile();
		// Plain Java serialization of the level object, with the placed pacmen on it.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(backup))) {
			out.writeObject(game.getLevel());
		}

		// resetLevel reads the serialized level from that path and makes it the game's level.
		game.getLevelManager().resetLevel(backup.getPath());
		// onLevelRestored removes the agents' pacmen from the restored level and leaves their
		// entities at (-1,-1).
		game.onLevelRestored();
		assertNull(game.getLevel().getTileAt(3, 5).getEntity());
		assertEquals(2, game.getLevel().getEntities().size()); // the bots
		assertEquals(-1, blue.getEntity().getX());
		// The unplaced agents now keep the game from starting.
		assertFalse(game.canStart(false));
	}

	@Test
	void restartCountsTeamsAsStartedAndIsRefusedAfterAKick() throws InterruptedException {
		// The config is the shared Server singleton, so the flag set below is cleared again in
		// finally.
		ServerConfig config = Server.getInstance().getConfig();
		VSPacmanGame game = botGame(true);
		place(game, "blue", 3, 5);
		Player red = place(game, "red", 16, 5);
		BlockingQueue<GameEventType> events = new LinkedBlockingQueue<>();
		// The listener runs on the game's thread; the blocking queue lets the test wait for each
		// event type in order.
		game.addListener(e -> events.add(e.getGameEventType()));
		// Pacman VS has no local run: each game ends at its first tick.
		config.setRunWithLocalAgent(true);
		try {
			game.start();
			assertEquals(GameEventType.GAME_STARTED, events.poll(10, TimeUnit.SECONDS));
			assertEquals(GameEventType.GAME_OVER, events.poll(10, TimeUnit.SECONDS));
			// Blue ends on Red's half and is still Blue's: Restart plays again.
			VSPacman blue = (VSPacman) game.getLevel().getEntityAt(3, 5);
			// Seven steps east from (3,5) reach column 10, Red's half, if nothing blocks the way.
			for (int i = 0; i < 7; i++)
				blue.act(VSPacmanAction.GO_EAST);
			game.restart();
			assertEquals(GameEventType.GAME_STARTED, events.poll(10, TimeUnit.SECONDS));
			assertEquals(GameEventType.GAME_OVER, events.poll(10, TimeUnit.SECONDS));

			// Without Red's agent the teams are unequal: refused like Start.
			game.kickPlayer(red);
			game.restart();
			// No event within 300 ms means Restart did not start a game.
			assertNull(events.poll(300, TimeUnit.MILLISECONDS));
		} finally {
			config.setRunWithLocalAgent(false);
		}
	}

	/** One random bot per team, a dot on Red's half and optionally one on Blue's, out of reach. */
	private static VSPacmanGame botGame(boolean blueDot) {
		VSPacmanGame game = new VSPacmanGame();
		// The bot and dot cells below are fixed cells that the tests rely on.
		game.setUseDefaultPlayerPos(false);
		use(game.getLevel(), VSPToolType.BOT_R, 5, 3);
		use(game.getLevel(), VSPToolType.BOT_R, 14, 3);
		use(game.getLevel(), VSPToolType.DOT, 17, 12);
		if (blueDot)
			use(game.getLevel(), VSPToolType.DOT, 2, 12);
		return game;
	}
}
