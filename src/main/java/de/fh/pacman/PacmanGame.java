/*
 * Runs a single-Pacman game on a grid level. It checks that exactly one Pacman is placed, sends
 * the start info, and then runs ticks in which the player perceives, acts and receives the effect,
 * after which the bots act. Ticks come either from a networked client through send/read or from a
 * local agent class loaded by reflection. The game ends when no dots remain or the Pacman is dead.
 * turn counts the ticks for calcResult(), and calcStatistic() aggregates results over many games.
 */
package de.fh.pacman;

import de.fh.agent.PacmanAgent;
import de.fh.game.IGameResult;
import de.fh.game.IGameStatistic;
import de.fh.game.IncompatibleAgentTypeException;
import de.fh.game.Player;
import de.fh.game.gridBased.GridBasedGame;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.Tile;
import de.fh.networking.ClientProxy;
import de.fh.networking.Server;
import de.fh.pacman.enums.PacmanAction;
import de.fh.pacman.enums.PacmanActionEffect;
import de.fh.pacman.enums.PacmanTileType;
import de.fh.util.Vector2;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

public class PacmanGame extends GridBasedGame {
    /**
     * Counts ticks from 0 after initialize(), and is reported as the turns of the result.
     */
    private int turn;
	private PacmanAgent myAgent;
	/**
	 * Used only by the local tick: the effect of the previous act() is passed to the agent with
	 * the next percept, so it is null on the first tick.
	 */
	private PacmanActionEffect actionEffect = null;

    public PacmanGame() {
		super(new PacmanGameConfig());
	}

	@Override
	protected boolean canStart(boolean verbose) {
        // Exactly one Pacman must be placed: zero or more than one both refuse the start.
        if(!super.canStart(verbose)) return false;

        if(((PacmanLevel)level).getPacmans().size() == 0) {
            if (verbose) System.err.println("No Pacman placed yet - Can't start game");
            return false;
        }
        else if(((PacmanLevel)level).getPacmans().size() > 1) {
            if (verbose) System.err.println("More than one Pacman has been placed - Can't start game");
            return false;
        }

        return true;
	}

	@Override
    protected void setupPlayerPositions() {
        Vector2 pacmanPos = ((PacmanLevel)level).getPacmans().get(0);
        // Only the first player plays; the others are removed, as in GridBasedGame.
        players.retainAll(players.get(0));
        playerPositions.put(players.get(0), pacmanPos);
        // The start tile is set to EMPTY, so no dot lies under Pacman when the game starts.
        level.getTileAt(pacmanPos.getX(), pacmanPos.getY()).setType(PacmanTileType.EMPTY);
        level.placeEntity(players.get(0).getEntity(), pacmanPos.getX(), pacmanPos.getY());
    }

    @Override
    protected void onGameOver() {
        super.onGameOver();
        // A Pacman that died has left the board: after Stop, Start needs a Pacman placed again,
        // while Restart before it plays the level as it was at start.
        level.getEntities().removeIf(e -> e instanceof Pacman && e.isDead());
    }

    @Override
    protected void onGameRestart() {
        // After a restart the Pacman tiles are cleared again, which keeps the rule that Pacman
        // never stands on a dot.
        super.onGameRestart();
        for(Player player : players) {
            GridEntity entity = player.getEntity();
            level.getTileAt(entity.getX(), entity.getY()).setType(PacmanTileType.EMPTY);
        }
    }

    @Override
	protected void initialize() {
        // Resetting the agent makes the next local tick load a fresh instance with new start info.
        myAgent = null;
		actionEffect = null;
        turn = 0;

		forEachPlayer(player -> {
			player.setPlaying(true);

			Pacman pacman = (Pacman)player.getEntity();
			PacmanStartInfo startInfo = calcStartInfo(pacman);
			pacman.initialize(startInfo);
			send(startInfo, player);
		});
	}

