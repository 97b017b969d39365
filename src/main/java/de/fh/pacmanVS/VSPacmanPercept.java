package de.fh.pacmanVS;

import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.io.Serializable;
import java.util.List;

/**
 * What a VSPacman sees in one turn. The halves are indexed [x][y] with x counted from the half's
 * left edge; totalLevel and all positions use level coordinates.
 */
public class VSPacmanPercept implements Serializable {

	private static final long serialVersionUID = 1L;

	private Vector2 position;
	/**
	 * True while the pacman is on its own half.
	 */
	private boolean ghost;
	private VSPacmanTileType[][] ownHalf;
	private VSPacmanTileType[][] opponentHalf;
	private VSPacmanTileType[][] totalLevel;
	private List<Vector2> teammates;
	private List<Vector2> opponents;
	private List<Vector2> remainingOwnDots;
	private List<Vector2> remainingOpponentDots;
	/**
	 * The dots the pacman carries and has not brought home yet.
	 */
	private List<Vector2> eatenDots;

	public Vector2 getPosition() { return position; }
	public void setPosition(Vector2 position) { this.position = position; }

	public boolean isGhost() { return ghost; }
	public void setGhost(boolean ghost) { this.ghost = ghost; }

	public VSPacmanTileType[][] getOwnHalf() { return ownHalf; }
	public void setOwnHalf(VSPacmanTileType[][] ownHalf) { this.ownHalf = ownHalf; }

	public VSPacmanTileType[][] getOpponentHalf() { return opponentHalf; }
	public void setOpponentHalf(VSPacmanTileType[][] opponentHalf) { this.opponentHalf = opponentHalf; }

	public VSPacmanTileType[][] getTotalLevel() { return totalLevel; }
	public void setTotalLevel(VSPacmanTileType[][] totalLevel) { this.totalLevel = totalLevel; }

	public List<Vector2> getTeammates() { return teammates; }
	public void setTeammates(List<Vector2> teammates) { this.teammates = teammates; }

	public List<Vector2> getOpponents() { return opponents; }
	public void setOpponents(List<Vector2> opponents) { this.opponents = opponents; }

	public List<Vector2> getRemainingOwnDots() { return remainingOwnDots; }
	public void setRemainingOwnDots(List<Vector2> remainingOwnDots) { this.remainingOwnDots = remainingOwnDots; }

	public List<Vector2> getRemainingOpponentDots() { return remainingOpponentDots; }
	public void setRemainingOpponentDots(List<Vector2> remainingOpponentDots) { this.remainingOpponentDots = remainingOpponentDots; }

	public List<Vector2> getEatenDots() { return eatenDots; }
	public void setEatenDots(List<Vector2> eatenDots) { this.eatenDots = eatenDots; }
}
