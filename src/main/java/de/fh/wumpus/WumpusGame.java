package de.fh.wumpus;

import de.fh.Server_Application;
import de.fh.agent.WumpusHunterAgent;
import de.fh.game.IGameResult;
import de.fh.game.IGameStatistic;
import de.fh.game.IncompatibleAgentTypeException;
import de.fh.game.Player;
import de.fh.game.gridBased.GridBasedGame;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.game.gridBased.IBot;
import de.fh.networking.ClientDisconnectedException;
import de.fh.networking.ClientProxy;
import de.fh.networking.Server;
import de.fh.util.Util;
import de.fh.util.Vector2;
import de.fh.wumpus.GUI.WumpusGameScene;
import de.fh.wumpus.enums.HunterAction;
import de.fh.wumpus.enums.HunterActionEffect;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

/**
 * The Wumpus Server game<br>
 * <str>Runs in turns</str>
 * @see GridBasedGame
 */
public class WumpusGame extends GridBasedGame {
	/**
	 * Number of ticks run in this game; reported as the result's turn count.
	 */
	private int turn;
	private WumpusHunterAgent myAgent;
	/**
	 * Local mode only: the effect of the last action, handed to the agent together with its next
	 * percept.
	 */
	private HunterActionEffect actionEffect = null; // from previous turn
	/**
	 * Set when any hunter kills a Wumpus during the current tick; it becomes every hunter's
	 * scream.
	 */
	private boolean killedWumpi;
	
	public WumpusGame() {
		super(new WumpusGameConfig()); // create and set the games config
	}
	
