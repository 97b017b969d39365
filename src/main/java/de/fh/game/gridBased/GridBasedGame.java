package de.fh.game.gridBased;

import de.fh.game.Game;
import de.fh.game.IGameConfig;
import de.fh.game.Player;
import de.fh.game.event.GameEvent;
import de.fh.game.event.GameEventType;
import de.fh.util.Vector2;

import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

/**
 * Game on a grid level that tracks which tile each player's entity was placed on.
 */
public abstract class GridBasedGame extends Game<GridBasedLevel> {
	
	protected final ObservableMap<Player, Vector2> playerPositions = FXCollections.observableHashMap();
	private boolean useDefaultPlayerPos = true;
	
	
	public GridBasedGame(IGameConfig config) {
		super(config);
	}
	
	@Override
	public void checkStartability() {
		// A level with bots is always reported startable, whatever canStart says.
		if(level.getBots().isEmpty() && !canStart(false)) {
			notifyListeners(new GameEvent(GameEventType.GAME_UNSTARTABLE));
		}
		else {
			notifyListeners(new GameEvent(GameEventType.GAME_STARTABLE));
		}
	}
	
	@Override
	protected boolean canStart(boolean verbose) {
		//return false if any player is outside the level
		if(playerPositions.values().stream().anyMatch(v -> {
			// Valid positions exclude the outer ring: width 10 allows x from 1 to 8.
			if(v.getX()>=1 && v.getY()>=1 && v.getX()<=level.getWidth()-2 && v.getY()<=level.getHeight()-2)
				return false;
			if(verbose)
				System.err.println("Can't place the player at "+v.getX()+" "+v.getY()+" - Can't start game");
			return true;
		}))
			return false;
		
		//using default position
		if(useDefaultPlayerPos) {
			//no player is connected
			if(players.isEmpty()) {
				if(verbose)
					System.err.println("No player connected yet (using defaultPlayerPos) - Can't start game");
				return false;
			}
		}
		else {
			//no player placed and level has no bots
			if(playerPositions.isEmpty() && level.getBots().isEmpty()) {
				if(verbose)
					System.err.println("Can't start the game without any bots or players");
				return false;
			}
			//not all players placed (an unplaced player's entity is at -1,-1)
			if(players.stream().anyMatch(p -> p.getEntity().getX()==-1 || p.getEntity().getY()==-1)) {
				if(verbose)
					System.err.println("Not all players are placed yet - Can't start game");
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	protected void onGameStart() {
		// A player's entity starts every game alive, also after dying in the previous one.
		players.forEach(p -> p.getEntity().dead = false);
		setupPlayerPositions();
	}
	
	protected void setupPlayerPositions() {
		//place player by default position
		if(useDefaultPlayerPos) {
			//just pick the first player and remove others
			players.retainAll(players.get(0));
			
			//clear and set player position
			playerPositions.clear();
			playerPositions.put(players.get(0), getDefaultPos());
		}
		// Stop forgets the positions; a player the last game left on the map starts where it stands,
		// so that restart finds its entity there.
		else
			players.forEach(p -> playerPositions.putIfAbsent(p, new Vector2(p.getEntity().getX(), p.getEntity().getY())));
		
		// placeEntity replaces whatever entity already stands on the target tile.
		for(Map.Entry<Player, Vector2> entry : playerPositions.entrySet()) {
			GridEntity entity = entry.getKey().getEntity();
			int x = entry.getValue().getX();
			int y = entry.getValue().getY();
			
			level.placeEntity(entity, x, y);
		}
	}
	
	protected abstract Vector2 getDefaultPos();
	
	@Override
	protected void onGameOver() {
		playerPositions.clear();
	}
	
	@Override
	protected void onGameRestart() {
		//restore player references to entities
		for(Map.Entry<Player, Vector2> entry : playerPositions.entrySet()) {
			int x = entry.getValue().getX();
			int y = entry.getValue().getY();
			entry.getKey().setEntity(level.getEntityAt(x, y));
		}
	}
	
	@Override
	protected void onPlayerKicked(Player player) {
		playerPositions.remove(player);
		// The kicked player's entity leaves the level with it.
		GridEntity entity = player.getEntity();
		if(level.getEntities().remove(entity) && level.getTileAt(entity.getX(), entity.getY()).getEntity() == entity)
			level.getTileAt(entity.getX(), entity.getY()).setEntity(null);
	}
	
	protected void onPlayerPlaced(Player player) {
		
	}
	
	@Override
	public void onLevelCreated() {
		super.onLevelCreated();
		// Previous player entities are marked off-grid at (-1,-1) before the mapping is dropped,
		// because the level they stood on is replaced.
		players.forEach(p -> p.getEntity().setXY(-1, -1));
		playerPositions.clear();
	}
	
	@Override
	public void onLevelLoaded() {
		super.onLevelLoaded();
		players.forEach(p -> p.getEntity().setXY(-1, -1));
		playerPositions.clear();
	}
	
	@Override
	public void onLevelRestored() {
		super.onLevelRestored();
		players.forEach(p -> p.getEntity().setXY(-1, -1));
		playerPositions.clear();
	}
	
	/**
	 * An unknown ID is ignored; if IDs repeat, the last matching player wins.
	 */
	public final void placePlayer(int playerID, Vector2 pos) {
		Player player = null;
		for(Player p : players) {
			if(p.getID()==playerID)
				player = p;
		}
		
		if(player == null)
			return;
		
		//get entity from player
		GridEntity entity = player.getEntity();
		
		//remove from old position if applicable
		if(entity.getX()!=-1 && entity.getX()<level.getWidth() && entity.getY()!=-1 && entity.getY()<level.getHeight())
			level.getTileAt(entity.getX(), entity.getY()).setEntity(null);
		level.getEntities().remove(entity);
		
		//place at new position
		int x = pos.getX();
		int y = pos.getY();
		level.placeEntity(entity, x, y);
		entity.setParticipant(player);
		// The given Vector2 instance is stored as the player's position.
		playerPositions.put(player, pos);
		
		onPlayerPlaced(player);
		// Every placement raises a STARTABLE or UNSTARTABLE event.
		checkStartability();
	}
	
	public final void setUseDefaultPlayerPos(boolean useDefaultPlayerPos) {
		this.useDefaultPlayerPos = useDefaultPlayerPos;
	}
	
	public final ObservableMap<Player, Vector2> getPlayerPositions() {
		return playerPositions;
	}
}
