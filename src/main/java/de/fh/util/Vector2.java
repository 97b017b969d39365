package de.fh.util;

import java.io.Serializable;

/**
 * An immutable pair of ints: a grid position or a level size. Equal coordinates are equal vectors.
 */
public class Vector2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int x;
	private final int y;

	public Vector2(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Vector2 && ((Vector2) o).x == x && ((Vector2) o).y == y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