	@Override
	protected void initialize() {
		myAgent = null;
		actionEffect = null;
		turn = 0;
		for (int i = 0; i < players.size(); i++) {
			Player player = players.get(i);
			// Only a hunter plays: a Wumpus agent's wumpus stands on the level, but is not played.
			if (!(player.getEntity() instanceof Hunter))
				continue;
			player.setPlaying(true);
			
			Hunter hunter = (Hunter) player.getEntity();
			WumpusStartInfo startInfo = calcStartInfo(hunter); // create start information
			
			hunter.initialize(startInfo); // initialize the hunter with it
			
			try {
				send(startInfo, player); // send start information to the agent
			} catch (ClientDisconnectedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void runGameTick() {
		killedWumpi = false;

		// send percept to entity - agent does some stuff - (do the action)
		// each player
		forEachPlayer(player ->  {
			if (player.isPlaying()) { // if player is still a valid game-object
					
			
					// A dead hunter is told GAME_OVER once and is skipped in later ticks.
					if (player.getEntity().isDead()) { // check: player dead
						send(HunterActionEffect.GAME_OVER, player); // inform player about effect
						player.setPlaying(false); // stop playing
					} else { // player still alive
						HunterPercept percept = ((Hunter) player.getEntity()).perceive(); // get percept
					
						send(percept, player); // send percept to the agent
						
						HunterAction agentAction = read(player); // wait for action
					
					
						// Visualize a shoot if there are shots left.
						if (agentAction == HunterAction.SHOOT && ((Hunter) player.getEntity()).getShots() > 0 && ((WumpusGameConfig) config).isShowShootAnimation()) {
							Hunter hunter = (Hunter) player.getEntity();
							((WumpusGameScene) Server_Application.getScene()).showShootAnimation(hunter.getX(), hunter.getY(), hunter.getDir());
						}
					
						// The shot count was checked above before act runs, so the animation shows
						// only for a shot that can still be fired.
						HunterActionEffect actionEffect = ((Hunter) player.getEntity()).act(agentAction); // do the action and set agents action-effect
						
						send(actionEffect, player); // send action effect to the player
						
						if (actionEffect == HunterActionEffect.WUMPUS_KILLED) {
							killedWumpi = true;
						}
						
						if (actionEffect == HunterActionEffect.GAME_OVER) {
							player.setPlaying(false);
						}
						
					}
					
					// Rumble was set in the previous bot phase and was already read in this tick's
					// percept. Clearing it here lets the bot loop below set it fresh for the next
					// percept.
					if (player.getEntity() instanceof Hunter) { // only if its a wumpusHunter
						((Hunter)player.getEntity()).getPercept().setRumble(false); // clear rumble
					}
				}
		});
		// each bot
		Iterator<IBot> iterator = level.getBots().iterator();
		// Dead bots are dropped through the iterator, so the level's bot list can change while
		// looping.
		while(iterator.hasNext()) {
			IBot bot = iterator.next();
			if (bot.getEntity().isDead()) {
				iterator.remove();
			} else { //bot survived
				// Only a Wumpus that changed cell rumbles.
				Vector2 oldPos = new Vector2(bot.getEntity().getX(), bot.getEntity().getY()); // save position before acting
				bot.act(); // act
				
				if (bot.getEntity() instanceof Wumpus
						&& (oldPos.getX() != bot.getEntity().getX() || oldPos.getY() != bot.getEntity().getY() )) {// only if moved
					// A rumble distance of -1 reaches every hunter. Otherwise Manhattan distance
					// counts, e.g. hunter (1,1) and Wumpus (3,2) are 2 + 1 = 3 apart.
					for (Player player: players) {
						if (player.getEntity() instanceof Hunter  // only if its a wumpusHunter
								&& (((WumpusGameConfig)config).getRumbleDistance() == -1 // unlimited range
									|| Util.manhattan(player.getEntity().getX(), player.getEntity().getY(), bot.getEntity().getX(), bot.getEntity().getY()) <= ((WumpusGameConfig)config).getRumbleDistance())) { // if within rumble distance
								((Hunter)player.getEntity()).getPercept().setRumble(true); // rumble is sensed
							}
					}
				}
				
				
			}
		}
		
		// set every players percept-scream to killedWumpi
		for (Player player : players) {
			// Scream is written after all bots acted, so every hunter hears a kill from this tick
			// in its next percept, even one made by another player.
			if (player.getEntity() instanceof Hunter) {
				((Hunter)player.getEntity()).getPercept().setScream(killedWumpi);
			}
		}
		
		
		
		
		turn++; // increase turn-counter
	}
	


	/**
	 * Local tick for the single player at index 0, driven by an in-process agent instead of a
	 * client. The bot, rumble and scream phases match runGameTick.
	 */
	@Override
	protected void runLocalGameTick() {
		// agent init
		if (myAgent == null) {
			// get agent class name
			Class<?> c;
			// The agent is created once by reflection and needs a public constructor taking one
			// String. On failure only the stack trace is printed, and myAgent stays null.
			try {
				c = Class.forName(Server.getInstance().getConfig().getLocalAgentClass());
				myAgent = (WumpusHunterAgent)c.getConstructor(String.class).newInstance("");
				myAgent.setStartInfo(calcStartInfo((Hunter)players.get(0).getEntity()));
			} catch (ClassNotFoundException e) {
				System.err.println("You tried to run the agent locally.\n"
						+ "Please make sure your agent is located at: "
						+ Server.getInstance().getConfig().getLocalAgentClass()
						+ " - Otherwise check the configuration.");
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}

		// hand percept to the local agent - agent decides - do the action
		// first player only
		boolean killedWumpi = false;
		Player player = players.get(0);

		// Any exception here, including one from the agent, removes the player. calcResult then
		// reports score -1 if no player remains.
		try {
			if (player.isPlaying()) { // if player is still a valid
										// game-object

				if (player.getEntity().isDead()) { // check: player dead
					// Nothing is sent in local mode; the player just stops.
					player.setPlaying(false);
				} else { // player still alive
					HunterPercept percept = ((Hunter) player.getEntity())
							.perceive(); // get percept

					// updates the state of the agent
					myAgent.updateState(percept, actionEffect);
					// ask the agent for its next action
					HunterAction agentAction = myAgent.action();

					// Stored in the field so the agent receives it with the next percept.
					actionEffect = ((Hunter) player.getEntity()).act(agentAction); // do the action and set agents action-effect

					if (actionEffect == HunterActionEffect.WUMPUS_KILLED) {
						killedWumpi = true;
					}

					if (actionEffect == HunterActionEffect.GAME_OVER) {
						player.setPlaying(false);
					}

				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			
			players.remove(player);
		}
		
		// each bot
		Iterator<IBot> iterator = level.getBots().iterator();
		while (iterator.hasNext()) {
			IBot bot = iterator.next();
			if (bot.getEntity().isDead()) {
				iterator.remove();
			} else { // bot survived
				Vector2 oldPos = new Vector2(bot.getEntity().getX(), bot.getEntity().getY()); // save position before acting
				bot.act(); // act

				if (bot.getEntity() instanceof Wumpus && (oldPos.getX() != bot.getEntity().getX() || oldPos.getY() != bot.getEntity().getY())) {// only if moved
					for (Player p : players) {
						if (p.getEntity() instanceof Hunter // only if its a wumpusHunter
								&& (((WumpusGameConfig) config).getRumbleDistance() == -1 // unlimited range
								|| Util.manhattan(p.getEntity().getX(), p.getEntity().getY(), bot.getEntity().getX(), bot.getEntity().getY()) <= ((WumpusGameConfig) config).getRumbleDistance())) { // if within rumble distance
							((Hunter) p.getEntity()).getPercept().setRumble(true); // rumble is sensed
						}
					}
				}

			}
		}
		
		// set every players percept-scream to killedWumpi
		for (Player p : players) {
			if (p.getEntity() instanceof Hunter) {
				((Hunter) p.getEntity()).getPercept().setScream(killedWumpi);
			}
		}

		turn++; // increase turn-counter
	}
	
	/**
	 * Generates the start information for the given hunter
	 * @param agent
	 * @return the start-information
	 */
	private WumpusStartInfo calcStartInfo(Hunter agent) {
		WumpusStartInfo startInfo = new WumpusStartInfo();
		WumpusGameConfig config = (WumpusGameConfig) this.config;
		
		startInfo.setShots(config.getShots());
		startInfo.setScore(config.getScore());
		startInfo.setRumbleDistance(config.getRumbleDistance());
		startInfo.setStenchDistance(config.getStenchDistance());
		
		if (config.isStartPositionKnown()) {
			startInfo.setStartPosition(new Vector2(agent.getX(), agent.getY()));
		}
		
		if (config.isAgentDirectionKnown()) {
			startInfo.setAgentDirection(agent.getDir());
		}
		
		if (config.isLevelSizeKnown()) {
			startInfo.setLevelSize(new Vector2(level.getWidth(), level.getHeight()));
		}
		
		return startInfo;
	}

	/**
	 * Creates a new player with the given client and name.<br>
	 * <str>Entity class determines entity for agent</str>
	 * @param client
	 * @param name
	 * @param entityClass
	 * @return a new player
	 */
	@Override
	protected Player createPlayer(ClientProxy client, String name,
			Class<?> entityClass) throws IncompatibleAgentTypeException {
		// Entities start at (-1, -1). Any other entity class is rejected.
		if (entityClass == Hunter.class)
			return new Player(client, name, new Hunter(-1, -1, level));
		if (entityClass == Wumpus.class)
			return new Player(client, name, new Wumpus(-1, -1, level));
		
		
		throw new IncompatibleAgentTypeException("Agent has to be a Wumpus- or WumpusHunterAgent");
	}

	@Override
	public WumpusLevel createLevel(int width, int height) {
		return new WumpusLevel(width, height);
	}

	@Override
	protected Vector2 getDefaultPos() {
		return new Vector2(1,1);
	}

	@Override
	public GridBasedLevelParser getLevelParser() {
		return new WumpusLevelParser();
	}

	@Override
	public WumpusGameResult calcResult() {
		WumpusGameResult result = new WumpusGameResult();
		
		result.setTurns(turn);
		
		// The first hunter's score; a Wumpus agent's player has none.
		Player hunter = players.stream().filter(p -> p.getEntity() instanceof Hunter).findFirst().orElse(null);
		if (hunter != null) {
			result.setScore(((Hunter)hunter.getEntity()).getScore());
		} else {
			result.setScore(-1);
		}
	
		
		return result;
	}

	@Override
	public IGameStatistic calcStatistic(List<IGameResult> results) {
		WumpusStatistic statistic = new WumpusStatistic();
		
		WumpusGameResult minTurns = null;
		WumpusGameResult maxTurns = null;
		int totalScore = 0;
		int totalWins = 0;
		
		for(IGameResult gameResult : results) {
			WumpusGameResult wgr = (WumpusGameResult) gameResult;
			totalScore += wgr.getScore();
			if (wgr.getScore() > 0)
				totalWins++;

			// The comparisons are strict, so ties keep the earliest result.
			if (minTurns == null
					|| wgr.getTurns() < minTurns.getTurns()) {
				minTurns = wgr;
			}
			if (maxTurns == null
					|| wgr.getTurns() > maxTurns.getTurns()) {
				maxTurns = wgr;
			}
		}
		
		statistic.setNrOfGames(results.size());
		statistic.setAvrgScore(totalScore / results.size());
		statistic.setWinRate((double)totalWins / results.size() * 100d);
		statistic.setMinTurns(minTurns);
		statistic.setMaxTurns(maxTurns);
		
		
		return statistic;
	}

}
