/*
 * Ties a grid entity to an automated participant and, through the inner AStar helper, finds
 * walking routes for it. The constructor links entity and bot both ways and hands out IDs from a
 * counter shared by all bots; getName joins the runtime class's simple name with that ID. AStar
 * runs its whole search inside its constructor over a rectangular tile grid, stepping in four
 * directions at unit cost, with a caller-supplied predicate deciding which tiles can be entered.
 * getPath then yields the steps after the start, or null when no route was found.
 */
package de.fh.game.gridBased;

import de.fh.util.Vector2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.function.Predicate;

public abstract class Bot<E extends GridEntity> implements IBot, Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static, so it is shared by every Bot subclass in the JVM and is not serialized with a bot;
	 * it only grows.
	 */
	private static int botCount;
	private final int ID;
	
	protected E entity;
	private boolean playing = true;
	
	public Bot(E entity) {
		this.entity = entity;
		entity.setParticipant(this);
		// Post-increment, so the first bot built gets ID 0, the next 1, and so on.
		this.ID = Bot.botCount++;
	}
	
	@Override
	public abstract void act();
	
	@Override
	public abstract String getAcronym();
	
	/*
	 * getters
	 */
	
	public final int getID() {
		return this.ID;
	}
	
	@Override
	public final E getEntity() {
		return entity;
	}
	
	public final void setEntity(E entity) {
		this.entity = entity;
	}

	@Override
	public final boolean isPlaying() {
		return playing;
	}
	
	@Override
	public final void setPlaying(boolean playing) {
		this.playing = playing;
	}
	
	public final String getType() {
		//abbreviated example: package.to.Stonebert
		String type = this.getClass().toString();
		
		//"class package.to.Stonebert"
		type = type.replaceAll("class ", "");
		//"package.to.Stonebert"
		String[] split = type.split("\\.");
		// Only the part after the last dot is kept; a name with no dot stays whole.
		type = split[split.length-1];
		//"Stonebert"
		
		return type;
	}
	
	@Override
	public final String getName() {
		return this.getType()+"_ID="+this.ID;
	}
	
	protected class AStar {
		private LinkedList<Vector2> path;
		
		private HashSet<Vector2> closedSet, openSet;
		private HashMap<Vector2,Vector2> cameFrom;
		
		private HashMap<Vector2,Integer> gScore, fScore;
		
		private Vector2 start, goal;
		private Tile[][] worldView;
		private Predicate<Tile> filter;
		
		
		/**
		 * If start or goal is null the search is skipped and path stays null, the same result as
		 * an unreachable goal.
		 */
		public AStar(Tile[][] worldView, Vector2 start, Vector2 goal, Predicate<Tile> filter) {
			//without start or goal there is nothing to compute
			if(start == null || goal == null)
				return;
			
			this.worldView = worldView;
			this.start = start;
			this.goal = goal;
			this.filter = filter;			
			
			closedSet = new HashSet<>(); //nodes already evaluated
			openSet = new HashSet<>(); //nodes to be evaluated
			openSet.add(start); //first node
			
			cameFrom = new HashMap<>(); //markings of traversed nodes/optimal path
			
			//gScore := cost of cheapest path from start to n
			gScore = new HashMap<>();
			// Seeds every cell with its Manhattan distance from start; the stored score is only
			// compared for nodes already in the open set.
			for(int x=0; x<worldView.length; x++) {
				for(int y=0; y<worldView[x].length; y++) {
					Vector2 node = new Vector2(x,y);
					gScore.put(node, distBetween(start, node));
				}
			}
			gScore.put(start, 0);
			
			//fScore := cost of estimated cost total if n -> best-guess
			fScore = new HashMap<>();
			for(int x=0; x<worldView.length; x++) {
				for(int y=0; y<worldView[x].length; y++) {
					Vector2 node = new Vector2(x,y);
					fScore.put(node, distBetween(goal, node));
				}
			}
			// The start's estimate is twice its Manhattan distance to goal, e.g. (1,1) to (4,3)
			// gives (3+2)*2 = 10.
			fScore.put(start, heuristicCostEstimate(start, goal));
			
			Vector2 current;
			// A node enters the open set at most once, since closed neighbors are skipped; an open
			// one takes the cheaper of its routes.
			while(!openSet.isEmpty()) {
				current = getLowestFNode(openSet);
				
				if(current.equals(goal)) {
					path = reconstructPath(cameFrom, current);
					if(path != null)
						path.removeFirst(); //remove own position
					return;
				}
				
				//neighbor-calculation
				openSet.remove(current);
				closedSet.add(current);
				
				Vector2[] neighbors = getNeighbors(current);
				for(Vector2 neighbor : neighbors) {
					//only consider valid nodes that were not evaluated yet, and open ones on a cheaper route
					if((neighbor==null)||(!filter.test(getTile(neighbor)))||(closedSet.contains(neighbor)))
						continue;
					// Neighbours are adjacent, so each step adds exactly 1.
					int tentativeGScore = gScore.get(current) + distBetween(current, neighbor);
					// A neighbour not yet open is taken on any route; an open one is updated only
					// on a strictly cheaper route.
					if(openSet.contains(neighbor) && tentativeGScore >= gScore.get(neighbor))
						continue;
					
					cameFrom.put(neighbor, current);
					gScore.put(neighbor, tentativeGScore);
					fScore.put(neighbor, gScore.get(neighbor) + heuristicCostEstimate(neighbor, goal));
					openSet.add(neighbor);
				}
			}
			
			// Reached only when the open set runs out without meeting the goal.
			path = null;
		}
		
		
		/**
		 * Collects the on-grid cells at y-1, x-1, y+1 and x+1 in that order, so a corner cell
		 * yields two neighbours and an edge cell three.
		 */
		private Vector2[] getNeighbors(Vector2 current) {
			ArrayList<Vector2> v = new ArrayList<>();
			//check if node is on grid
			if(onGrid(current.getX(), current.getY()-1))
				v.add(new Vector2(current.getX(), current.getY()-1));
			if(onGrid(current.getX()-1, current.getY()))
				v.add(new Vector2(current.getX()-1, current.getY()));
			if(onGrid(current.getX(), current.getY()+1))
				v.add(new Vector2(current.getX(), current.getY()+1));
			if(onGrid(current.getX()+1, current.getY()))
				v.add(new Vector2(current.getX()+1, current.getY()));
			
			Vector2[] neighbors = new Vector2[v.size()];
			for(int i=0; i<v.size(); i++)
				neighbors[i] = v.get(i);
			
			return neighbors;
		}
		
		private boolean onGrid(int x, int y) {
			if(x<0||y<0)
				return false;
			// Height is read from column 0, so the grid is taken as rectangular.
			if(x>=worldView.length||y>=worldView[0].length)
				return false;
			
			return true;
		}
		
		private Vector2 getLowestFNode(HashSet<Vector2> candidates) {
			Iterator<Vector2> it = candidates.iterator();
			Vector2 result = null;
			Vector2 next;
			while(it.hasNext()) {
				next = it.next();
				// Keeps the first candidate whatever its tile, then switches only to a strictly
				// lower fScore on a passable tile; with scores 7, 5, 5 the first 5 met wins.
				if(result == null || (fScore.get(result) > fScore.get(next) && filter.test(getTile(next))))
					result = next;
			}
			
			return result;
		}
		
		private Integer distBetween(Vector2 from, Vector2 to) {
			//gets the manhattan distance
			int dX=Math.abs(to.getX()-from.getX()), dY=Math.abs(to.getY()-from.getY());
			return dX+dY;
		}
		
		private Integer heuristicCostEstimate(Vector2 from, Vector2 to) {
			int dX=Math.abs(to.getX()-from.getX()), dY=Math.abs(to.getY()-from.getY());
			// Doubled Manhattan distance, e.g. from (0,0) to (2,3) gives 10.
			return (dX+dY)*2;
		}
		
		
		/**
		 * push inserts at the front, so walking back from goal leaves the list ordered start
		 * first; the start has no predecessor, which ends the loop.
		 */
		private LinkedList<Vector2> reconstructPath(HashMap<Vector2, Vector2> predecessors, Vector2 current) {
			LinkedList<Vector2> totalPath =  new LinkedList<>();
			totalPath.push(current);
			while(predecessors.containsKey(current)) {
				current = predecessors.get(current);
				totalPath.push(current);
			}
			
			return totalPath;
		}
		
		public LinkedList<Vector2> getPath() {
			return this.path;
		}
		
		public void printPath() {
			if(path == null)
				return;
			
			System.out.println("A* from "+start+" to "+goal+":");
			for(Vector2 v : path)
				System.out.print(v.getX()+" "+v.getY()+", ");
			System.out.println();
		}
		
		public Tile getTile(Vector2 vector) {
			// Indexed column first; an off-grid vector throws ArrayIndexOutOfBoundsException.
			return worldView[vector.getX()][vector.getY()];
		}
	}
}
