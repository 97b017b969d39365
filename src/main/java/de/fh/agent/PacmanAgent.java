package de.fh.agent;

import de.fh.pacman.PacmanPercept;
import de.fh.pacman.PacmanStartInfo;
import de.fh.pacman.enums.PacmanAction;
import de.fh.pacman.enums.PacmanActionEffect;

/**
 * Base of a Pacman agent that the server runs in-process. Subclasses need a public constructor
 * taking the name.
 */
public abstract class PacmanAgent {
	protected final String name;

	public PacmanAgent(String name) {
		this.name = name;
	}

	public abstract void setStartInfo(PacmanStartInfo startInfo);

	/**
	 * @param lastEffect the effect of the previous action, null on the first tick
	 */
	public abstract void updateState(PacmanPercept percept, PacmanActionEffect lastEffect);

	public abstract PacmanAction action();
}
