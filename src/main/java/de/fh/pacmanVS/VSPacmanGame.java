/*
 * Runs a two-team grid game in which each participant controls a VSPacman. canStart requires
 * equal, nonzero blue and red counts. initialize sends every player its start info and builds an
 * alternating turn order that begins with a randomly drawn team. runGameTick walks that order each
 * round: remote players exchange percept, action and effect over the network, while bots act
 * locally. After each round isGameover checks the turn limit, whether each team still has a live
 * playing member, and whether one side's dots are gone. calcResult picks the winner by dots left
 * in each board half, and calcStatistic averages a list of such results.
 */
package de.fh.pacmanVS;

import de.fh.Constants;
import de.fh.Server_Application;
import de.fh.game.IGameResult;
import de.fh.game.IGameStatistic;
import de.fh.game.IParticipant;
import de.fh.game.IncompatibleAgentTypeException;
import de.fh.game.Player;
import de.fh.game.gridBased.GridBasedGame;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.Tile;
import de.fh.networking.ClientDisconnectedException;
import de.fh.networking.ClientProxy;
import de.fh.pacmanVS.GUI.VSPacmanGameScene;
import de.fh.pacmanVS.bots.VSBot_AgentFacade;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VSPacmanGame extends GridBasedGame {

	/**
	 * Rounds completed since initialize. runGameTick raises it only after the whole turn order has
	 * moved, and isGameover compares it with the configured maximum.
	 */
	private int turn;

	// Statistics
	private int totalDots;

	/**
	 * Turn order walked by runGameTick, rebuilt by initialize as alternating blue and red entries.
	 * Kicking a player removes it here, which shifts the later entries down by one.
	 */
	private List<IParticipant> participants = new LinkedList<IParticipant>();


	/**
	 * Creates a new PacmanVSGame and initialises it with
	 * the default IConfig (VSPacmanGameConfig)
	 */
	public VSPacmanGame() {
		super(new VSPacmanGameConfig());
	}

	@Override
	protected boolean canStart(boolean verbose) {
		// The base checks run first, and any failure there returns before teams are counted.
		if (!super.canStart(verbose)) {
			return false;
		}

		// Pacmen are split by team, which init takes from the start column, so a finished game
		// (Restart) counts them as they started: x < width/2 is the left side. With width 20,
		// columns 0..9 are left and 10..19 are right.
		int vsPacmanOnLeftSide = 0;
		int vsPacmanOnRightSide = 0;
		for (GridEntity ge : level.getEntities()) {
			if (ge instanceof VSPacman) {
				if (((VSPacman) ge).getTeam() == Team.BLUE) {
					vsPacmanOnLeftSide++;
				} else {
					vsPacmanOnRightSide++;
				}
			}
		}

		// Both teams must be present and of equal size, so 2 blue and 1 red fails the second
		// check.
		if (vsPacmanOnLeftSide == 0 || vsPacmanOnRightSide == 0) {
			if (verbose) {
				System.err.println("There has to be at least one VSPacman on each team");
			}
			return false;
		}

		if (vsPacmanOnLeftSide != vsPacmanOnRightSide) {
			if (verbose) {
				System.err.println("There has to be an equal number of VSPacman on each team");
			}
			return false;
		}

		return true;
	}

	@Override
	protected void onPlayerPlaced(Player player) {
		super.onPlayerPlaced(player);
		// The pacman is initialised only after the base class has placed the player, so init sees
		// the start position.
		if (player.getEntity() instanceof VSPacman) {
			VSPacman vsp = (VSPacman) player.getEntity();
			vsp.init();
		}
	}

	@Override
	protected void onPlayerKicked(Player p) {
		super.onPlayerKicked(p);
		// Keeps the turn order in step with the players; runGameTick relies on this removal when
		// it steps its index back.
		participants.remove(p);
	}

	@Override
	protected void onGameRestart() {
		super.onGameRestart();
		// After the base restart, each player gets a fresh VSPacman at its recorded position. The
		// pacman is placed in the level and linked both ways to the player before init runs, so
		// init reads that position.
		for (Map.Entry<Player, Vector2> entry: playerPositions.entrySet()) {
			int x = entry.getValue().getX();
			int y = entry.getValue().getY();

			VSPacman vsp = new VSPacman(x, y, level);
			level.placeEntity(vsp, x, y);
			entry.getKey().setEntity(vsp);
			vsp.setParticipant(entry.getKey());
			vsp.init();
		}
	}

	@Override
	public void onLevelRestored() {
		// level.bak holds copies of the agents' pacmen as they stood at start. The agents are
		// unplaced after a restore, so their copies leave the level.
		for (GridEntity ge : new LinkedList<GridEntity>(level.getEntities())) {
			// Removing from the level's list inside the loop works because the loop walks a copy.
			// Only Player-owned entities are removed; bot entities stay.
			if (ge.getParticipant() instanceof Player) {
				level.getTileAt(ge.getX(), ge.getY()).setEntity(null);
				level.getEntities().remove(ge);
			}
		}
		// The copies are cleared before the base restore runs.
		super.onLevelRestored();
	}

	@Override
	protected void initialize() {
		// turn restarts at 0, and totalDots is counted from the board before any dot is eaten, so
		// calcResult reports the starting count.
		turn = 0;

		totalDots = countAllDots();

		// Initialize all players with their start info
		forEachPlayer(player -> {
			// Each player is marked playing again, and its VSPacman gets start info carrying its
			// team. The same info is sent to the client.
			player.setPlaying(true);
			VSPacman pacman = (VSPacman) player.getEntity();
			VSPacmanStartInfo startInfo = calcStartInfo(pacman);
			pacman.initialize(startInfo);
			send(startInfo, player);
		});

		// Initialize all bots with their start info; game over left them not playing
		for (IBot bot : level.getBots()) {
			bot.setPlaying(true);
			((VSPacman) bot.getEntity()).initialize(calcStartInfo((VSPacman) bot.getEntity()));
			// Only the agent facade also stores start info, built by a separate call that carries
			// the same team.
			if (bot instanceof VSBot_AgentFacade) {
				((VSBot_AgentFacade) bot).setStartInfo(calcStartInfo((VSPacman) bot.getEntity()));
			}
		}

		// Players are added before bots in each team list, so within a team, players take the
		// earlier slots in the turn order.
		List<IParticipant> blueParticipants = new LinkedList<IParticipant>();
		List<IParticipant> redParticipants = new LinkedList<IParticipant>();
		for (Player player : players) {
			if (((VSPacman) player.getEntity()).getTeam() == Team.BLUE) {
				blueParticipants.add(player);
			} else {
				redParticipants.add(player);
			}
		}
		for (IBot bot : level.getBots()) {
			if (((VSPacman) bot.getEntity()).getTeam() == Team.BLUE) {
				blueParticipants.add(bot);
			} else {
				redParticipants.add(bot);
			}
		}

		// Draws index 0 or 1 of Team.values() to choose the team that moves first in every pair.
		Team firstTeam = Team.values()[Constants.random.nextInt(2)];

		participants = new LinkedList<IParticipant>();
		// The loop runs over the blue count. canStart ensured equal team sizes, so each remove(0)
		// on red finds an entry. With two per team and RED first, the order is R1, B1, R2, B2.
		int pairs = blueParticipants.size();
		for (int i = 0; i < pairs; i++) {
			if (firstTeam == Team.BLUE) {
				participants.add(blueParticipants.remove(0));
				participants.add(redParticipants.remove(0));
			} else {
				participants.add(redParticipants.remove(0));
				participants.add(blueParticipants.remove(0));
			}
		}



	}

	@Override
	protected void runGameTick() {
		// participants.size() is read on every pass because a kick shrinks the list during the
		// loop.
		for (int i = 0; i < participants.size(); i++) {
			Object participant = participants.get(i);
			// Stops mid-round as soon as the game is no longer running.
			if (!isRunning()) {
				break;
			}
			// Death counts are snapshotted before each participant moves, so a death caused by
			// that move is animated right after it.
			Map<VSPacman, int[]> deathsBefore = getDeathCounts();
			if (participant instanceof Player) {
				Player player = (Player) participant;

				try {
					// A player out of play is skipped but keeps its slot in the order.
					if (player.isPlaying()) {
						// The client of a dead pacman gets GAME_OVER once and is then marked not
						// playing, so later rounds skip it.
						if (player.getEntity().isDead()) {
							send(VSPacmanActionEffect.GAME_OVER, player);
							player.setPlaying(false);
						} else {
							// One exchange per move: the percept goes out, an action comes in, and
							// the action's effect goes back. A GAME_OVER effect ends this player's
							// play.
							VSPacmanPercept percept = ((VSPacman) player.getEntity()).perceive();
							send(percept, player);
							VSPacmanAction agentAction = read(player);
							VSPacmanActionEffect actionEffect = ((VSPacman) player.getEntity()).act(agentAction);
							send(actionEffect, player);
							if (actionEffect == VSPacmanActionEffect.GAME_OVER) {
								player.setPlaying(false);
							}
						}
					}
				} catch (ClientDisconnectedException e) {
					kickPlayer(player);
					player.setPlaying(false);
					// The kick took it out of the turn order, so the next participant now stands at i.
					i--;
				}

			} else if (participant instanceof IBot) {
				IBot bot = (IBot) participant;

				// Bots act directly, with no messages. A bot whose pacman died gets GAME_OVER set
				// on its facade, and its sprite is refreshed after each move.
				bot.act();
				if (bot.getEntity().isDead()) {
					((VSBot_AgentFacade) bot).setActionEffect(VSPacmanActionEffect.GAME_OVER);
				}
				((VSPacman) bot.getEntity()).updateSprite();
			}
			// Runs for players and bots alike, comparing against the snapshot taken just before
			// this move.
			showDeathAnimations(deathsBefore);
		}
		// Counts a round even when the loop broke early because the game stopped running.
		turn++;

		// At game over, every pacman returns the dots it carries. Only players receive a GAME_OVER
		// message; bots are just marked not playing.
		if (isGameover()) {
			forEachPlayer(player -> {
				((VSPacman) player.getEntity()).returnEatenDots();
				player.setPlaying(false);
				send(VSPacmanActionEffect.GAME_OVER, player);
			});
			for (IBot bot : level.getBots()) {
				((VSPacman) bot.getEntity()).returnEatenDots();
				bot.setPlaying(false);
			}
			return;
		}
	}

	/**
	 * The death count, x and y of every VSPacman, for the death animation; without a
	 * VSPacmanGameScene there is no animation and nothing is counted.
	 */
	private Map<VSPacman, int[]> getDeathCounts() {
		// Stays empty when no VSPacmanGameScene is shown, which makes showDeathAnimations do
		// nothing.
		Map<VSPacman, int[]> deaths = new HashMap<>();
		if (Server_Application.getScene() instanceof VSPacmanGameScene) {
			for (GridEntity ge : level.getEntities()) {
				// Each value is {deathCount, x, y} taken before the move, for example {3, 4, 7}.
				deaths.put((VSPacman) ge, new int[] {((VSPacman) ge).getDeathCount(), ge.getX(), ge.getY()});
			}
		}
		return deaths;
	}

	/**
	 * Shows the scene's death animation for each VSPacman that died since the given counts, on the
	 * tile where it stood then (die() has moved it to its spawn).
	 */
	private void showDeathAnimations(Map<VSPacman, int[]> before) {
		before.forEach((vsp, b) -> {
			// A higher count means a death since the snapshot. The animation uses the stored x and
			// y, not the current position.
			if (vsp.getDeathCount() > b[0]) {
				((VSPacmanGameScene) Server_Application.getScene()).showDeathAnimation(b[1], b[2], vsp.getTeam());
			}
		});
	}

	@Override
	protected void runLocalGameTick() {
		// Every call throws a RuntimeException, so this game runs only through runGameTick.
		throw new RuntimeException("Local run is not supported by this Game");
	}

	/**
	 * The checks run in order: turn limit, then a team with no live playing member, then the dot
	 * rules. The first match prints its reason and returns true. The limit uses equality, so with
	 * maxTurns 400 the game ends right after round 400.
	 */
	private boolean isGameover() {
		// Game over if all players/bots of one team are dead
		// Game over after a specific number of rounds
		// Game over if everything is eaten

		if (turn == ((VSPacmanGameConfig) config).getMaxTurns()) {
			System.out.println("Maximum number of turns reached");
			return true;
		}

		// A team counts as remaining only if some member is both still playing and not dead;
		// players and bots count alike.
		boolean bluePlayerRemaining = false;
		boolean redPlayerRemaning = false;
		for (Player player : players) {
			VSPacman vsp = (VSPacman) player.getEntity();
			if (player.isPlaying() && !vsp.isDead()) {
				if (vsp.getTeam() == Team.BLUE) {
					bluePlayerRemaining = true;
				} else {
					redPlayerRemaning = true;
				}
			}
		}
		for (IBot bot : level.getBots()) {
			VSPacman vsp = (VSPacman) bot.getEntity();
			if (bot.isPlaying() && !vsp.isDead()) {
				if (vsp.getTeam() == Team.BLUE) {
					bluePlayerRemaining = true;
				} else {
					redPlayerRemaning = true;
				}
			}
		}

		if (!bluePlayerRemaining || !redPlayerRemaning) {
			System.out.println("No more players/bots remaining");
			return true;
		}
		if (!bluePlayerRemaining) {
			System.out.println("The blue team left the game");
			return true;
		}
		if (!redPlayerRemaning) {
			System.out.println("The red team left the game");
			return true;
		}

		// The labelled block asks whether Blue's dots are gone. A red pacman still carrying dots
		// leaves the block via break out, so the Red check below still runs.
		out: if (((VSPacmanLevel) level).noMoreDots(true)) {
			// All dots of Blue are gone and no red VSPacman carries any dots anymore
			for (GridEntity ge : level.getEntities()) {
				if (ge instanceof VSPacman) {
					VSPacman vsp = (VSPacman) ge;
					if (vsp.getTeam() == Team.RED) {
						if (vsp.getCarriedDotsCount() != 0) {
							break out;
						}
					}
				}
			}
			System.out.println("All dots of Blue were eaten!");
			return true;
		}
		// Mirrors the Blue check, except that a blue pacman still carrying dots returns false at
		// once instead of falling through.
		if (((VSPacmanLevel) level).noMoreDots(false)) {
			// All dots of Red are gone and no blue VSPacman carries any dots anymore

			for (GridEntity ge : level.getEntities()) {
				if (ge instanceof VSPacman) {
					VSPacman vsp = (VSPacman) ge;
					if (vsp.getTeam() == Team.BLUE) {
						if (vsp.getCarriedDotsCount() != 0) {
							return false;
						}
					}
				}
			}

			System.out.println("All dots of Red were eaten!");
			return true;
		}

		return false;
	}

	/**
	 * The start info holds only the team, and each call builds a new object.
	 */
	private VSPacmanStartInfo calcStartInfo(VSPacman agent) {
		VSPacmanStartInfo startInfo = new VSPacmanStartInfo();
		startInfo.setTeam(agent.getTeam());
		return startInfo;
	}

	@Override
	protected Player createPlayer(ClientProxy client, String name, Class<?> entityClass) throws IncompatibleAgentTypeException {
		// Only VSPacman agents may join. The entity is created at (-1, -1), before any placement.
		if (entityClass == VSPacman.class) {
			return new Player(client, name, new VSPacman(-1, -1, level));
		} else {
			throw new IncompatibleAgentTypeException("Agent has to be a PacmanAgent");
		}
	}

	@Override
	public VSPacmanLevel createLevel(int width, int height) {
		// Width is made even so the board splits into equal halves at width/2. For example, 19
		// becomes 20, giving columns 0..9 and 10..19.
		if (width % 2 == 1) {
			width++;
		}
		return new VSPacmanLevel(width, height);
	}

	@Override
	protected Vector2 getDefaultPos() {
		return new Vector2(5,5);
	}

	@Override
	public GridBasedLevelParser getLevelParser() {
		return new VSPacmanLevelParser();
	}


	/**
	 * Counts DOT and GHOST_AND_DOT tiles over the whole board; 30 dot tiles and 2 ghost-on-dot
	 * tiles give 32.
	 */
	private int countAllDots() {
		int count = 0;

		Tile[][] tiles = level.getTiles();
		for (int x = 0; x < level.getWidth(); x++) {
			for (int y = 0; y < level.getHeight(); y++) {
				if (tiles[x][y].getType()  == VSPacmanTileType.DOT || tiles[x][y].getType() == VSPacmanTileType.GHOST_AND_DOT) {
					count++;
				}
			}
		}

		return count;
	}

	@Override
	public VSPacmanGameResult calcResult() {
		VSPacmanGameResult result = new VSPacmanGameResult();

		Tile[][] tiles = level.getTiles();

		// Calculate Dots
		int remainingDotsBlue = 0;
		// Columns below width/2 count as Blue's and the rest as Red's; with width 20 that is x
		// 0..9 and 10..19.
		for(int x = 0; x < level.getWidth()/2; x++) {
			for(int y = 0; y < level.getHeight(); y++) {
				if(tiles[x][y].getType() == VSPacmanTileType.DOT || tiles[x][y].getType() == VSPacmanTileType.GHOST_AND_DOT) {
					remainingDotsBlue += 1;
				}
			}
		}

		int remainingDotsRed = 0;
		for(int x = level.getWidth()/2; x < level.getWidth(); x++) {
			for(int y = 0; y < level.getHeight(); y++) {
				if(tiles[x][y].getType() == VSPacmanTileType.DOT || tiles[x][y].getType() == VSPacmanTileType.GHOST_AND_DOT) {
					remainingDotsRed += 1;
				}
			}
		}

		Hashtable<IParticipant, Integer> deathsBlue = new Hashtable<>();
		Hashtable<IParticipant, Integer> deathsRed = new Hashtable<>();
		Hashtable<IParticipant, Integer> eatenDotsBlue = new Hashtable<>();
		Hashtable<IParticipant, Integer> eatenDotsRed = new Hashtable<>();

		// This local list shadows the turn-order field and gathers every player and bot, not in
		// turn order.
		List<IParticipant> participants = new LinkedList<>(players);
		participants.addAll(level.getBots());

		for (IParticipant p : participants) {
			VSPacman vsp = (VSPacman) p.getEntity();
			if (vsp.getTeam() == Team.BLUE) {
				deathsBlue.put(p, vsp.getDeathCount());
				eatenDotsBlue.put(p, vsp.getEatenDotsCount());
			} else {
				deathsRed.put(p, vsp.getDeathCount());
				eatenDotsRed.put(p, vsp.getEatenDotsCount());
			}
		}

		result.setTurns(turn);
		result.setTotalDots(totalDots);
		result.setDeathsBlue(deathsBlue);
		result.setDeathsRed(deathsRed);
		result.setEatenDotsBlue(eatenDotsBlue);
		result.setEatenDotsRed(eatenDotsRed);
		result.setRemainingDotsBlue(remainingDotsBlue);
		result.setRemainingDotsRed(remainingDotsRed);
		// The team with fewer dots left on its own half loses. Blue 3 and Red 7 left makes Red the
		// winner, and equal counts give null, a draw.
		result.setWinners((remainingDotsBlue < remainingDotsRed) ? Team.RED : (remainingDotsRed < remainingDotsBlue) ? Team.BLUE : null);

		return result;
	}

	@Override
	public IGameStatistic calcStatistic(List<IGameResult> results) {
		VSPacmanStatistic statistic = new VSPacmanStatistic();

		VSPacmanGameResult shortestGame = null;
		VSPacmanGameResult longestGame = null;

		// Counted from the board as it stands when this runs rather than taken from the results;
		// it shadows the field of the same name.
		int totalDots = 0;

		// Find all dots
		for (int x = 0; x < level.getWidth(); x++) {
			for (int y = 0; y < level.getHeight(); y++) {
				if (level.getTileAt(x, y).getType() == VSPacmanTileType.DOT || level.getTileAt(x, y).getType() == VSPacmanTileType.GHOST_AND_DOT) {
					totalDots++;
				}
			}
		}

		int totalRemainingDotsBlue = 0;
		int totalRemainingDotsRed = 0;

		int totalWinsBlue = 0;
		int totalWinsRed = 0;

		Hashtable<IParticipant, Double> avrgEatenDotsBlue = new Hashtable<>();
		Hashtable<IParticipant, Double> avrgEatenDotsRed = new Hashtable<>();

		Hashtable<IParticipant, Double> avrgDeathsBlue = new Hashtable<>();
		Hashtable<IParticipant, Double> avrgDeathsRed = new Hashtable<>();

		// Collect values from the results:
		for (IGameResult gameResult : results) {
			VSPacmanGameResult pgr = (VSPacmanGameResult) gameResult;

			totalRemainingDotsBlue += pgr.getRemainingDotsBlue();
			totalRemainingDotsRed += pgr.getRemainingDotsRed();

			// A null winner, a draw, counts for neither team, so the two win rates can add up to
			// less than 100.
			if (pgr.getWinners() == Team.BLUE) {
				totalWinsBlue++;
			} else if (pgr.getWinners() == Team.RED) {
				totalWinsRed++;
			}

			for (Map.Entry<IParticipant, Integer> entry : pgr.getEatenDotsBlue().entrySet()) {
				incrementValue(avrgEatenDotsBlue, entry);
			}
			for (Map.Entry<IParticipant, Integer> entry : pgr.getEatenDotsRed().entrySet()) {
				incrementValue(avrgEatenDotsRed, entry);
			}
			for (Map.Entry<IParticipant, Integer> entry : pgr.getDeathsBlue().entrySet()) {
				incrementValue(avrgDeathsBlue, entry);
			}
			for (Map.Entry<IParticipant, Integer> entry : pgr.getDeathsRed().entrySet()) {
				incrementValue(avrgDeathsRed, entry);
			}

			// Check for Longest or Shortest game
			if (shortestGame == null || pgr.getTurns() < shortestGame.getTurns()) {
				shortestGame = pgr;
			}
			if (longestGame == null || pgr.getTurns() > longestGame.getTurns()) {
				longestGame = pgr;
			}
		}

		// Calculate the average for each Hashtable
		for (Map.Entry<IParticipant, Double> entry : avrgEatenDotsBlue.entrySet()) {
			// Each sum is divided by the number of all results, not by the games this participant
			// played; 12 dots over 3 results gives 4.0.
			entry.setValue(entry.getValue() / results.size());
		}
		for (Map.Entry<IParticipant, Double> entry : avrgEatenDotsRed.entrySet()) {
			entry.setValue(entry.getValue() / results.size());
		}
		for (Map.Entry<IParticipant, Double> entry : avrgDeathsBlue.entrySet()) {
			entry.setValue(entry.getValue() / results.size());
		}
		for (Map.Entry<IParticipant, Double> entry : avrgDeathsRed.entrySet()) {
			entry.setValue(entry.getValue() / results.size());
		}

		// Save all values in the Statistic Object
		statistic.setNrOfGames(results.size());
		statistic.setTotalDots(totalDots);
		// Integer division truncates here: 7 remaining dots over 2 games gives 3.
		statistic.setAvrgRemainingDotsBlue(totalRemainingDotsBlue / results.size());
		statistic.setAvrgRemainingDotsRed(totalRemainingDotsRed / results.size());
		statistic.setAvrgEatenDotsBlue(avrgEatenDotsBlue);
		statistic.setAvrgEatenDotsRed(avrgEatenDotsRed);
		statistic.setAvrgDeathsBlue(avrgDeathsBlue);
		statistic.setAvrgDeathsRed(avrgDeathsRed);
		// Win rates are percentages: 3 blue wins in 4 games give 75.0.
		statistic.setWinRateBlue(((double) totalWinsBlue / results.size()) * 100.0);
		statistic.setWinRateRed(((double) totalWinsRed / results.size()) * 100.0);
		statistic.setShortestGame(shortestGame);
		statistic.setLongestGame(longestGame);

		return statistic;
	}

	/**
	 * Adds the entry's integer value to the participant's running total, starting the total at
	 * that value the first time.
	 */
	private void incrementValue(Hashtable<IParticipant, Double> hashtable, Map.Entry<IParticipant, Integer> entry) {
		if (hashtable.containsKey(entry.getKey())) {
			hashtable.put(entry.getKey(), hashtable.get(entry.getKey()) + entry.getValue());
		} else {
			hashtable.put(entry.getKey(), (double) entry.getValue());
		}
	}


	public int getTurn() {
		return turn;
	}

}
