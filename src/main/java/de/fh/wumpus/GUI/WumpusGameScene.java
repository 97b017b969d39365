/*
 * Game scene for Hunt the Wumpus. init loads every image once and caches it under a name,
 * including four turned copies for the hunter, the wumpus, the hunter-controlled variant and the
 * arrow, with names ending in a direction. render redraws the whole canvas on each call. For each
 * cell it picks a plain fill, an entity image (prefixed with hunter_ when a hunter bot owns that
 * entity) or the tile's own image. showShootAnimation walks from the shooter to the first wall or
 * wumpus to size an arrow flight, and pauses the game until that flight ends.
 */
package de.fh.wumpus.GUI;

import de.fh.dataManagement.ImageHandler;
import de.fh.dataManagement.ImageHandlerPreprocessor;
import de.fh.game.IGameStatistic;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.ITileType;
import de.fh.game.gridBased.Tile;
import de.fh.game.gridBased.gui.GridBasedGameScene;
import de.fh.networking.Server;
import de.fh.wumpus.Wumpus;
import de.fh.wumpus.WumpusGame;
import de.fh.wumpus.WumpusGameConfig;
import de.fh.wumpus.WumpusStatistic;
import de.fh.wumpus.bots.Bot_WumpusHunter;
import de.fh.wumpus.bots.Bot_WumpusPassive;
import de.fh.wumpus.bots.Bot_WumpusRandom;
import de.fh.wumpus.enums.WumpusTileType;

import java.util.Arrays;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.Transition;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.util.Duration;

public class WumpusGameScene extends GridBasedGameScene {
	
	// initialization

	public WumpusGameScene(Stage primaryStage) {
		super(primaryStage, "Hunt the Wumpus");
	}

	@Override
	protected void init() {

		// === LOAD IMAGES ===

		// buttons
		ImageHandlerPreprocessor.storeImage("eraser");
		
		ImageHandlerPreprocessor.storeImage("buttonHunter");
		ImageHandlerPreprocessor.storeImage("buttonWumpus");
		
		// entities
		ImageHandlerPreprocessor.storeImage("pit");
		ImageHandlerPreprocessor.storeImage("gold");
		ImageHandlerPreprocessor.storeImage("wall");

		ImageHandlerPreprocessor.storeImage("wumpus_passive");
		ImageHandlerPreprocessor.storeImage("wumpus_random");
		ImageHandlerPreprocessor.storeImage("wumpus_hunter");

		ImageHandlerPreprocessor.storeImage("wumpus", ImageHandlerPreprocessor.loadImage("buttonWumpus"));

		Image hunter = ImageHandlerPreprocessor.loadImage("hunter");
		// The base image faces east: north is a left turn, south a right turn and west a
		// horizontal mirror. Keys end in the direction constant's name, so lookups such as
		// "arrow_" + dir in showShootAnimation match.
		ImageHandlerPreprocessor.storeImage("hunter_NORTH", ImageHandler.turnLeft(hunter));
		ImageHandlerPreprocessor.storeImage("hunter_SOUTH", ImageHandler.turnRight(hunter));
		ImageHandlerPreprocessor.storeImage("hunter_WEST", ImageHandler.invertHorizontally(hunter));
		ImageHandlerPreprocessor.storeImage("hunter_EAST", hunter);

		Image wumpus = ImageHandlerPreprocessor.loadImage("wumpus");
		ImageHandlerPreprocessor.storeImage("wumpus_NORTH", ImageHandler.turnLeft(wumpus));
		ImageHandlerPreprocessor.storeImage("wumpus_SOUTH", ImageHandler.turnRight(wumpus));
		ImageHandlerPreprocessor.storeImage("wumpus_WEST", ImageHandler.invertHorizontally(wumpus));
		ImageHandlerPreprocessor.storeImage("wumpus_EAST", wumpus);

		Image wumpusHunter = ImageHandlerPreprocessor.loadImage("wumpusHunter");
		// These keys are what render builds for hunter-bot entities: "hunter_" plus the entity's
		// image name.
		ImageHandlerPreprocessor.storeImage("hunter_wumpus_NORTH", ImageHandler.turnLeft(wumpusHunter));
		ImageHandlerPreprocessor.storeImage("hunter_wumpus_SOUTH", ImageHandler.turnRight(wumpusHunter));
		ImageHandlerPreprocessor.storeImage("hunter_wumpus_WEST", ImageHandler.invertHorizontally(wumpusHunter));
		ImageHandlerPreprocessor.storeImage("hunter_wumpus_EAST", wumpusHunter);

		// animations
		Image arrow = ImageHandlerPreprocessor.loadImage("arrow");
		ImageHandlerPreprocessor.storeImage("arrow_NORTH", ImageHandler.turnLeft(arrow));
		ImageHandlerPreprocessor.storeImage("arrow_SOUTH", ImageHandler.turnRight(arrow));
		ImageHandlerPreprocessor.storeImage("arrow_WEST", ImageHandler.invertHorizontally(arrow));
		ImageHandlerPreprocessor.storeImage("arrow_EAST", arrow);

		// === OTHER STUFF ===
		backgroundColor = Color.BLACK;
		emptyTileColor = Color.WHITE;
		mouseBoxColor = Color.BLACK;
	}

	@Override
	protected WumpusGame createGame() {
		return new WumpusGame();
	}

