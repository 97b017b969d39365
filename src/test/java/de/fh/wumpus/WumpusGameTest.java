/*
 * Covers the Wumpus game through its real classes: the .wl level round trip, the hunter's moves,
 * percepts, grabbing, shooting, bumps, pits and score, the wumpi killing and being blocked, and
 * quitting. It also runs the local tick with a scripted agent and derives a result and a statistic
 * from it. ScriptAgent takes its actions from a static queue and records what it is told, and
 * TestGame opens the protected start and tick. Tests that change the shared server config depend
 * on the @AfterEach restoring the local-agent flag and class.
 */
package de.fh.wumpus;

import static de.fh.wumpus.enums.HunterAction.*;
import static org.junit.jupiter.api.Assertions.*;

import de.fh.agent.WumpusHunterAgent;
import de.fh.game.IGameResult;
import de.fh.game.Player;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.GridEntity.Direction;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.TileTool;
import de.fh.networking.Server;
import de.fh.networking.ServerConfig;
import de.fh.util.Vector2;
import de.fh.wumpus.enums.HunterAction;
import de.fh.wumpus.enums.HunterActionEffect;
import de.fh.wumpus.enums.WumpusActionEffect;
import de.fh.wumpus.enums.WumpusTileType;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Wumpus levels in the editor and on file, the hunter's and the wumpi's rules, and the game's tick.
 */
class WumpusGameTest {
	/**
	 * The config is the Server singleton shared by all tests; its agent class is read when this
	 * test instance is created so that it can be put back afterwards.
	 */
	private final ServerConfig config = Server.getInstance().getConfig();
	private final String agentClass = config.getLocalAgentClass();

	/** Plays the queued actions and keeps what it was told. */
	public static class ScriptAgent extends WumpusHunterAgent {
		/**
		 * Static, because the game builds the agent from the class name in the config and the test
		 * can reach it only through this shared state; each test has to clear these lists before
		 * use.
		 */
		static final Deque<HunterAction> actions = new ArrayDeque<>();
		static final List<HunterPercept> percepts = new ArrayList<>();
		static final List<HunterActionEffect> effects = new ArrayList<>();

		public ScriptAgent(String name) {
			super(name);
		}

		@Override
		public void setStartInfo(WumpusStartInfo startInfo) {
		}

		@Override
		public void updateState(HunterPercept percept, HunterActionEffect lastEffect) {
			percepts.add(percept);
			effects.add(lastEffect);
		}

		@Override
		public HunterAction action() {
			// poll returns null once the queue is empty.
			return actions.poll();
		}
	}

	/** Opens the protected start and tick to the test. */
	static class TestGame extends WumpusGame {
		void begin() {
			// onGameStart has to run before initialize, as in a real start.
			onGameStart();
			initialize();
		}

		void tick() {
			runLocalGameTick();
		}
	}

	@AfterEach
	void restoreConfig() {
		config.setRunWithLocalAgent(false);
		config.setLocalAgentClass(agentClass);
	}

	private static void place(GridBasedLevel level, WumpusTileType type, int x, int y) {
		level.useTool(new TileTool(type), x, y);
	}

	/**
	 * Builds start info with the given score and shots and a stench distance of 2, then starts the
	 * hunter already placed on (x,y).
	 */
	private static Hunter hunter(GridBasedLevel level, int x, int y, int score, int shots) {
		WumpusStartInfo info = new WumpusStartInfo();
		info.setScore(score);
		info.setShots(shots);
		info.setStenchDistance(2);
		Hunter hunter = (Hunter) level.getEntityAt(x, y);
		hunter.initialize(info);
		return hunter;
	}

	/**
	 * Returns null for entities without a bot, such as the hunter.
	 */
	private static Class<?> botClass(GridBasedLevel level, GridEntity entity) {
		IBot bot = level.getBotOf(entity);
		return bot == null ? null : bot.getClass();
	}

