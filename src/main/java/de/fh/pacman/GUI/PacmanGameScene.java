/*
 * Sets up the Pacman editor and game scene on top of GridBasedGameScene. On init it registers
 * every image the scene needs with ImageHandlerPreprocessor, under the names that the tool and
 * tile types report. It also sets the scene's colours. The remaining overrides supply the game
 * instance, the tile palette, the empty tile and the level file extensions. They also open the
 * Pacman-specific config and statistic dialogs. The casts in those dialog hooks assume the game's
 * config and statistic objects are the Pacman subclasses.
 */
package de.fh.pacman.GUI;

import de.fh.dataManagement.ImageHandler;
import de.fh.dataManagement.ImageHandlerPreprocessor;
import de.fh.game.IGameStatistic;
import de.fh.game.gridBased.ITileType;
import de.fh.game.gridBased.gui.GridBasedGameScene;
import de.fh.networking.Server;
import de.fh.pacman.PacmanGame;
import de.fh.pacman.PacmanGameConfig;
import de.fh.pacman.PacmanStatistic;
import de.fh.pacman.enums.PToolType;
import de.fh.pacman.enums.PacmanTileType;

import java.util.Arrays;
import java.util.List;

import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

/**
 * The main game scene of pacman
 * 
 */

public class PacmanGameScene extends GridBasedGameScene {
	
	public PacmanGameScene(Stage primaryStage) {
		super(primaryStage, "Pacman");
	}

	@Override
	protected void init() {	
		// ghost template, tinted with a fixed color for each ghost type
		Image ghostTemplate = ImageHandlerPreprocessor.loadImage("ghost_template");
		
		// The order matters: the "pacman" image fetched further down must already be in the store
		// by the time the direction variants are built.
		ImageHandlerPreprocessor.storeImage(PToolType.EMPTY.getIconImageName());
		ImageHandlerPreprocessor.storeImageOrDefault(PToolType.PACMAN.getIconImageName(), 
				ImageHandler.addColorToTransparency(ImageHandlerPreprocessor.loadImage("pacman_template"), Color.valueOf("#f6fc00")));
		ImageHandlerPreprocessor.storeImageOrDefault(PToolType.GHOST_EAGER.getIconImageName(), 
				ImageHandler.addColorToTransparency(ghostTemplate, Color.valueOf("#7cd3d3")));
		ImageHandlerPreprocessor.storeImageOrDefault(PToolType.GHOST_RANDOM.getIconImageName(), 
				ImageHandler.addColorToTransparency(ghostTemplate, Color.valueOf("#ffa000")));
		ImageHandlerPreprocessor.storeImageOrDefault(PToolType.GHOST_HUNTER.getIconImageName(), 
				ImageHandler.addColorToTransparency(ghostTemplate, Color.valueOf("#da1100")));
		ImageHandlerPreprocessor.storeImageOrDefault(PToolType.GHOST_PASSIVE.getIconImageName(), 
				ImageHandler.addColorToTransparency(ghostTemplate, Color.valueOf("#f48cb6")));
		ImageHandlerPreprocessor.storeImage(PToolType.DOT.getIconImageName());
		// Wall tiles on the map are drawn with this image; "buttonWall" below is only the tool icon.
		ImageHandlerPreprocessor.storeImage(PacmanTileType.WALL.getTileImageName());
		ImageHandlerPreprocessor.storeImage("cherry");		
		ImageHandlerPreprocessor.storeImage("empty", ImageHandler.createImage(Color.BLACK, 16, 16));
		
		// Cuts the wall sheet into 16x16 pieces. The indices retrieved below refer to the pieces
		// produced here.
		ImageHandlerPreprocessor.storeSubImages("pacman_wall", 16, 16, 4, 3);
		// A 32x32 blank canvas for the wall tool icon. The nested merges run innermost first,
		// placing the four 16x16 pieces at offsets (0,0), (0,16), (16,0) and (16,16) to fill its
		// four quadrants.
		WritableImage img = new WritableImage(32, 32);
		ImageHandlerPreprocessor.storeImage(PToolType.WALL.getIconImageName(),
				ImageHandler.mergeImages(
				ImageHandler.mergeImages(
				ImageHandler.mergeImages(
				ImageHandler.mergeImages(
				img, ImageHandlerPreprocessor.retrieveImage("pacman_wall0")), 
				ImageHandlerPreprocessor.retrieveImage("pacman_wall4"), 0, 16), 
				ImageHandlerPreprocessor.retrieveImage("pacman_wall1"), 16, 0),
				ImageHandlerPreprocessor.retrieveImage("pacman_wall5"), 16, 16));

		// The stored image is taken as facing east. It is stored unchanged as EAST, turned left
		// for NORTH, turned right for SOUTH, and mirrored for WEST.
		Image pacman = ImageHandlerPreprocessor.retrieveImage("pacman");
		ImageHandlerPreprocessor.storeImage("pacman_NORTH", ImageHandler.turnLeft(pacman));
		ImageHandlerPreprocessor.storeImage("pacman_SOUTH", ImageHandler.turnRight(pacman));
		ImageHandlerPreprocessor.storeImage("pacman_WEST", ImageHandler.invertHorizontally(pacman));
		ImageHandlerPreprocessor.storeImage("pacman_EAST", pacman);
		
		// These fields are set last, after every image is registered.
		this.backgroundColor = Color.GREY;
		this.emptyTileColor = Color.BLACK;
		this.mouseBoxColor = Color.WHITE;		
	}

	@Override
	protected PacmanGame createGame() {
		return new PacmanGame();
	}
	
	@Override
	protected void showConfigView() {
		// The cast throws ClassCastException if the game's config is not a PacmanGameConfig.
		new PacmanGameConfigView(primaryStage, Server.getInstance().getConfig(), (PacmanGameConfig)game.getConfig()).showView();
	}
	
	@Override
	protected ITileType[] getTileTypes() {
		// The editor palette is built from the tool enum, while the empty tile below comes from
		// PacmanTileType.
		return PToolType.values();
	}
	
	@Override
	protected ITileType getEmptyTileType() {
		return PacmanTileType.EMPTY;
	}
	
	@Override
	protected List<String> getLevelExtensions() {
		// Level files with either of these two extensions are accepted.
		return Arrays.asList("pml", "pl");
	}

	@Override
	protected void showStatisticView(IGameStatistic statistic) {
		// The cast assumes the statistic produced by PacmanGame is a PacmanStatistic.
		PacmanStatisticView.create(primaryStage, (PacmanStatistic)statistic).showView();
	}
}