	@Override
	protected void showConfigView() {
		// The cast relies on game being the WumpusGame returned by createGame.
		new WumpusGameConfigView(primaryStage, Server.getInstance().getConfig(), (WumpusGameConfig) game.getConfig())
				.showView();
	}

	@Override
	protected ITileType[] getTileTypes() {
		return WumpusTileType.values();
	}

	@Override
	protected ITileType getEmptyTileType() {
		return WumpusTileType.EMPTY;
	}

	@Override
	protected List<String> getLevelExtensions() {
		return Arrays.asList("wl");
	}

	// methods

	@Override
	protected void showStatisticView(IGameStatistic statistic) {
		WumpusStatisticView.create(primaryStage, (WumpusStatistic) statistic).showView();
	}

	@Override
	protected void render() {

		// clear screen
		gc.setFill(backgroundColor);
		gc.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

		// render level
		Tile[][] tiles = game.getLevel().getTiles();
		// Tiles are indexed [x][y], and the column height is taken from tiles[0], so every column
		// is treated as equally tall.
		for (int x = 0; x < tiles.length; x++)
			for (int y = 0; y < tiles[0].length; y++) {

				// Only an empty tile with no entity gets a plain 32x32 fill; every other cell
				// draws exactly one image.
				if (tiles[x][y].getType() == getEmptyTileType() && tiles[x][y].getEntity() == null) {
					gc.setFill(emptyTileColor);
					gc.fillRect(gameXToLocalX(x), gameYToLocalY(y), 32, 32);
				} else {
					Tile tile = tiles[x][y];
					String imageName = "";

					// An entity's image replaces the tile's image, so the tile underneath is not
					// drawn.
					if (tile.getEntity() != null) {
						GridEntity entity = tile.getEntity();

						// retrieve entities with bots
						for (int i = 0; i < game.getLevel().getBots().size(); i++) {
							IBot bot = game.getLevel().getBots().get(i);

							if (bot.getEntity() == entity) {

								if (bot instanceof Bot_WumpusHunter)
									imageName = "hunter_" + entity.getImageName();

								else if (bot instanceof Bot_WumpusRandom)
									imageName = entity.getImageName();

								else if (bot instanceof Bot_WumpusPassive)
									imageName = entity.getImageName();

								// Stops at the first bot that owns the entity.
								break;
							}
						}

						// retrieve entities without bots
						if (imageName.isEmpty())
							imageName = entity.getImageName();
					} else
						imageName = tile.getImageName();

					// draw image
					gc.drawImage(ImageHandlerPreprocessor.retrieveImage(imageName), gameXToLocalX(x), gameYToLocalY(y));
				}
			}
	}

	/**
	 * The flight path is measured first, one cell at a time, until it reaches a wall tile or a
	 * tile holding a Wumpus; dis counts the cells visited, including that last one. For example,
	 * shooting east from x=2 with a wall at x=5 and no wumpus checks cells 3, 4 and 5, giving
	 * dis=3.
	 */
	public void showShootAnimation(int x, int y, GridEntity.Direction dir) {

		Image image = ImageHandlerPreprocessor.retrieveImage("arrow_" + dir);
		// Unit steps: EAST is (+1,0), WEST (-1,0), SOUTH (0,+1) and NORTH (0,-1), so y grows
		// downward.
		int xOffset = dir == GridEntity.Direction.EAST ? 1 : dir == GridEntity.Direction.WEST ? -1 : 0;
		int yOffset = dir == GridEntity.Direction.SOUTH ? 1 : dir == GridEntity.Direction.NORTH ? -1 : 0;

		// determine hit
		GridBasedLevel level = game.getLevel();
		boolean hitWumpus = false;

		int dis = 1;
		int targetX = x + xOffset;
		int targetY = y + yOffset;
		Tile tile = level.getTileAt(targetX, targetY);

		// The loop ends only at a wall or a wumpus, so one of them must lie in the line of fire.
		while (tile.getType() != WumpusTileType.WALL) {
			// hit wumpus
			for (GridEntity entity : level.getEntities())
				if (entity instanceof Wumpus && level.getTileAt(entity.getX(), entity.getY()) == tile) {
					hitWumpus = true;
					break;
				}

			// hit
			if (hitWumpus)
				break;

			targetX += xOffset;
			targetY += yOffset;
			tile = level.getTileAt(targetX, targetY);
			dis++;
		}

		// animation
		final int dis2 = dis;

		Animation animation = new Transition() {

			private int targetX = x + xOffset;
			private int targetY = y + yOffset;
			private double intervalEnd;
			private int travelledDis;

			{
				// Each cell takes 200 ms, so dis2=3 gives 600 ms. intervalEnd is the fraction at
				// which the arrow moves on (1/3, then 2/3, then 1).
				setCycleDuration(Duration.millis(dis2 * 200));
				intervalEnd = 1d / dis2;
			}

			@Override
			protected void interpolate(double frac) {
				gc.drawImage(image, gameXToLocalX(targetX), gameYToLocalY(targetY));

				// The arrow advances at most one cell per frame, once frac passes the current
				// boundary. travelledDis limits the moves to dis2.
				if (frac >= intervalEnd && travelledDis < dis2) {
					targetX += xOffset;
					targetY += yOffset;

					travelledDis++;
					intervalEnd += 1d / dis2;
				}
			}
		};
		// The game is paused before play and resumed only in the finished handler, so game turns
		// wait for the whole flight.
		animation.setOnFinished(ae -> {
			game.unpause();
		});

		game.pause();
		animation.play();
	}
}
