package de.fh.pacmanVS;

import de.fh.game.Startinfo;
import de.fh.pacmanVS.enums.Team;

/**
 * Tells an agent at the start of each game which team it plays for.
 */
public class VSPacmanStartInfo extends Startinfo {

	private static final long serialVersionUID = 1L;

	private Team team;

	public Team getTeam() { return team; }
	public void setTeam(Team team) { this.team = team; }
}
