package de.fh.game.gridBased;

import java.io.Serializable;

/**
 * One cell of a grid level: its type and the entity standing on it, if any.
 */
public class Tile implements Serializable {
	private static final long serialVersionUID = 1L;

	private ITileType type;
	private GridEntity entity;

	public Tile(ITileType type) {
		this.type = type;
	}

	public ITileType getType() {
		return type;
	}

	public void setType(ITileType type) {
		this.type = type;
	}

	public GridEntity getEntity() {
		return entity;
	}

	public void setEntity(GridEntity entity) {
		this.entity = entity;
	}

	/**
	 * @return the entity's image while one stands here, else the type's
	 */
	public String getImageName() {
		return entity != null ? entity.getImageName() : type.getTileImageName();
	}
}
