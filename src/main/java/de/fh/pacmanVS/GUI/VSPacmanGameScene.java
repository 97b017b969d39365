/*
 * Scene for the versus Pacman game, built on the grid-based game scene. init builds every
 * team-coloured image once and stores it under a derived name: borderless "_bot" and bordered
 * variants for each direction, wall sub-images and editor tool icons. render looks those names up
 * per tile and entity and writes the remaining turn count. showDeathAnimation pauses the game for
 * the length of an explosion and a screen shake. The remaining overrides supply the game instance,
 * the config and statistic views, the tile palette and the level file extension.
 */
package de.fh.pacmanVS.GUI;

import de.fh.dataManagement.ImageHandler;
import de.fh.dataManagement.ImageHandlerPreprocessor;
import de.fh.game.IGameStatistic;
import de.fh.game.gridBased.ITileType;
import de.fh.game.gridBased.Tile;
import de.fh.game.gridBased.gui.GridBasedGameScene;
import de.fh.networking.Server;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanGame;
import de.fh.pacmanVS.VSPacmanGameConfig;
import de.fh.pacmanVS.VSPacmanStatistic;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanTileType;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javafx.animation.Transition;
import javafx.animation.TranslateTransition;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.util.Duration;

public class VSPacmanGameScene extends GridBasedGameScene {

    public VSPacmanGameScene(Stage primaryStage) {
        super(primaryStage, "Pacman VS");
        togglePlacePlayersInEditor();
    }

    @Override
    protected void init() {
        //image names
        String pmBlue = "pacman_blue";
        String pmRed  = "pacman_red";
        String gBlue  = "ghost_blue";
        String gRed   = "ghost_red";
        
        //Create colored pacman images
        ImageHandlerPreprocessor.storeImage("pacman_template");
        Image pacmanTemplate = ImageHandlerPreprocessor.retrieveImage("pacman_template");
        // Tints the shared template with a translucent team colour, so the blue and red images
        // differ only in colour.
        ImageHandlerPreprocessor.storeImageOrDefault(pmBlue, ImageHandler.colorTransparency(pacmanTemplate, Color.valueOf("#0a2486A0")));
        ImageHandlerPreprocessor.storeImageOrDefault(pmRed, ImageHandler.colorTransparency(pacmanTemplate, Color.valueOf("#ff0701B0")));

        //Create colored ghost images
        ImageHandlerPreprocessor.storeImage("ghost_template");
        Image ghostTemplate = ImageHandlerPreprocessor.retrieveImage("ghost_template");
        ImageHandlerPreprocessor.storeImageOrDefault(gBlue, ImageHandler.colorTransparency(ghostTemplate, Color.valueOf("#0a2486A0")));
        ImageHandlerPreprocessor.storeImageOrDefault(gRed, ImageHandler.colorTransparency(ghostTemplate, Color.valueOf("#ff0701B0")));
        
        //Store the borderless entity images as bot images
        Image pacmanBlueBot = ImageHandlerPreprocessor.retrieveImage(pmBlue);
        storeImagesForEachDirection(pmBlue+"_bot", pacmanBlueBot);
        Image pacmanRedBot  = ImageHandlerPreprocessor.retrieveImage(pmRed);
        storeImagesForEachDirection(pmRed+"_bot", pacmanRedBot);
        Image ghostBlueBot  = ImageHandlerPreprocessor.retrieveImage(gBlue);
        storeImagesForEachDirection(gBlue+"_bot", ghostBlueBot);
        Image ghostRedBot   = ImageHandlerPreprocessor.retrieveImage(gRed);
        storeImagesForEachDirection(gRed+"_bot", ghostRedBot);

        //Add borders to entity pics
        Image ghostBorder = ImageHandlerPreprocessor.loadImage("ghost_border");
        Image pacmanBorder= ImageHandlerPreprocessor.loadImage("pacman_border");

        // Bordered images take the plain names, e.g. "pacman_blue_NORTH", which keeps them
        // separate from the "_bot" set.
        Image pacmanBlue = ImageHandler.mergeImagesWithTransparency(pacmanBlueBot, pacmanBorder);
        storeImagesForEachDirection(pmBlue, pacmanBlue);
        Image pacmanRed = ImageHandler.mergeImagesWithTransparency(pacmanRedBot, pacmanBorder);
        storeImagesForEachDirection(pmRed, pacmanRed);
        Image ghostBlue = ImageHandler.mergeImagesWithTransparency(ghostBlueBot, ghostBorder);
        storeImagesForEachDirection(gBlue, ghostBlue);
        Image ghostRed = ImageHandler.mergeImagesWithTransparency(ghostRedBot, ghostBorder);
        storeImagesForEachDirection(gRed, ghostRed);
        
        //Create empty image block
        ImageHandlerPreprocessor.storeImage("empty", ImageHandler.createImage(Color.BLACK, 16, 16));
        
        //Create pacman wall border imgs
        ImageHandlerPreprocessor.storeSubImages("pacman_wall_blue", 16, 16, 4, 3);
        ImageHandlerPreprocessor.storeSubImages("pacman_wall_red", 16, 16, 4, 3);
        
        // Overlays the first piece that createSubImages cuts from the borderless blue ghost onto
        // the borderless red ghost, then stores the result with its transparency removed.
        ImageHandlerPreprocessor.storeImage("ghostVS", 
                ImageHandler.removeTransparency(
                        ImageHandler.mergeImages(ghostRedBot, 
                                ImageHandler.createSubImages(ghostBlueBot, 2, 1)[0])));
        
        ImageHandlerPreprocessor.storeImage("cherry");
        //Create icons for the tool types
        //Empty
        ImageHandlerPreprocessor.storeImage(VSPToolType.EMPTY.getIconImageName());
        //Dot
        ImageHandlerPreprocessor.storeImage(VSPToolType.DOT.getIconImageName());
        //Wall
        WritableImage img = new WritableImage(32, 32);
        ImageHandlerPreprocessor.storeImage(VSPToolType.WALL.getIconImageName(), 
                ImageHandler.mergeImages(
                        ImageHandler.mergeImages(
                                ImageHandler.mergeImages(
                                        ImageHandler.mergeImages(img, ImageHandlerPreprocessor.retrieveImage("pacman_wall_blue0")), 
                                        ImageHandlerPreprocessor.retrieveImage("pacman_wall_blue4"),
                                        0,16),
                                ImageHandlerPreprocessor.retrieveImage("pacman_wall_red1"),16, 0),
                        ImageHandlerPreprocessor.retrieveImage("pacman_wall_red5"), 16, 16));
        
        // These colours are read by render for the canvas background and for empty tiles.
        backgroundColor    = Color.GREY;
        emptyTileColor     = Color.BLACK;
        mouseBoxColor      = Color.WHITE;
    }

