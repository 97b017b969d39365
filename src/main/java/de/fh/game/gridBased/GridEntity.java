package de.fh.game.gridBased;

import de.fh.game.IActionEffect;
import de.fh.game.IParticipant;

import java.io.Serializable;

import javafx.stage.PopupWindow;

/**
 * Something that stands on one tile of a grid level, facing a direction. y grows southwards.
 */
public abstract class GridEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Clockwise, so one right turn is the next constant.
	 */
	public enum Direction {
		NORTH, EAST, SOUTH, WEST
	}

	protected String name;
	protected int x, y;
	protected Direction dir;
	protected GridBasedLevel level;
	protected IParticipant participant;
	protected boolean dead;

	protected GridEntity(String name, int x, int y, Direction dir, GridBasedLevel level) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.dir = dir;
		this.level = level;
	}

	public abstract IActionEffect goForward();

	public abstract boolean canPass(Tile tile);

	public abstract String getAcronym();

	public abstract PopupWindow getContextMenu(boolean gameRunning);

	public void turnLeft() {
		dir = Direction.values()[(dir.ordinal() + 3) % 4];
	}

	public void turnRight() {
		dir = Direction.values()[(dir.ordinal() + 1) % 4];
	}

	/**
	 * Marks the entity dead; its tile is left to the caller.
	 */
	public void die() {
		dead = true;
	}

	public boolean isDead() {
		return dead;
	}

	public String getImageName() {
		return dir == null ? name : name + "_" + dir;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public GridBasedLevel getLevel() {
		return level;
	}

	void setLevel(GridBasedLevel level) {
		this.level = level;
	}

	public Direction getDir() {
		return dir;
	}

	public void setDir(Direction dir) {
		this.dir = dir;
	}

	public IParticipant getParticipant() {
		return participant;
	}

	public void setParticipant(IParticipant participant) {
		this.participant = participant;
	}
}
