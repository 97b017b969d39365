/*
 * A serializable base for levels that holds only a name, "unnamed" until set.
 */
package de.fh.game;

import java.io.Serializable;

public abstract class Level implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name = "unnamed";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
