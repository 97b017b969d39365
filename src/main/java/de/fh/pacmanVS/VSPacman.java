/*
 * Models one player of a two-team pacman game on a grid split into a left half, which is blue's,
 * and a right half, which is red's. On its own half the entity acts as a ghost, and on the other
 * half it acts as a pacman. Each turn, perceive builds a percept from the level's tiles, and act
 * turns the entity and steps it through goForward, which handles walls, teammates and opponents.
 * Dots eaten on the opposing half are carried until the entity steps back onto its own half. Dying
 * puts them back on the board instead.
 */
package de.fh.pacmanVS;

import de.fh.game.IControllableEntity;
import de.fh.game.IParticipant;
import de.fh.game.Player;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.Tile;
import de.fh.pacmanVS.GUI.VSBotContextMenu;
import de.fh.pacmanVS.GUI.VSPacmanContextMenu;
import de.fh.pacmanVS.bots.VSBot;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.util.LinkedList;
import java.util.List;

import javafx.stage.PopupWindow;

public class VSPacman extends GridEntity implements
		IControllableEntity<VSPacmanPercept, VSPacmanActionEffect, VSPacmanAction>{

	// 序列化版本号
	private static final long serialVersionUID = 1L;

	// 当前得分
	private int score;

	// 保存最后的感知
	private VSPacmanPercept lastPercept = new VSPacmanPercept();

	// 记录最后的动作结果
	private VSPacmanActionEffect actionEffect;

	// 其队伍
	private Team team;

	// 重生点
	private Vector2 spawn;

	// 随身携带的点
	private List<Vector2> carriedDots = new LinkedList<Vector2>();

	// 死亡次数
	private int deathCount;

	// 已带回己方区域的点数
	private int eatenDotsCount;

	public VSPacman(int x, int y, GridBasedLevel level) {
		super("ghostVS", x, y, null, level);
	}

	/**
	 * Records the current position as the spawn used by die and fixes the team, so it must run
	 * before updateSprite, which dereferences team. With width 20, x 4 gives BLUE and x 10 gives
	 * RED.
	 */
	public void init() {
		this.spawn = new Vector2(this.x, this.y);
		this.dir = Direction.EAST;
		if (this.x < this.level.getWidth() / 2) {
			this.team = Team.BLUE;
		} else {
			this.team = Team.RED;
		}
		updateSprite();
	}

	@Override
	public VSPacmanPercept perceive() {

		VSPacmanLevel level = (VSPacmanLevel) this.level;

		Tile[][] tiles = level.getTiles();

		// 保存两队都知道自己的区域
		VSPacmanTileType[][] leftHalf = new VSPacmanTileType[tiles.length / 2][tiles[0].length];
		VSPacmanTileType[][] rightHalf = new VSPacmanTileType[tiles.length / 2][tiles[0].length];
		VSPacmanTileType[][] totalLevel = new VSPacmanTileType[tiles.length][tiles[0].length];

		// 队友和对手pacmans地点和点保存数据
		List<Vector2> blueDots = new LinkedList<Vector2>();
		List<Vector2> redDots = new LinkedList<Vector2>();
		List<Vector2> bluePacmans = new LinkedList<Vector2>();
		List<Vector2> redPacmans = new LinkedList<Vector2>();

		// 被遍历的所有瓷砖信息和存储信息
		for (int x = 0; x < level.getWidth() / 2; x++) {
			for (int y = 0; y < level.getHeight(); y++) {
				perceiveTile(x, y, tiles, bluePacmans, redPacmans, totalLevel, blueDots, leftHalf);
				perceiveTile(x + level.getWidth() / 2, y, tiles, bluePacmans, redPacmans, totalLevel,
						redDots, rightHalf);
			}

		}

		// 创建感知
		VSPacmanPercept percept = new VSPacmanPercept();
		percept.setPosition(new Vector2(this.x, this.y));

		// 根据队伍设置ghost属性、区域、队友、对手和点
		if (this.team == Team.BLUE) {
			percept.setGhost(this.x < level.getWidth() / 2);
			percept.setOwnHalf(leftHalf);
			percept.setOpponentHalf(rightHalf);
			percept.setTeammates(bluePacmans);
			percept.setOpponents(redPacmans);
			percept.setRemainingOwnDots(blueDots);
			percept.setRemainingOpponentDots(redDots);
		} else {
			percept.setGhost(this.x >= level.getWidth() / 2);
			percept.setOwnHalf(rightHalf);
			percept.setOpponentHalf(leftHalf);
			percept.setTeammates(redPacmans);
			percept.setOpponents(bluePacmans);
			percept.setRemainingOwnDots(redDots);
			percept.setRemainingOpponentDots(blueDots);
		}

		// 设置整个地图和携带的点
		percept.setTotalLevel(totalLevel);
		// A copy is handed out, so later eating does not change this percept.
		percept.setEatenDots(new LinkedList<Vector2>(carriedDots));

		this.lastPercept = percept;

		return percept;
	}

	/**
	 * Writes the tile's type into totalLevel and into ownHalf, and records any other pacman in its
	 * team's list. An occupied tile shows GHOST, GHOST_AND_DOT or PACMAN according to the
	 * occupant's current role, and its dot is not added to ownDots.
	 */
	private void perceiveTile(int x, int y, Tile[][] tiles, List<Vector2> bluePacmans,
			List<Vector2> redPacmans, VSPacmanTileType[][] totalLevel, List<Vector2> ownDots,
			VSPacmanTileType[][] ownHalf) {
		Tile tile = tiles[x][y];
		if (tile.getEntity() instanceof VSPacman) {
			VSPacman vsp = (VSPacman) tile.getEntity();
			// This pacman is left out of the teammate and opponent lists but still appears in
			// totalLevel.
			if(tile.getEntity() != this){
				if (vsp.getTeam() == Team.BLUE) {
					bluePacmans.add(new Vector2(x, y));
				} else {
					redPacmans.add(new Vector2(x, y));
				}
			}
			if (vsp.isGhost()) {
				totalLevel[x][y] = tile.getType() == VSPacmanTileType.DOT ? VSPacmanTileType.GHOST_AND_DOT
						: VSPacmanTileType.GHOST;
			} else {
				totalLevel[x][y] = VSPacmanTileType.PACMAN;
			}
		} else {
			totalLevel[x][y] = (VSPacmanTileType) tile.getType();
			if (tile.getType() == VSPacmanTileType.DOT
					|| tile.getType() == VSPacmanTileType.GHOST_AND_DOT) {
				ownDots.add(new Vector2(x, y));
			}

		}
		// Right-half columns are shifted to start at zero, so with width 20, x 13 is stored at
		// index 3.
		ownHalf[x < this.level.getWidth() / 2 ? x : x - this.level.getWidth() / 2][y] = totalLevel[x][y];
	}

	@Override
	public VSPacmanActionEffect act(VSPacmanAction action) {
		 // Every call costs one point, including WAIT, QUIT_GAME and a null action.
		 score--;

		// A null action marks the entity dead and is then handled as QUIT_GAME, which yields
		// GAME_OVER.
		if (action == null) {
			System.err.println("The Pacman at " + x + " " + y
					+ " received the action null and "
					+ "therefor forfeits the game.\n"
					+ "Please make sure your action-method never returns null.");
			dead = true;
			action = VSPacmanAction.QUIT_GAME;
		}
		switch (action) {
		case GO_NORTH:
			this.actionEffect = goNorth();
			break;
		case GO_WEST:
			this.actionEffect = goWest();
			break;
		case GO_EAST:
			this.actionEffect = goEast();
			break;
		case GO_SOUTH:
			this.actionEffect = goSouth();
			break;
		case QUIT_GAME:
			this.actionEffect = VSPacmanActionEffect.GAME_OVER;
			break;
		case WAIT:
			this.actionEffect = VSPacmanActionEffect.MOVEMENT_SUCCESSFUL;
			break;
		}

		// Refreshed because a step across the middle line switches between the ghost look and the
		// pacman look.
		updateSprite();
		return this.actionEffect;
		
	}

	/**
	 * For a blue entity on width 20, x 4 gives ghost_blue and x 12 gives pacman_blue. Bots get
	 * _bot appended.
	 */
	public void updateSprite() {
		 if (this.x < this.level.getWidth() / 2) {
			 if(this.team.equals(Team.BLUE)){
				 this.name = "ghost_blue";
			 }else if(this.team.equals(Team.RED)){
				 this.name = "pacman_red";
			 }
		 }else{
			 if(this.team.equals(Team.RED)){
				 this.name = "ghost_red";
			 }else if(this.team.equals(Team.BLUE)){
				 this.name = "pacman_blue";
			 }
		 }
		 if(this.participant != null && this.participant instanceof IBot){
			 this.name += "_bot";
		 }
	}

	public void initialize(VSPacmanStartInfo startInfo) {
		this.score = startInfo.getScore();
		// The same pacman plays game after game; each game counts its own deaths and dots.
		this.deathCount = 0;
		this.eatenDotsCount = 0;
	}

	@Override
	public PopupWindow getContextMenu(boolean gameRunning) {
		// Any participant that is not a bot, null included, is cast to Player.
		if (this.participant != null && this.participant instanceof IBot) {
			return new VSBotContextMenu(this, (VSBot) this.participant, gameRunning);
		} else {
			return new VSPacmanContextMenu(this, (Player) this.participant, gameRunning);
		}
	}

	@Override
	public void die() {
		// The tile the entity leaves is not cleared here. goForward either clears it first or
		// moves the eater onto it.
		returnEatenDots();
		this.deathCount++;
		this.x = spawn.getX();
		this.y = spawn.getY();
		this.level.getTileAt(this.x, this.y).setEntity(this);
	}
	


	/**
	 * turnLeft is a quarter turn counterclockwise, so from EAST one left turn faces NORTH. The
	 * effect is whatever goForward reports.
	 */
	public VSPacmanActionEffect goNorth() {
		switch (this.dir) {
		case NORTH:
			return goForward();
		case EAST:
			turnLeft();
			return goForward();
		case SOUTH:
			turnLeft();
			turnLeft();
			return goForward();
		case WEST:
			turnRight();
			return goForward();
		}
		return null;
	}


	public VSPacmanActionEffect goWest() {
		switch (this.dir) {
		case NORTH:
			turnLeft();
			return goForward();
		case EAST:
			turnLeft();
			turnLeft();
			return goForward();
		case SOUTH:
			turnRight();
			return goForward();
		case WEST:
			return goForward();
		}
		return null;
	}


	public VSPacmanActionEffect goEast() {
		switch (this.dir) {
		case NORTH:
			turnRight();
			return goForward();
		case EAST:
			return goForward();
		case SOUTH:
			turnLeft();
			return goForward();
		case WEST:
			turnLeft();
			turnLeft();
			return goForward();
		}
		return null;
	}


	public VSPacmanActionEffect goSouth() {
		switch (this.dir) {
		case NORTH:
			turnLeft();
			turnLeft();
			return goForward();
		case EAST:
			turnRight();
			return goForward();
		case SOUTH:
			return goForward();
		case WEST:
			 turnLeft();
			return goForward();
		}
		return null;
	}

	@Override
	public VSPacmanActionEffect goForward() {
		// NORTH decreases y and SOUTH increases it, so from (5, 5) facing NORTH the target is (5,
		// 4).
		int xOffset = this.dir == Direction.EAST ? 1 : this.dir == Direction.WEST ? -1 : 0;
		int yOffset = this.dir == Direction.SOUTH ? 1 : this.dir == Direction.NORTH ? -1 : 0;

		Tile destination = this.level.getTileAt(this.x + xOffset, this.y + yOffset);
		Tile tile = this.level.getTileAt(this.x, this.y);

		boolean walkingOnEmpyTile = false;
		VSPacmanActionEffect moveEffect = VSPacmanActionEffect.MOVEMENT_SUCCESSFUL;

		//碰撞分为三种 1:走到墙 2.走到队友 3.走到对方
		if (destination.getType() == VSPacmanTileType.WALL) {
			actionEffect = VSPacmanActionEffect.BUMPED_INTO_WALL;
		} else if (destination.getEntity() instanceof VSPacman) {
			VSPacman vsp = (VSPacman) destination.getEntity();
			if (vsp.getTeam() == this.team) {
				actionEffect = VSPacmanActionEffect.BUMPED_INTO_TEAMMATE;
			} else if (vsp.isGhost()) {
				// die() returns the carried dots and places this pacman on its spawn tile. The
				// tile it was standing on is cleared first, since it may be that spawn tile.
				tile.setEntity(null);
				this.die();
				this.actionEffect = VSPacmanActionEffect.DIED;
			} else {
				// The opponent returns to its spawn with its dots restored, and this entity takes
				// its tile. The result is PACMAN_EATEN unless a dot is also eaten there.
				vsp.die();
				walkingOnEmpyTile = true;
				moveEffect = VSPacmanActionEffect.PACMAN_EATEN;
			}
		} else {
			walkingOnEmpyTile = true;
		}
		
		if (walkingOnEmpyTile) {
			tile.setEntity(null);
			tile = destination;
			tile.setEntity(this);
			this.x += xOffset;
			this.y += yOffset;
			
			// Carried dots are banked on the own half. For example, a blue pacman carrying 3 dots
			// that steps from x 10 to x 9 on width 20 adds 3 to eatenDotsCount.
			if (carriedDots.size() > 0 && !onOpponentSide()) {
				this.eatenDotsCount += carriedDots.size();
				this.carriedDots.clear();
			}
			// Dots count only on the opposing half. There the dot is removed from the board and
			// its position is kept so die can restore it.
			if (tile.getType() == VSPacmanTileType.DOT && onOpponentSide()) {
				tile.setType(VSPacmanTileType.EMPTY);
				this.carriedDots.add(new Vector2(x, y));
				this.actionEffect = VSPacmanActionEffect.DOT_EATEN;
			} else {
				this.actionEffect = moveEffect;
			}
		}

		return this.actionEffect;
	}

	/**
	 * Restores each carried position to DOT and empties the list, so those dots can be eaten
	 * again.
	 */
	public void returnEatenDots() {
		for (Vector2 dot : this.carriedDots) {
			this.level.getTileAt(dot.getX(), dot.getY()).setType(VSPacmanTileType.DOT);
		}
		this.carriedDots.clear();
	}

	/**
	 * The reverse of isGhost: true on the half belonging to the other team.
	 */
	private boolean onOpponentSide() {
		if (this.team == Team.BLUE && this.x >= this.level.getWidth() / 2) {
			return true;
		} else if (this.team == Team.RED && this.x < this.level.getWidth() / 2) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean canPass(Tile tile) {
		if (tile.getType() == VSPacmanTileType.WALL) {
			return false;
		} else if (tile.getEntity() instanceof VSPacman) {
			return canPass((VSPacman) tile.getEntity());
		} else {
			return true;
		}
	}

	public boolean canPass(VSPacman pacman) {
		// Teammates block, and so do ghosts of either team. Only an opponent in pacman form, or no
		// pacman at all, can be entered.
		if (pacman != null && (pacman.getTeam() == this.team || pacman.isGhost())) {
			return false;
		} else {
			return true;
		}
	}

	public int getScore() {
		return score;
	}

	public VSPacmanPercept getPercept() {
		return this.lastPercept;
	}

	@Override
	public String getAcronym() {
		return null;
	}

	@Override
	public void setParticipant(IParticipant participant) {
		super.setParticipant(participant);
		// Re-running init takes the spawn and team from wherever the entity stands at this moment.
		init();
		updateSprite();
	}

	public boolean isGhost() {
		// Uses the tile array's length as the width, matching the [x][y] indexing in perceiveTile.
		if ((this.team == Team.BLUE && this.x < this.level.getTiles().length / 2)
				|| (this.team == Team.RED && this.x >= this.level.getTiles().length / 2)) {
			return true;
		} else {
			return false;
		}
	}

	public Team getTeam() {
		return team;
	}

	public Vector2 getSpawn() {
		return spawn;
	}

	public int getDeathCount() {
		return deathCount;
	}

	public int getEatenDotsCount() {
		return eatenDotsCount;
	}

	public int getCarriedDotsCount() {
		return this.carriedDots.size();
	}

	/**
	 * Builds a name such as pacman_blue_ followed by the player's name or the bot type. Any
	 * participant that is not a Player is cast to VSBot.
	 */
	public String getCustomImageName() {
		StringBuilder builder = new StringBuilder();
		builder.append(isGhost() ? "ghost_" : "pacman_");
		builder.append(team.toString().toLowerCase());
		builder.append("_");
		if (getParticipant() instanceof Player) {
			builder.append(this.participant.getName());
		} else {
			builder.append(((VSBot) this.participant).getType());
		}
		return builder.toString();
	}
}
