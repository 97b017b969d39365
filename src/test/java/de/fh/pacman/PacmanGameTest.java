/*
 * Plays Pacman rules without a network: players with a null first argument are added straight to
 * the game's list, and the tests call canStart, setupPlayerPositions, initialize, runGameTick, act
 * and the ghosts' moves themselves. Levels are built with the same tile tools the editor uses. The
 * last test feeds hand-made results to calcStatistic and checks the averages, win rate and
 * shortest and longest runs it derives.
 */
package de.fh.pacman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.game.IGameResult;
import de.fh.game.Player;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.TileTool;
import de.fh.game.gridBased.TileToolMode;
import de.fh.pacman.enums.GhostType;
import de.fh.pacman.enums.PToolType;
import de.fh.pacman.enums.PacmanAction;
import de.fh.pacman.enums.PacmanActionEffect;
import de.fh.pacman.enums.PacmanTileType;
import de.fh.util.Vector2;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Start conditions, the rules of play and the statistic of the Pacman game, driven through the
 * game's own hooks without a network client.
 */
class PacmanGameTest {

	private static TileTool tool(PToolType type) {
		return new TileTool(type);
	}

	@Test
	void startNeedsAPlayerAndExactlyOnePacman() {
		PacmanGame game = new PacmanGame();
		game.getPlayers().clear();
		PacmanLevel level = (PacmanLevel) game.getLevel();
		level.useTool(tool(PToolType.PACMAN), 2, 2);
		// No player yet, so a Pacman tile alone is not enough to start.
		assertFalse(game.canStart(false));

		game.getPlayers().add(new Player(null, "agent", new Pacman(-1, -1, level)));
		assertTrue(game.canStart(false));
		level.useTool(tool(PToolType.PACMAN), 3, 2);
		assertFalse(game.canStart(false));
		// MULTIPLE empties the rectangle from (2,2) to (3,2), so both Pacman tiles are gone and
		// start is refused again.
		level.useTool(tool(PToolType.EMPTY), TileToolMode.MULTIPLE, 2, 2, 3, 2);
		assertFalse(game.canStart(false));
	}

	@Test
	void rulesOfPlay() {
		PacmanGame game = new PacmanGame();
		game.getPlayers().clear();
		game.getLevelManager().newLevel(game.createLevel(11, 11));
		PacmanLevel level = (PacmanLevel) game.getLevel();
		level.useTool(tool(PToolType.PACMAN), 5, 5);
		level.useTool(tool(PToolType.DOT), 4, 5);
		// The wall column at x 6, rows 1 to 9, sits between Pacman at (5,5) and the dot at (7,5).
		level.useTool(tool(PToolType.WALL), TileToolMode.MULTIPLE, 6, 1, 6, 9);
		level.useTool(tool(PToolType.DOT), 7, 5);
		level.useTool(tool(PToolType.GHOST_PASSIVE), 3, 5);
		Player player = new Player(null, "agent", new Pacman(-1, -1, level));
		game.getPlayers().add(player);
		assertTrue(game.canStart(true));
		game.setupPlayerPositions();
		game.initialize();
		Pacman pacman = (Pacman) player.getEntity();
		// setupPlayerPositions put the player's entity on the Pacman tile.
		assertSame(pacman, level.getTileAt(5, 5).getEntity());

		// Wallhack (the default): the whole map, ghosts with their kinds.
		PacmanPercept percept = pacman.perceive();
		PacmanTileType[][] view = percept.getView();
		assertEquals(11, view.length);
		assertEquals(11, view[0].length);
		assertEquals(PacmanTileType.PACMAN, view[5][5]);
		assertEquals(PacmanTileType.DOT, view[7][5]);
		assertEquals(PacmanTileType.GHOST, view[3][5]);
		assertEquals(new Vector2(5, 5), percept.getPosition());
		assertEquals(Map.of(new Vector2(3, 5), GhostType.GHOST_PASSIVE), percept.getGhostTypes());

		// Without wallhack: a 9x9 window around Pacman, the dot behind the wall column unseen.
		PacmanGameConfig config = (PacmanGameConfig) game.getConfig();
		config.setWallhack(false);
		config.setSightRadius(4);
		game.initialize();
		percept = pacman.perceive();
		view = percept.getView();
		// Radius 4 gives a window of 2*4+1 = 9 cells with Pacman at its centre (4,4); view[3][4]
		// is level (4,5), view[5][4] the wall at (6,5) and view[6][4] the dot at (7,5), shown
		// EMPTY because the wall hides it.
		assertEquals(9, view.length);
		assertEquals(9, view[0].length);
		assertEquals(PacmanTileType.PACMAN, view[4][4]);
		assertEquals(PacmanTileType.DOT, view[3][4]);
		assertEquals(PacmanTileType.WALL, view[5][4]);
		assertEquals(PacmanTileType.EMPTY, view[6][4]);
		assertTrue(percept.getGhostTypes().isEmpty());

		// East of (5,5) is the wall, so Pacman stays; west is the dot at (4,5), which it eats and
		// moves onto.
		assertEquals(PacmanActionEffect.BUMPED_INTO_WALL, pacman.act(PacmanAction.GO_EAST));
		assertEquals(PacmanActionEffect.DOT_EATEN, pacman.act(PacmanAction.GO_WEST));
		assertSame(pacman, level.getTileAt(4, 5).getEntity());
		assertEquals(PacmanTileType.EMPTY, level.getTileAt(4, 5).getType());
		assertNull(level.getTileAt(5, 5).getEntity());
		assertEquals(-2, pacman.getScore());

		// The tick reads no action from a player that no longer plays; it ends the game once the
		// last dot is gone.
		player.setPlaying(false);
		IBot bot = level.getBots().get(0);
		// The dot at (7,5) is still there, so this tick leaves the bot playing.
		game.runGameTick();
		assertTrue(bot.isPlaying());
		level.useTool(tool(PToolType.EMPTY), 7, 5);
		assertTrue(level.noMoreDots());
		game.runGameTick();
		assertFalse(bot.isPlaying());
		// Both ticks count as turns.
		assertEquals(2, game.calcResult().getTurns());
		assertEquals(0, game.calcResult().getRemainingDots());

		// Pacman walking into a ghost dies.
		assertEquals(PacmanActionEffect.GAME_OVER, pacman.act(PacmanAction.GO_WEST));
		assertTrue(pacman.isDead());
		assertNull(level.getTileAt(4, 5).getEntity());

		// A ghost walking onto a Pacman kills it and takes the tile.
		level.useTool(tool(PToolType.PACMAN), 3, 6);
		Pacman other = (Pacman) level.getTileAt(3, 6).getEntity();
		Ghost ghost = (Ghost) level.getTileAt(3, 5).getEntity();
		// The ghost at (3,5) moves south onto the new Pacman at (3,6).
		ghost.goSouth();
		assertTrue(other.isDead());
		assertSame(ghost, level.getTileAt(3, 6).getEntity());
	}

