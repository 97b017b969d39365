/*
 * Stand-in: a Wumpus hunter agent of the kind users write themselves. It is outside code; nothing
 * in src/main depends on it. The server runs it in-process when runWithLocalAgent is set and
 * localAgentClass is de.fh.MyHunterAgent; RemoteAgent drives it over the network.
 */
package de.fh;

import de.fh.agent.WumpusHunterAgent;
import de.fh.wumpus.HunterPercept;
import de.fh.wumpus.WumpusStartInfo;
import de.fh.wumpus.enums.HunterAction;
import de.fh.wumpus.enums.HunterActionEffect;

import java.util.Random;

/**
 * Walks forward and turns at walls and breezes; grabs on glitter and quits with the gold; shoots
 * on stench while it has arrows.
 */
public class MyHunterAgent extends WumpusHunterAgent {
	private final Random random = new Random();
	private HunterPercept percept;
	private HunterActionEffect lastEffect;
	private int shots;

	public MyHunterAgent(String name) {
		super(name);
	}

	@Override
	public void setStartInfo(WumpusStartInfo startInfo) {
		shots = startInfo.getShots();
	}

	@Override
	public void updateState(HunterPercept percept, HunterActionEffect lastEffect) {
		this.percept = percept;
		this.lastEffect = lastEffect;
	}

	@Override
	public HunterAction action() {
		if (lastEffect == HunterActionEffect.GOLD_FOUND)
			return HunterAction.QUIT_GAME;
		if (percept.isGlitter())
			return HunterAction.GRAB;
		if (percept.isStench() && shots > 0) {
			shots--;
			return HunterAction.SHOOT;
		}
		if (percept.isBump() || percept.isBreeze() || random.nextInt(4) == 0)
			return random.nextBoolean() ? HunterAction.TURN_LEFT : HunterAction.TURN_RIGHT;
		return HunterAction.GO_FORWARD;
	}
}