    /**
     * Takes an image and saves it for every direction, NORTH, SOUTH, EAST and WEST
     */
    private void storeImagesForEachDirection(String name, Image img) {
        // The source image is stored unchanged as EAST, so a left turn yields NORTH, a right turn
        // SOUTH and a horizontal flip WEST. renderEntity builds keys as name + "_" + direction, so
        // these suffixes must match the direction names.
        ImageHandlerPreprocessor.storeImage(name + "_NORTH", ImageHandler.turnLeft(img));
        ImageHandlerPreprocessor.storeImage(name + "_SOUTH", ImageHandler.turnRight(img));
        ImageHandlerPreprocessor.storeImage(name + "_WEST", ImageHandler.invertHorizontally(img));
        ImageHandlerPreprocessor.storeImage(name + "_EAST", img);
    }

    @Override
    protected VSPacmanGame createGame() {
        return new VSPacmanGame();
    }

    @Override
    protected void showConfigView() {
        new VSPacmanGameConfigView(
                primaryStage,
                Server.getInstance().getConfig(), 
                (VSPacmanGameConfig) game.getConfig()
            )
            .showView();        
    }

    @Override
    protected ITileType[] getTileTypes() {
        // Editor palette. Note that getEmptyTileType returns VSPacmanTileType.EMPTY, not the
        // VSPToolType.EMPTY listed here.
        List<VSPToolType> types = new LinkedList<>();
        types.add(VSPToolType.EMPTY);
        types.add(VSPToolType.WALL);
        types.add(VSPToolType.DOT);
        types.add(VSPToolType.BOT_R);
        return types.toArray(new ITileType[types.size()]);
    } 
    
    @Override
    protected ITileType getEmptyTileType() {
        return VSPacmanTileType.EMPTY;
    }

    @Override
    protected List<String> getLevelExtensions() {
        // Level files for this game use the "pmvsl" extension.
        return Arrays.asList("pmvsl");
    }

    @Override
    protected void showStatisticView(IGameStatistic statistic) {
        VSPacmanStatisticView.create(primaryStage, (VSPacmanStatistic) statistic).showView();
    }