	@Test
	void levelSavedAsWlLoadsBackUnchanged(@TempDir Path dir) {
		WumpusGame game = new WumpusGame();
		GridBasedLevel level = game.getLevel();
		place(level, WumpusTileType.PIT, 2, 2);
		place(level, WumpusTileType.GOLD, 3, 2);
		place(level, WumpusTileType.WALL, 5, 2);
		place(level, WumpusTileType.HUNTER, 4, 2);
		place(level, WumpusTileType.WUMPUS_PASSIVE, 2, 4);
		place(level, WumpusTileType.WUMPUS_RANDOM, 3, 4);
		place(level, WumpusTileType.WUMPUS_HUNTER, 4, 4);
		level.getEntityAt(4, 2).setDir(Direction.SOUTH);
		level.getEntityAt(3, 4).setDir(Direction.NORTH);

		File file = dir.resolve("cave.wl").toFile();
		game.getLevelManager().saveLevel(file);
		game.getLevelManager().loadLevel(file);
		GridBasedLevel loaded = game.getLevel();

		assertNotSame(level, loaded);
		assertEquals("cave.wl", loaded.getName());
		// Of the seven tools, pit, gold and wall only set tiles, which leaves the hunter and three
		// wumpi.
		assertEquals(4, loaded.getEntities().size());
		assertNull(loaded.getEntityAt(2, 4).getDir()); // the passive wumpus has none
		for (int x = 0; x < level.getWidth(); x++)
			for (int y = 0; y < level.getHeight(); y++) {
				assertEquals(level.getTileAt(x, y).getType(), loaded.getTileAt(x, y).getType());
				GridEntity a = level.getTileAt(x, y).getEntity();
				GridEntity b = loaded.getTileAt(x, y).getEntity();
				assertEquals(a == null, b == null);
				if (a != null) {
					assertEquals(a.getClass(), b.getClass());
					assertEquals(a.getDir(), b.getDir());
					assertEquals(botClass(level, a), botClass(loaded, b));
					// Each loaded entity's own coordinates must match the cell it stands on.
					assertEquals(x, b.getX());
					assertEquals(y, b.getY());
				}
			}
	}

	@Test
	void hunterMovesSensesGrabsShootsAndFallsIntoAPit() {
		GridBasedLevel level = new WumpusGame().getLevel();
		place(level, WumpusTileType.PIT, 1, 2);
		place(level, WumpusTileType.HUNTER, 2, 2);
		place(level, WumpusTileType.GOLD, 3, 2);
		place(level, WumpusTileType.WUMPUS_PASSIVE, 6, 2);
		place(level, WumpusTileType.WUMPUS_PASSIVE, 8, 2);
		place(level, WumpusTileType.PIT, 5, 1);
		Hunter hunter = hunter(level, 2, 2, 100, 1);

		HunterPercept p = hunter.perceive();
		// The pit at (1,2) is next to the hunter; the gold at (3,2) is also next to it but gives
		// no glitter from there.
		assertTrue(p.isBreeze());
		assertFalse(p.isGlitter() || p.isStench());
		// perceive returns a different object from getPercept().
		assertNotSame(p, hunter.getPercept());

		// Forward leads from (2,2) to (3,2), so the hunter starts facing east.
		assertEquals(HunterActionEffect.MOVEMENT_SUCCESSFUL, hunter.act(GO_FORWARD));
		assertSame(hunter, level.getTileAt(3, 2).getEntity());
		assertNull(level.getTileAt(2, 2).getEntity());
		p = hunter.perceive();
		assertTrue(p.isGlitter());
		// From (3,2) the wumpus at (6,2) is beyond the stench distance of 2, and the pit at (5,1)
		// is not next to the hunter.
		assertFalse(p.isBreeze() || p.isStench()); // the wumpus is 3 away
		assertEquals(HunterActionEffect.GOLD_FOUND, hunter.act(GRAB));
		assertEquals(WumpusTileType.EMPTY, level.getTileAt(3, 2).getType());

		hunter.act(GO_FORWARD);
		// At (4,2) the wumpus at (6,2) is 2 away.
		assertTrue(hunter.perceive().isStench());
		// The arrow kills the first wumpus in line only.
		assertEquals(HunterActionEffect.WUMPUS_KILLED, hunter.act(SHOOT));
		assertNull(level.getTileAt(6, 2).getEntity());
		assertNull(level.getEntityAt(6, 2));
		assertInstanceOf(Wumpus.class, level.getTileAt(8, 2).getEntity());
		// The only shot is used up.
		assertEquals(HunterActionEffect.NO_MORE_SHOOTS, hunter.act(SHOOT));
		// The remaining wumpus at (8,2) is 4 away.
		assertFalse(hunter.perceive().isStench());

		hunter.act(TURN_LEFT);
		hunter.act(GO_FORWARD);
		// Left from east is north; the hunter reaches (4,1), and the next cell north is blocked.
		assertEquals(HunterActionEffect.BUMPED_INTO_WALL, hunter.act(GO_FORWARD));
		p = hunter.perceive();
		// At (4,1) the pit at (5,1) is next to the hunter.
		assertTrue(p.isBump() && p.isBreeze());
		hunter.act(TURN_RIGHT);
		// The bump shows only in the percept right after the bump.
		assertFalse(hunter.perceive().isBump());
		// Nine actions have been taken, and 91 is 100 less one for each.
		assertEquals(100 - 9, hunter.getScore());

		// Right from north is east, so the hunter steps into the pit at (5,1).
		assertEquals(HunterActionEffect.GAME_OVER, hunter.act(GO_FORWARD));
		assertTrue(hunter.isDead());
		assertEquals(0, hunter.getScore());
		assertNull(level.getTileAt(4, 1).getEntity());
	}