	@Override
	protected void runGameTick() {
		forEachPlayer(player -> {
			if (player.isPlaying()) {
				if (player.getEntity().isDead()) {
					send(PacmanActionEffect.GAME_OVER, player);
					player.setPlaying(false);
				} else {
					// The order per tick is fixed: percept out, action in, effect out. The client
					// must read in the same order.
					PacmanPercept percept = ((Pacman)player.getEntity()).perceive();
					send(percept, player);
					PacmanAction agentAction = read(player);
					PacmanActionEffect actionEffect = ((Pacman)player.getEntity()).act(agentAction);
					send(actionEffect, player);
					if (actionEffect == PacmanActionEffect.GAME_OVER) {
						player.setPlaying(false);
					}
				}
			}
		});
		
		// Bots act only while a player is still playing. Dead bots are removed through the
		// iterator, so the list can change during the loop without a
		// ConcurrentModificationException.
		if(anyPlayerActive()) {
            Iterator<IBot> iterator = level.getBots().iterator();
            while (iterator.hasNext()) {
                IBot bot = iterator.next();
                if (bot.getEntity().isDead())
                    iterator.remove();
                else bot.act();
            }
        }

		turn++;

        // This check runs after the bots have moved, so a ghost that kills Pacman this tick, or a
        // dot eaten this tick, ends the game now.
        if(isGameover()) {
			forEachPlayer(player -> {
				player.setPlaying(false);
				send(PacmanActionEffect.GAME_OVER, player);
			});

            for (IBot bot : level.getBots())
                bot.setPlaying(false);

			return;
        }
	}

    /**
     * The game is over when no dots remain or when any player's Pacman is dead.
     */
    private boolean isGameover() {
        if(((PacmanLevel)level).noMoreDots()) {
            System.out.println("No more dots - gameover");
            return true;
        }

        for(Player player : players) {
            if(player.getEntity() instanceof Pacman && player.getEntity ().isDead()) {
                System.out.println("Pacman is dead - gameover");
                return true;
            }
        }

        return false;
    }

