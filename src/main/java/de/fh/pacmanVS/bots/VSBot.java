/*
 * Base for Pacman-VS bots: the acronym comes from the VSPToolType given at construction, and two
 * bots are equal exactly when their entities report equal spawns.
 */
package de.fh.pacmanVS.bots;

import de.fh.game.gridBased.Bot;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.enums.VSPToolType;

public abstract class VSBot extends Bot<VSPacman> {

	private static final long serialVersionUID = 1L;

	private VSPToolType botType;
	
	public VSBot(VSPacman pacman, VSPToolType botType) {
		super(pacman);
		this.botType = botType;
	}

	@Override
	public final String getAcronym() {
		return botType.getAcronym();
	}

	public final VSPToolType getBotType() {
		return botType;
	}

	@Override
	public final int hashCode() {
		// Final and based on the same spawn as equals, keeping the two consistent for hash-based
		// collections.
		return entity.getSpawn().hashCode();
	}
	
	@Override
	public final boolean equals(Object obj) {
		if(obj instanceof VSBot)
			return entity.getSpawn().equals(((VSBot)obj).getEntity().getSpawn());
		return false;
	}

}