	@Test
	void wumpiKillAndBlockAndTheHuntersGameEnds() {
		GridBasedLevel level = new WumpusGame().getLevel();
		place(level, WumpusTileType.HUNTER, 2, 2);
		place(level, WumpusTileType.WUMPUS_PASSIVE, 3, 2);
		Hunter walker = hunter(level, 2, 2, 100, 0);
		// Facing east, the hunter walks into the wumpus at (3,2).
		assertEquals(HunterActionEffect.GAME_OVER, walker.act(GO_FORWARD));
		assertTrue(walker.isDead());
		assertEquals(0, walker.getScore());

		place(level, WumpusTileType.HUNTER, 2, 5);
		place(level, WumpusTileType.WUMPUS_RANDOM, 4, 5);
		place(level, WumpusTileType.WALL, 1, 5);
		place(level, WumpusTileType.PIT, 2, 4);
		place(level, WumpusTileType.WUMPUS_PASSIVE, 2, 6);
		Hunter victim = hunter(level, 2, 5, 100, 0);
		Wumpus wumpus = (Wumpus) level.getEntityAt(4, 5);
		wumpus.setDir(Direction.WEST);
		// The wumpus moves west from (4,5) to (3,5).
		assertEquals(WumpusActionEffect.MOVING_SUCCESSFUL, wumpus.goForward());
		assertTrue(wumpus.canGoForward());
		// Moving into the hunter's cell kills the hunter, and the wumpus takes the cell.
		assertEquals(WumpusActionEffect.HUNTER_KILLED, wumpus.goForward());
		assertTrue(victim.isDead());
		assertSame(wumpus, level.getTileAt(2, 5).getEntity());
		// The dead hunter leaves the level, so no wumpus hunts it any more.
		assertFalse(level.getEntities().contains(victim));
		// West a wall, north a pit, south another wumpus: only east is open.
		List<Boolean> open = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			open.add(wumpus.canGoForward());
			wumpus.turnRight();
		}
		// Turning right from west gives the order west, north, east, south, so only east is open;
		// after four turns the wumpus faces west again.
		assertEquals(Arrays.asList(false, false, true, false), open);
		assertEquals(WumpusActionEffect.MOVING_NOT_POSSIBLE, wumpus.goForward());
		assertEquals(2, wumpus.getX());