    /**
     * Führt lokal einen Zyklus aus. D.h. es werden alle Spielfiguren einmal aufgerufen
     */
    @Override
    protected void runLocalGameTick() {
        if(myAgent == null) {
            try {
				// The agent class is named in the server config and needs a public constructor
				// that takes a String. On any reflection failure myAgent stays null, and the try
				// block below then fails and removes the player.
				Class<?> c = Class.forName(Server.getInstance().getConfig().getLocalAgentClass());
				myAgent = (PacmanAgent)c.getConstructor(String.class).newInstance("");
                myAgent.setStartInfo(calcStartInfo((Pacman)players.get(0).getEntity()));
            } catch (ClassNotFoundException e) {
                System.err.println("You tried to run the agent locally.\nPlease make sure your agent is located at: " + Server.getInstance().getConfig().getLocalAgentClass() + " - Otherwise check the configuration.");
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

        Player player = players.get(0);

        try {
            if (player.isPlaying()) {
                if (player.getEntity().isDead()) {
                    player.setPlaying(false);
                } else {
                    PacmanPercept percept = ((Pacman)player.getEntity()).perceive();
                    // The agent gets the effect of its previous action along with the new percept.
                    myAgent.updateState(percept, actionEffect);
                    PacmanAction agentAction = myAgent.action();
                    actionEffect = ((Pacman)player.getEntity()).act(agentAction);

                    if (actionEffect == PacmanActionEffect.GAME_OVER)
                        player.setPlaying(false);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            // Any failure in the agent removes the player, so anyPlayerActive() can become false
            // and stop the bots.
            players.remove(player);
        }

        if(anyPlayerActive()) {
            Iterator<IBot> iterator = level.getBots().iterator();
            while (iterator.hasNext()) {
                IBot bot = iterator.next();
                if (bot.getEntity().isDead())
                    iterator.remove();
                else bot.act();
            }
        }

        turn++;

        // As in runGameTick, the game ends when no dots remain or Pacman is dead.
        if(isGameover()) {
            player.setPlaying(false);
            for (IBot bot : level.getBots())
                bot.setPlaying(false);
        }
    }

    /**
     * Only wallhack and sight radius come from the config. The Pacman argument is not read.
     */
    private PacmanStartInfo calcStartInfo(Pacman agent) {
		PacmanStartInfo startInfo = new PacmanStartInfo();
		PacmanGameConfig config = (PacmanGameConfig)this.config;
		if(config.isWallhack())
			startInfo.setWallhack(true);

		startInfo.setSightRadius(config.getSightRadius());

		return  startInfo;
	}

    @Override
    protected Player createPlayer(ClientProxy client, String name, Class<?> entityClass) throws IncompatibleAgentTypeException {
        // Only Pacman agents are accepted. The entity starts at (-1,-1) until
        // setupPlayerPositions() places it.
        if (entityClass == Pacman.class)
            return new Player(client, name, new Pacman(-1, -1, level));
        else
            throw new IncompatibleAgentTypeException("Agent has to be a PacmanAgent");
    }

    @Override
	public PacmanLevel createLevel(int width, int height) {
		return new PacmanLevel(width, height);
	}

	@Override
	protected Vector2 getDefaultPos() {
        return new Vector2(1,1);
    }

    @Override
	public GridBasedLevelParser getLevelParser() {
		return new PacmanLevelParser();
	}

	@Override
	public PacmanGameResult calcResult() {
		PacmanGameResult result = new PacmanGameResult();
		
		result.setTurns(turn);
		
		int remainingDots = 0;
		Tile[][] tiles = level.getTiles();
		
		for(int x = 0; x < level.getWidth(); x++) {
			for(int y = 0; y < level.getHeight(); y++) {
				// Dots under ghosts are counted as well, so a ghost standing on a dot does not
				// hide it from the result.
				if(tiles[x][y].getType() == PacmanTileType.DOT || tiles[x][y].getType() == PacmanTileType.GHOST_AND_DOT)
					remainingDots++;
			}
		}
		result.setRemainingDots(remainingDots);
		
		return result;
	}

	@Override
	public IGameStatistic calcStatistic(List<IGameResult> results) {
		PacmanStatistic statistic = new PacmanStatistic();
		
		PacmanGameResult minTurns = null;
		PacmanGameResult maxTurns = null;
		
		int totalDots = 0;
		// Counts the DOT tiles of the level as it is now, not the totals carried in the results.
		for(int x = 0; x < level.getWidth(); x++) {
			for(int y = 0; y < level.getHeight(); y++) {
				if(level.getTileAt(x, y).getType() == PacmanTileType.DOT) {
					totalDots ++;
				}
			}
		}
		
		int totalRemainingDots = 0;
		int totalWins = 0;
		for(IGameResult gameResult : results) {
			PacmanGameResult pgr = (PacmanGameResult)gameResult;
			
			totalRemainingDots += pgr.getRemainingDots();
			
			// A game counts as won only when it left zero dots. For example, 3 wins out of 4 gives
			// a win rate of 75.0.
			if(pgr.getRemainingDots() == 0)
				totalWins++;
			if(minTurns == null || pgr.getTurns() < minTurns.getTurns())
				minTurns = pgr;
			if(maxTurns == null || pgr.getTurns() > maxTurns.getTurns())
				maxTurns = pgr;
		}
		
		statistic.setNrOfGames(results.size());
		statistic.setAvrgRemainingDots(totalRemainingDots / results.size());
		statistic.setTotalDots(totalDots);
		statistic.setWinRate(((double)totalWins / results.size()) * 100);
		statistic.setMinTurns(minTurns);
		statistic.setMaxTurns(maxTurns);
		
		return statistic;
	}
}
