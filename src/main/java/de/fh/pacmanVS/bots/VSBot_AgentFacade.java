/*
 * Adapts a VSPacman entity to an agent-style interface. Each act call first passes the newest
 * percept and the effect of the previous move to updateState. It then asks action for the next
 * VSPacmanAction, carries it out on the entity, and stores the resulting effect for the next turn.
 * Subclasses supply only updateState and action.
 */
package de.fh.pacmanVS.bots;

import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.VSPacmanStartInfo;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;

public abstract class VSBot_AgentFacade extends VSBot {

	private static final long serialVersionUID = 1L;

	protected VSPacmanStartInfo startInfo;
	/**
	 * Starts as GAME_INITIALIZED so the first updateState call has an effect before any move was
	 * made.
	 */
	protected VSPacmanActionEffect actionEffect = VSPacmanActionEffect.GAME_INITIALIZED;
	
	public VSBot_AgentFacade(VSPacman pacman, VSPToolType botType) {
		super(pacman,botType);
	}

	/**
	 * updates the bot internal state,
	 * calls this.action() to receive the selected action and executes it with the entity.
	 */
	@Override
	public final void act() {
		updateState(entity.perceive(),actionEffect);
		VSPacmanAction action = action();
		switch(action) {
		case GO_NORTH :
			actionEffect = entity.goNorth();
			break;
		case GO_WEST :
			actionEffect = entity.goWest();
			break;
		case GO_EAST :
			actionEffect = entity.goEast();
			break;
		case GO_SOUTH :
			actionEffect = entity.goSouth();
			break;
		// No break: quitting falls through to WAIT, so it also records MOVEMENT_SUCCESSFUL as the
		// effect.
		case QUIT_GAME :
			setPlaying(false);
		case WAIT :
			actionEffect = VSPacmanActionEffect.MOVEMENT_SUCCESSFUL;
			break;
		// Any other action leaves actionEffect unchanged, so the next updateState sees the earlier
		// effect again.
		default:
			break;
		}
	}

	public abstract void updateState(VSPacmanPercept perceptState, VSPacmanActionEffect lastEffect);
	
	public abstract VSPacmanAction action();

	public final void setStartInfo(VSPacmanStartInfo startInfo) {
		this.startInfo = startInfo;
	}

	/**
	 * Lets outside code replace the effect that the next act passes to updateState.
	 */
	public void setActionEffect(VSPacmanActionEffect actionEffect) {
		this.actionEffect = actionEffect;
	}
	
}