    @Override
    protected void render() {
        // Clears the whole canvas first, so anything drawn in the previous frame, including
        // explosion frames, is painted over.
        gc.setFill(backgroundColor);
        gc.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        
        Tile[][] tiles = game.getLevel().getTiles();
        for(int x=0; x<tiles.length; x++) {
            // Uses the height of column 0 for every column, so the level grid must be rectangular
            // and non-empty.
            for(int y=0; y<tiles[0].length; y++) {
                // Comparison is by identity against the empty type. An empty tile with no entity
                // is drawn as a plain 32x32 square in the empty colour.
                if(tiles[x][y].getType() == getEmptyTileType() && tiles[x][y].getEntity() == null) {
                    gc.setFill(emptyTileColor);
                    gc.fillRect(gameXToLocalX(x), gameYToLocalY(y), 32.0, 32.0);
                } else if(tiles[x][y].getEntity() != null) {
                    if(tiles[x][y].getType() == getEmptyTileType()) {
                        gc.setFill(emptyTileColor);
                        gc.fillRect(gameXToLocalX(x), gameYToLocalY(y), 32.0, 32.0);
                    } else {
                        
                        gc.drawImage(ImageHandlerPreprocessor.retrieveImage(tiles[x][y].getType().getTileImageName()), gameXToLocalX(x), gameYToLocalY(y));
                    }
                    renderEntity((VSPacman)tiles[x][y].getEntity(), gameXToLocalX(x), gameYToLocalY(y));
                } else {
                    // A non-empty tile with no entity uses the tile's own image name, not its
                    // type's tile image name.
                    gc.drawImage(ImageHandlerPreprocessor.retrieveImage(tiles[x][y].getImageName()), gameXToLocalX(x), gameYToLocalY(y));
                }
            }
        }
        // Example: a limit of 200 turns at turn 150 shows 50.
        int remainingTurns = ((VSPacmanGameConfig) game.getConfig()).getMaxTurns() - ((VSPacmanGame) game).getTurn();
        gc.setFill(Color.WHITE);
        // Integer division picks the middle column, e.g. width 21 gives column 10. The text sits
        // 20 px from the top.
        gc.fillText("Verbleibende Züge: "+remainingTurns, gameXToLocalX(game.getLevel().getWidth()/2), 20);
    }

    private void renderEntity(VSPacman entity, double x, double y) {
        String customImageName;
        // The assignment inside the condition caches the custom name. The four direction images
        // are built on first use, with "_SOUTH" serving as the marker that they already exist.
        if(ImageHandler.discoveredImage((customImageName = entity.getCustomImageName()))) {
            //store customImage images if not present
            if(!ImageHandler.hasImage(customImageName+"_SOUTH"))
                storeImagesForEachDirection(customImageName, ImageHandlerPreprocessor.loadImage(customImageName));
            gc.drawImage(ImageHandlerPreprocessor.retrieveImage(customImageName+"_"+entity.getDir()), x, y);
        } else {
            gc.drawImage(ImageHandlerPreprocessor.retrieveImage(entity.getImageName()), x, y);
        }
    }

    public void showDeathAnimation(int x, int y, Team team) {
        // The tile is where the pacman was caught; it may be empty or hold the catcher now. Any
        // team other than BLUE gets the red explosion.
        String imageName = team == Team.BLUE ? "explosion_blue" : "explosion_red"; 
        // Splits the sheet into four 96x96 frames.
        Image[] images = ImageHandlerPreprocessor.loadSubImages(imageName, 96, 96, 2, 2);
        
        Transition animation = new Transition() {
            
            private double targetX, targetY;
            private int index;
            private double intervalEnd;
            
            {
                // Centres the 96-pixel frame on the 32-pixel tile: the offset is 16 - 48 = -32, so
                // the explosion spills 32 px past the tile on each side.
                targetX   = gameXToLocalX(x)-images[0].getWidth()/2+16;
                targetY   = gameYToLocalY(y)-images[0].getHeight()/2+16;
                // Each of the four frames gets a quarter of the 700 ms. interpolate draws the
                // current frame and moves to the next once frac passes 0.25, 0.5 and then 0.75.
                intervalEnd = 1.0/images.length;
                setCycleDuration(Duration.millis(700));
            }
            
            @Override
            protected void interpolate(double frac) {
                
                gc.drawImage(images[index], targetX, targetY);
                
                if(frac >= intervalEnd) {
                    index++;
                    intervalEnd += 1.0/images.length;
                }
            }        
        };
        
        // The game resumes only when the explosion ends, matching the pause() issued just before
        // playback.
        animation.setOnFinished(ae -> game.unpause());
        
        // Five 140 ms legs (700 / 5) shake the root pane sideways by 15 px in a random direction,
        // lasting the same 700 ms as the explosion.
        int cycles = 5;
        TranslateTransition tt = new TranslateTransition(Duration.millis(700 / cycles), rootBP);
        tt.setFromX(0f);
        Random rnd = new Random();
        tt.setToX(rnd.nextInt(2)==0 ? 15f : -15f);
        tt.setCycleCount(cycles);
        tt.setAutoReverse(true);
        // With auto-reverse and an odd cycle count, the last leg ends at the ±15 px position, so
        // the offset is reset to 0 here.
        tt.setOnFinished(ae -> rootBP.setTranslateX(0f));
        
        game.pause();
        animation.play();
        tt.play();
    }

}