	@Test
	void onlyTheFirstPlayerPlays() {
		PacmanGame game = new PacmanGame();
		game.getPlayers().clear();
		PacmanLevel level = (PacmanLevel) game.getLevel();
		level.useTool(tool(PToolType.PACMAN), 2, 2);
		Player alice = new Player(null, "Alice", new Pacman(-1, -1, level));
		game.getPlayers().addAll(alice, new Player(null, "Bob", new Pacman(-1, -1, level)));
		game.setupPlayerPositions();
		// setupPlayerPositions drops every player after the first.
		assertEquals(List.of(alice), game.getPlayers());
	}

	@Test
	void aPacmanKilledByAGhostIsNoLongerPlaced() {
		PacmanGame game = new PacmanGame();
		game.getPlayers().clear();
		PacmanLevel level = (PacmanLevel) game.getLevel();
		level.useTool(tool(PToolType.PACMAN), 2, 2);
		level.useTool(tool(PToolType.GHOST_PASSIVE), 3, 2);
		Player player = new Player(null, "agent", new Pacman(-1, -1, level));
		game.getPlayers().add(player);
		game.setupPlayerPositions();
		Ghost ghost = (Ghost) level.getTileAt(3, 2).getEntity();
		// The ghost at (3,2) steps onto the Pacman at (2,2) and kills it.
		ghost.goWest();
		assertTrue(player.getEntity().isDead());
		assertTrue(game.canStart(false)); // Restart, before Stop, plays the start again
		game.onGameOver(); // Stop

		// Start is refused until a Pacman is placed again; then the ghost on the old tile stays.
		assertFalse(game.canStart(false));
		level.useTool(tool(PToolType.PACMAN), 5, 5);
		assertTrue(game.canStart(false));
		game.setupPlayerPositions();
		assertSame(ghost, level.getTileAt(2, 2).getEntity());
		assertEquals(List.of(new Vector2(5, 5)), level.getPacmans());
	}

	@Test
	void statisticOverSeveralRuns() {
		PacmanGame game = new PacmanGame();
		((PacmanLevel) game.getLevel()).useTool(tool(PToolType.DOT), TileToolMode.MULTIPLE, 1, 1, 3, 1);
		PacmanGameResult won = result(12, 0);
		PacmanGameResult shortest = result(5, 3);
		PacmanGameResult longest = result(20, 4);

		PacmanStatistic statistic = (PacmanStatistic) game.calcStatistic(List.<IGameResult>of(won, shortest, longest));

		assertEquals(3, statistic.getNrOfGames());
		assertEquals(3, statistic.getTotalDots());
		// Remaining dots 0, 3 and 4 sum to 7 over 3 games, which gives 2.
		assertEquals(2, statistic.getAvrgRemainingDots());
		// Only the result with no remaining dots counts as won: 1 of 3 games.
		assertEquals(100.0 / 3, statistic.getWinRate(), 1e-9);
		assertSame(shortest, statistic.getMinTurns());
		// The shortest (5 turns) and longest (20 turns) runs come back as the same result objects.
		assertSame(longest, statistic.getMaxTurns());
	}

	private static PacmanGameResult result(int turns, int remainingDots) {
		PacmanGameResult result = new PacmanGameResult();
		result.setTurns(turns);
		result.setRemainingDots(remainingDots);
		return result;
	}
}