		place(level, WumpusTileType.HUNTER, 10, 10);
		Hunter quitter = hunter(level, 10, 10, 2, 0);
		assertEquals(HunterActionEffect.GAME_OVER, quitter.act(QUIT_GAME));
		// Starting the hunter again gives it a new score of 2 for the SIT case.
		quitter = hunter(level, 10, 10, 2, 0);
		assertEquals(HunterActionEffect.MOVEMENT_SUCCESSFUL, quitter.act(SIT));
		assertEquals(HunterActionEffect.GAME_OVER, quitter.act(SIT));
		// Two SITs use up the 2 points, and that ends the game without a death.
		assertEquals(0, quitter.getScore());
		assertFalse(quitter.isDead());
	}

	@Test
	void aWumpusAgentsWumpusStandsButIsNotPlayed() throws Exception {
		WumpusGame game = new WumpusGame();
		game.setUseDefaultPlayerPos(false);
		// Passing Wumpus.class makes the player's entity a wumpus.
		Player player = game.createPlayer(null, "wumpus agent", Wumpus.class);
		game.getPlayers().add(player);
		game.placePlayer(player.getID(), new Vector2(3, 3));

		game.initialize();
		game.runGameTick();
		assertFalse(player.isPlaying());
		assertSame(player.getEntity(), game.getLevel().getEntityAt(3, 3));
		assertEquals(-1, game.calcResult().getScore()); // no hunter
	}

	@Test
	void tickReportsRumbleAndScreamAndEndsOnQuit() {
		config.setRunWithLocalAgent(true);
		config.setLocalAgentClass(ScriptAgent.class.getName());
		TestGame game = new TestGame();
		// An 8 by 3 level leaves only row 1 open inside its border.
		game.getLevelManager().newLevel(game.createLevel(8, 3)); // a corridor from (1,1) to (6,1)
		((WumpusGameConfig) game.getConfig()).setRumbleDistance(2);
		place(game.getLevel(), WumpusTileType.WUMPUS_HUNTER, 5, 1);
		game.getLevel().getEntityAt(5, 1).setDir(Direction.WEST);
		ScriptAgent.actions.clear();
		// There is one action per tick; percepts and effects are cleared so that only this run is
		// recorded.
		ScriptAgent.actions.addAll(List.of(SIT, SIT, SHOOT, QUIT_GAME));
		ScriptAgent.percepts.clear();
		ScriptAgent.effects.clear();

		// The hunter stands at (1,1) facing east; the wumpus steps west each tick: to 4 (3 away,
		// no rumble), to 3 (2 away, rumble); then it is shot.
		game.begin();
		for (int i = 0; i < 4; i++)
			game.tick();

		List<HunterPercept> p = ScriptAgent.percepts;
		assertEquals(4, p.size());
		assertFalse(p.get(0).isRumble() || p.get(0).isStench());
		assertFalse(p.get(1).isRumble());
		assertTrue(p.get(1).isStench()); // 3 away, the default stench distance
		assertTrue(p.get(2).isRumble() && !p.get(2).isScream());
		assertTrue(p.get(3).isScream() && !p.get(3).isRumble() && !p.get(3).isStench());
		// The first effect is null because no action came before the first percept.
		assertEquals(Arrays.asList(null, HunterActionEffect.MOVEMENT_SUCCESSFUL,
				HunterActionEffect.MOVEMENT_SUCCESSFUL, HunterActionEffect.WUMPUS_KILLED), ScriptAgent.effects);
		// The shot removed the only bot.
		assertTrue(game.getLevel().getBots().isEmpty());
		assertFalse(game.getPlayers().get(0).isPlaying());

		WumpusGameResult result = game.calcResult();
		assertEquals(4, result.getTurns());
		// 996 is 1000 less one for each of the four actions.
		assertEquals(1000 - 4, result.getScore());

		WumpusGameResult lost = new WumpusGameResult();
		lost.setTurns(9);
		// calcResult is called again, so the third entry equals the first in turns and score.
		List<IGameResult> results = List.of(result, lost, game.calcResult());
		WumpusStatistic statistic = (WumpusStatistic) game.calcStatistic(results);
		assertEquals(3, statistic.getNrOfGames());
		// Integer arithmetic: (996 + 0 + 996) / 3 = 664, with the new result scoring 0.
		assertEquals(2 * 996 / 3, statistic.getAvrgScore());
		assertEquals(2d / 3d * 100d, statistic.getWinRate(), 1e-9);
		// The first and third results both took 4 turns.
		assertSame(result, statistic.getMinTurns()); // ties keep the earliest
		assertSame(lost, statistic.getMaxTurns());
	}
}
