/*
 * Moves a wumpus in a six-call cycle driven by laziness, which starts at 0. The first three calls
 * may turn but never advance. The next two may also step forward. The sixth call moves forward, or
 * turns randomly if blocked, and resets the counter.
 */
package de.fh.wumpus.bots;

import de.fh.Constants;
import de.fh.wumpus.Wumpus;
import de.fh.wumpus.enums.WumpusTileType;

public class Bot_WumpusRandom extends Bot_Wumpus {

	private static final long serialVersionUID = 1L;
	private int laziness;
	private final int MIN_LAZINESS = 3;
	private final int MAX_LAZINESS = 5;

	public Bot_WumpusRandom(Wumpus entity) {
		super(entity);
	}

	@Override
	public void act() {
		if (laziness < MIN_LAZINESS) {
			// Values 0 and 1 turn, and 2 idles, so each outcome has a one in three chance.
			int r = Constants.random.nextInt(3);
			switch (r) {
			case 0:
				entity.turnLeft();
				break;
			case 1:
				entity.turnRight();
				break;
			default:
				break;
			}
			laziness++;
		} else if(laziness < MAX_LAZINESS){
			int r = Constants.random.nextInt(4);
			switch (r) {
			case 0:
				entity.turnLeft();
				break;
			case 1:
				entity.turnRight();
				break;
			case 3:
				if (entity.canGoForward())
					entity.goForward();
				break;
			default:
				break;
			}
			laziness++;
		}else{
			// This forced step means the wumpus advances at least once per cycle whenever its path
			// is open.
			if(entity.canGoForward())
				entity.goForward();
			else{
				int c = Constants.random.nextInt(2);
				switch (c) {
				case 0:
					entity.turnLeft();
					break;
				case 1:
					entity.turnRight();
					break;
				default:
					break;
				}
			}
			laziness = 0;
		}
	}

	@Override
	public String getAcronym() {
		return WumpusTileType.WUMPUS_RANDOM.getAcronym();
	}
}
