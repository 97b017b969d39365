package de.fh.game;

import de.fh.agent.AgentConfig;
import de.fh.game.event.GameEvent;
import de.fh.game.event.GameEventListener;
import de.fh.game.event.GameEventType;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.game.gridBased.IBot;
import de.fh.networking.ClientDisconnectedException;
import de.fh.networking.ClientProxy;
import de.fh.networking.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * A game's life cycle: start, a loop of ticks on its own thread, game over, restart and stop. The
 * level and the players are kept here; the rules are the subclass's.
 */
public abstract class Game<L extends Level> implements IGame {
	public static final String BACKUP_FILE = "level.bak";

	/**
	 * What forEachPlayer does for each player; a lost client ends in a kick.
	 */
	@FunctionalInterface
	protected interface PlayerTask {
		void run(Player player) throws ClientDisconnectedException;
	}

	protected L level;
	protected final ObservableList<Player> players = FXCollections.observableArrayList();
	protected final IGameConfig config;

	private final List<GameEventListener> listeners = new CopyOnWriteArrayList<>();
	private final LevelManager<L> levelManager = new LevelManager<>(this);
	private final ReadOnlyBooleanWrapper running = new ReadOnlyBooleanWrapper(false);
	private final IntegerProperty sleepTime = new SimpleIntegerProperty(200);
	private volatile boolean paused;
	private volatile boolean over;
	private volatile boolean withPlayers;
	private volatile Thread loop;

	protected Game(IGameConfig config) {
		this.config = config;
		this.level = createLevel(20, 15);
		updateLocalPlayer();
	}

	/**
	 * Follows the server config: in local mode the in-process agent gets its player (one without
	 * client), so the game can start without a client; otherwise there is no such player.
	 */
	public void updateLocalPlayer() {
		boolean local = Server.getInstance().getConfig().isRunWithLocalAgent();
		if (!local)
			players.removeIf(p -> p.getClient() == null);
		else if (players.stream().noneMatch(p -> p.getClient() == null)) {
			try {
				AgentConfig agentConfig = AgentConfig.ofLocalAgent(Server.getInstance().getConfig().getLocalAgentClass());
				players.add(0, createPlayer(null, agentConfig.getName(), agentConfig.getEntityClass()));
			} catch (ClassNotFoundException | IncompatibleAgentTypeException e) {
				System.err.println("Local agent not usable: " + e.getMessage());
			}
		}
	}

	@Override
	public boolean registerClient(ClientProxy client, AgentConfig agentConfig) {
		try {
			players.add(createPlayer(client, agentConfig.getName(), agentConfig.getEntityClass()));
			checkStartability();
			return true;
		} catch (IncompatibleAgentTypeException e) {
			System.err.println(agentConfig.getName() + " refused: " + e.getMessage());
			client.closeConnection();
			return false;
		}
	}

	public void addListener(GameEventListener listener) {
		listeners.add(listener);
	}

	public void removeListener(GameEventListener listener) {
		listeners.remove(listener);
	}

	protected void notifyListeners(GameEvent event) {
		for (GameEventListener listener : listeners)
			listener.handle(event);
	}

	/**
	 * Fires GAME_STARTABLE or GAME_UNSTARTABLE.
	 */
	public abstract void checkStartability();

	/**
	 * @param verbose whether the reason a game can't start is printed on stderr
	 */
	protected abstract boolean canStart(boolean verbose);

	public void start() {
		if (isRunning() || !canStart(true))
			return;
		// The connector's probe writes to the same streams as the game.
		Server.getInstance().stopClientConnector();
		onGameStart();
		levelManager.backupLevel(BACKUP_FILE);
		play();
	}

	/**
	 * Plays the same start again: the level as it was at start, with fresh entities.
	 */
	public void restart() {
		if (!isRunning() || !over || !canStart(true))
			return;
		levelManager.resetLevel(BACKUP_FILE);
		onGameRestart();
		play();
	}

	public void stop() {
		if (!isRunning())
			return;
		running.set(false);
		loop.interrupt();
		onGameOver();
		notifyListeners(new GameEvent(GameEventType.GAME_STOPPED));
		Server.getInstance().startClientConnector(this);
	}

