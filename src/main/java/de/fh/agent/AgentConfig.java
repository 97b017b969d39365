package de.fh.agent;

import de.fh.pacman.Pacman;
import de.fh.wumpus.Hunter;

import java.io.Serializable;

/**
 * The first object an agent sends: its name and the class of the entity it drives.
 */
public class AgentConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final Class<?> entityClass;

	public AgentConfig(String name, Class<?> entityClass) {
		this.name = name;
		this.entityClass = entityClass;
	}

	/**
	 * The config of the in-process agent named by the server config: its base class tells the
	 * entity it drives.
	 */
	public static AgentConfig ofLocalAgent(String agentClassName) throws ClassNotFoundException {
		Class<?> agentClass = Class.forName(agentClassName);
		Class<?> entityClass = PacmanAgent.class.isAssignableFrom(agentClass) ? Pacman.class
				: WumpusHunterAgent.class.isAssignableFrom(agentClass) ? Hunter.class : agentClass;
		return new AgentConfig("Local agent", entityClass);
	}

	public String getName() {
		return name;
	}

	public Class<?> getEntityClass() {
		return entityClass;
	}
}
