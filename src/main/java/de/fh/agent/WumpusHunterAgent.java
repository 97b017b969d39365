package de.fh.agent;

import de.fh.wumpus.HunterPercept;
import de.fh.wumpus.WumpusStartInfo;
import de.fh.wumpus.enums.HunterAction;
import de.fh.wumpus.enums.HunterActionEffect;

/**
 * Base of a hunter agent that the server runs in-process. Subclasses need a public constructor
 * taking the name.
 */
public abstract class WumpusHunterAgent {
	protected final String name;

	public WumpusHunterAgent(String name) {
		this.name = name;
	}

	public abstract void setStartInfo(WumpusStartInfo startInfo);

	/**
	 * @param lastEffect the effect of the previous action, null on the first tick
	 */
	public abstract void updateState(HunterPercept percept, HunterActionEffect lastEffect);

	public abstract HunterAction action();
}