	/**
	 * Sets the players up and starts the loop. Whether the game has players is noted first, as an
	 * agent found gone while its start info is sent is dropped.
	 */
	private void play() {
		withPlayers = !players.isEmpty();
		initialize();
		running.set(true);
		paused = false;
		notifyListeners(new GameEvent(GameEventType.GAME_STARTED));
		over = false;
		loop = new Thread(this::runLoop, "game loop");
		loop.setDaemon(true);
		loop.start();
	}

	private void runLoop() {
		boolean local = Server.getInstance().getConfig().isRunWithLocalAgent();
		try {
			// A loop left behind by stop ends here, even when a new game is already running.
			while (isRunning() && loop == Thread.currentThread()) {
				synchronized (this) {
					while (paused)
						wait();
				}
				if (local)
					runLocalGameTick();
				else
					runGameTick();
				if (!isRunning() || loop != Thread.currentThread())
					return;
				if (isGameOver()) {
					over = true;
					calcResult().print();
					notifyListeners(new GameEvent(GameEventType.GAME_OVER));
					return;
				}
				Thread.sleep(getSleepTime());
			}
		} catch (InterruptedException e) {
			// stopped while sleeping
		} catch (RuntimeException e) {
			System.err.println("Game ended: " + e);
			over = true;
			notifyListeners(new GameEvent(GameEventType.GAME_OVER));
		}
	}

	/**
	 * The game is over when no player plays any more, also when all were removed; a game started
	 * without players, when no bot does.
	 */
	private boolean isGameOver() {
		if (!withPlayers)
			return ((GridBasedLevel) level).getBots().stream().noneMatch(IBot::isPlaying);
		return !anyPlayerActive();
	}

	protected boolean anyPlayerActive() {
		return new ArrayList<>(players).stream().anyMatch(Player::isPlaying);
	}

	public boolean isRunning() {
		return running.get();
	}

	public ReadOnlyBooleanProperty getRunningProperty() {
		return running.getReadOnlyProperty();
	}

	public boolean isPaused() {
		return paused;
	}

	public void pause() {
		paused = true;
	}

	public synchronized void unpause() {
		paused = false;
		notifyAll();
	}

	public int getSleepTime() {
		return sleepTime.get();
	}

	public IntegerProperty getSleepTimeProperty() {
		return sleepTime;
	}

	public L getLevel() {
		return level;
	}

	public LevelManager<L> getLevelManager() {
		return levelManager;
	}

	public IGameConfig getConfig() {
		return config;
	}

	@Override
	public ObservableList<Player> getPlayers() {
		return players;
	}

	public void kickPlayer(Player player) {
		players.remove(player);
		if (player.getClient() != null)
			Server.getInstance().disconnectClient(player.getClient());
		onPlayerKicked(player);
	}

	/**
	 * Runs the task for each player, over a copy of the list; a player whose client is gone is
	 * kicked.
	 */
	protected void forEachPlayer(PlayerTask task) {
		for (Player player : new ArrayList<>(players)) {
			try {
				task.run(player);
			} catch (ClientDisconnectedException e) {
				System.err.println(player.getName() + " disconnected");
				kickPlayer(player);
			}
		}
	}

	protected void send(Object object, Player player) throws ClientDisconnectedException {
		if (player.getClient() != null)
			Server.getInstance().send(object, player.getClient());
	}

	@SuppressWarnings("unchecked")
	protected <T> T read(Player player) throws ClientDisconnectedException {
		return (T) Server.getInstance().read(player.getClient());
	}

	public void onLevelCreated() {
		checkStartability();
	}

	public void onLevelLoaded() {
		checkStartability();
	}

	public void onLevelRestored() {
		checkStartability();
	}

	protected void onGameStart() {
	}

	protected void onGameOver() {
	}

	protected void onGameRestart() {
	}

	protected void onPlayerKicked(Player player) {
	}

	protected abstract void initialize();

	protected abstract void runGameTick();

	protected abstract void runLocalGameTick();

	protected abstract Player createPlayer(ClientProxy client, String name, Class<?> entityClass) throws IncompatibleAgentTypeException;

	public abstract L createLevel(int width, int height);

	public abstract GridBasedLevelParser getLevelParser();

	public abstract IGameResult calcResult();

	public abstract IGameStatistic calcStatistic(List<IGameResult> results);
}
