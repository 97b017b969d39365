/*
 * Abstract JavaFX scene that builds a window with a menu bar, a subclass-supplied main pane and
 * status bar, and a game created by the subclass. It wires menu items and toolbar buttons to level
 * loading, saving and restoring, and to starting, pausing, restarting and quitting the game. The
 * scene registers itself as the game's event listener and enables or disables its controls as game
 * events arrive. Subclasses fill in the abstract hooks, which the constructor calls in a fixed
 * order: init, then createGame, then createCustomMenus, createMainPane and createStatusBar, then
 * setupInput.
 */
package de.fh.game.GUI;

import de.fh.Constants;
import de.fh.dataManagement.ImageHandler;
import de.fh.game.Game;
import de.fh.game.IGameStatistic;
import de.fh.game.event.GameEvent;
import de.fh.game.event.GameEventListener;
import de.fh.networking.Server;
import de.fh.util.Util;

import java.io.File;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

public abstract class GameScene<G extends Game<?>> extends Scene implements GameEventListener {
    protected final G game;

    protected final Stage primaryStage;
    /**
     * The cast holds because the constructor passes a new BorderPane to super, and field
     * initializers run only after super returns.
     */
    protected final BorderPane rootBP = (BorderPane) getRoot();

    //Menu
    private Button toggleGameStart, toggleGamePause, restartGame;
    /**
     * Assigned in createMenuBar; handle writes to them, so they must exist before the first game
     * event.
     */
    private MenuItem toggleGamePauseMI, restartGameMI, startMultipleRunsMI;

    /**
     * Game is created before the menu bar is built because several menu items bind their disabled
     * state to the game's running property. These abstract methods run from the superclass
     * constructor, so subclass field initializers have not run yet when they are called.
     */
    public GameScene(Stage primaryStage, String title) {
        super(new BorderPane());

        this.primaryStage = primaryStage;
        this.primaryStage.setTitle(title);
        getStylesheets().add("file:server.css");

        ImageHandler.initialize();
        init();

        game = createGame();
        game.addListener(this);

        //root
        rootBP.setTop(createMenuBar());
        rootBP.setCenter(createMainPane());
        rootBP.setBottom(createStatusBar());

        // Any key press in the layout goes to GUIUtil, which is given both the key event and the
        // root pane.
        rootBP.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke, rootBP));

        // The client connector is started only after the game exists and the whole layout is in
        // place, and it is given the game.
        Server.getInstance().startClientConnector(game);

        setupInput();

        this.primaryStage.setScene(this);
        this.primaryStage.centerOnScreen();
        // Closing the window takes the same path as the Quit menu item.
        this.primaryStage.setOnCloseRequest(we -> quit());
    }

    protected abstract void init();

    @Override
    public void handle(GameEvent event) {
        // Events can arrive from non-FX threads; since JavaFX controls must be changed on the FX
        // thread, the event is re-posted there and handled again.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> handle(event));
            return;
        }

        switch (event.getGameEventType()) {
            case GAME_STARTABLE:
                // The button fields are only assigned in createGameControlToolBar, so a subclass
                // must have called it before events arrive.
                toggleGameStart.setDisable(false);
                startMultipleRunsMI.setDisable(false);
                break;
            case GAME_UNSTARTABLE:
                toggleGameStart.setDisable(true);
                startMultipleRunsMI.setDisable(true);
                break;
            case GAME_STARTED:
                startMultipleRunsMI.setDisable(true);
                restartGame.setDisable(true);
                restartGameMI.setDisable(true);
                toggleGamePause.setDisable(false);
                // While running, the start button acts as a stop button, because toggleGameStart
                // checks isRunning.
                toggleGameStart.setText("Stop game");
                toggleGamePause.setText("Pause game (P)");
                toggleGamePauseMI.setDisable(false);
                break;
            case GAME_OVER:
                restartGame.setDisable(false);
                restartGameMI.setDisable(false);
                toggleGamePause.setDisable(true);
                toggleGamePauseMI.setDisable(true);
                break;
            // Stopping resets the button labels and disables pause and restart, then asks the game
            // to check startability again.
            case GAME_STOPPED:
                restartGame.setDisable(true);
                restartGameMI.setDisable(true);
                toggleGamePause.setDisable(true);
                toggleGameStart.setText("Start game");
                toggleGamePause.setText("Pause game (P)");
                toggleGamePauseMI.setDisable(true);
                game.checkStartability();
                break;
            default:
                break;
        }
    }

    protected abstract G createGame();

    private MenuBar createMenuBar() {
        MenuItem newLevelMI = new MenuItem("Create new Level");
        newLevelMI.setOnAction(ae -> newLevel());
        newLevelMI.setAccelerator(KeyCombination.valueOf("Ctrl+N"));
        // The Data menu's level items are disabled for as long as the game's running property is
        // true.
        newLevelMI.disableProperty().bind(game.getRunningProperty());

        MenuItem loadLevelMI = new MenuItem("Load");
        loadLevelMI.setOnAction(ae -> loadLevel());
        loadLevelMI.setAccelerator(KeyCombination.valueOf("Ctrl+L"));
        loadLevelMI.disableProperty().bind(game.getRunningProperty());

        MenuItem saveLevelMI = new MenuItem("Save");
        saveLevelMI.setOnAction(ae -> saveLevel());
        saveLevelMI.setAccelerator(KeyCombination.valueOf("Ctrl+S"));
        saveLevelMI.disableProperty().bind(game.getRunningProperty());

        MenuItem saveLevelAsMI = new MenuItem("Save as...");
        saveLevelAsMI.setOnAction(ae -> saveLevelAs());
        saveLevelAsMI.disableProperty().bind(game.getRunningProperty());

        MenuItem quitMI = new MenuItem("Quit");
        quitMI.setOnAction(ae -> quit());
        quitMI.setAccelerator(KeyCombination.valueOf("Ctrl+Q"));

        Menu dataMenu = new Menu("Data");
        dataMenu.getItems().addAll(newLevelMI, new SeparatorMenuItem(), loadLevelMI, saveLevelMI, saveLevelAsMI, new SeparatorMenuItem(), quitMI);

        startMultipleRunsMI = new MenuItem("Start multiple Runs");
        // Stays disabled until a GAME_STARTABLE event enables it.
        startMultipleRunsMI.setDisable(true);
        startMultipleRunsMI.setOnAction(ae -> startMultipleRuns());

        toggleGamePauseMI = new MenuItem("Pause/Unpause Game");
        // Plain P and R keys act as accelerators for pause and restart.
        toggleGamePauseMI.setAccelerator(KeyCombination.valueOf("P"));
        toggleGamePauseMI.setOnAction(ae -> toggleGamePause());
        toggleGamePauseMI.setDisable(true);

        restartGameMI = new MenuItem("Restart Game");
        restartGameMI.setOnAction(ae -> restartGame());
        restartGameMI.setDisable(true);
        restartGameMI.setAccelerator(KeyCombination.valueOf("R"));

        Menu startMenu = new Menu("Start");
        startMenu.getItems().addAll(startMultipleRunsMI, new SeparatorMenuItem(), toggleGamePauseMI, restartGameMI);

        MenuItem germanMI = new MenuItem("Deutsch");
        germanMI.setOnAction(ae -> setLanguage("german"));
        MenuItem englishMI = new MenuItem("English");
        englishMI.setOnAction(ae -> setLanguage("english"));

        Menu languageMenu = new Menu("Change Language");
        languageMenu.getItems().addAll(germanMI, englishMI);

        MenuItem configMI = new MenuItem("Configuration");
        // The local player is updated and startability checked once the configuration view has
        // been shown.
        configMI.setOnAction(ae -> {
            showConfigView();
            // A changed local-agent setting takes effect at once.
            game.updateLocalPlayer();
            game.checkStartability();
        });
        MenuItem aboutMI = new MenuItem("About");
        aboutMI.setOnAction(ae -> MessageView.create(primaryStage, "About", "Version: 2.0.0\nCopyright 2019 Example Lab. All rights reserved.").showView());

        Menu serverMenu = new Menu("Server");
        // The whole Server menu, including Configuration and About, is disabled while the game
        // runs.
        serverMenu.disableProperty().bind(game.getRunningProperty());

        serverMenu.getItems().addAll(configMI, new SeparatorMenuItem());
        serverMenu.getItems().add(aboutMI);

        MenuBar mb = new MenuBar();
        mb.getMenus().addAll(dataMenu, startMenu);
        // Subclass menus are placed between the Start menu and the Server menu.
        mb.getMenus().addAll(createCustomMenus());
        mb.getMenus().addAll(serverMenu);

        return mb;
    }

    protected abstract List<Menu> createCustomMenus();

    protected abstract Pane createMainPane();

    protected abstract Node createStatusBar();

    /**
     * Creates the three buttons that handle updates, each starting disabled; pause and restart
     * share their actions with the matching menu items.
     */
    protected ToolBar createGameControlToolBar() {
        toggleGameStart = new Button("Start game");
        toggleGameStart.setOnAction(ae -> toggleGameStart());
        toggleGameStart.setDisable(true);

        toggleGamePause = new Button("Pause game (P)");
        toggleGamePause.setOnAction(ae -> toggleGamePause());
        toggleGamePause.setDisable(true);

        restartGame = new Button("Restart Game (R)");
        restartGame.setOnAction(ae -> restartGame());
        restartGame.setDisable(true);

        Button restoreMap = new Button("Restore Map");
        restoreMap.setOnAction(ae -> restoreMap());
        // Like the level menu items, restoring is only possible while the game is not running.
        restoreMap.disableProperty().bind(game.getRunningProperty());

        ToolBar controls = new ToolBar();
        controls.getItems().addAll(toggleGameStart, toggleGamePause, restartGame, restoreMap);
        return controls;
    }

    protected abstract void setupInput();

    protected abstract List<String> getLevelExtensions();

    protected abstract void newLevel();

    /**
     * One chooser filter is added per level extension. The extension is checked again after
     * selection, so with extensions [lvl] a chosen map.txt only prints an error and nothing is
     * loaded.
     */
    private void loadLevel() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setInitialDirectory(new File(Constants.LEVEL_PATH));
        for (String extension : getLevelExtensions()) {
            fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(extension, "*." + extension));
        }
        File selectedFile = fileChooser.showOpenDialog(primaryStage);
        if (selectedFile != null) {
            String fileExtension = Util.getFileExtension(selectedFile);
            if (!getLevelExtensions().stream().anyMatch(ext -> ext.equals(fileExtension))) {
                System.err.println("Invalid file extension");
                return;
            }
            loadLevel(selectedFile);
        }
    }

    /**
     * Loads through the level manager first, then lets the game react to the new level.
     */
    protected void loadLevel(File file) {
        game.getLevelManager().loadLevel(file);
        game.onLevelLoaded();
    }

    /**
     * The level's name is resolved against LEVEL_PATH by plain concatenation; if that file exists
     * it is overwritten, otherwise the user is asked for a location as with Save as.
     */
    private void saveLevel() {
        String filename = game.getLevel().getName();
        if (new File(Constants.LEVEL_PATH + filename).exists())
            game.getLevelManager().saveLevel(new File(Constants.LEVEL_PATH + filename));
        else saveLevelAs();
    }

    private void saveLevelAs() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setInitialDirectory(new File(Constants.LEVEL_PATH));
        for (String extension : getLevelExtensions()) {
            fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(extension, "*." + extension));
        }
        File selectedFile = fileChooser.showSaveDialog(primaryStage);
        if (selectedFile != null) {
            String fileExtension = Util.getFileExtension(selectedFile);
            // A name without an extension gets the first level extension appended, so maze becomes
            // maze.lvl when lvl is listed first; this needs a non-empty extension list.
            if (fileExtension.isEmpty())
                selectedFile = new File(selectedFile.getParentFile(), selectedFile.getName() + "." + getLevelExtensions().get(0));
            else if (!getLevelExtensions().stream().anyMatch(ext -> ext.equals(fileExtension))) {
                System.err.println("Invalid file extension");
                return;
            }
            saveLevel(selectedFile);
        }
    }

    protected void saveLevel(File file) {
        game.getLevelManager().saveLevel(file);
    }

    protected void restoreMap() {
        // Restores from the backup written at Start, then lets the game react through
        // onLevelRestored.
        game.getLevelManager().resetLevel(Game.BACKUP_FILE);
        game.onLevelRestored();
    }

    /**
     * The connector is stopped and open connections closed before the JavaFX platform exits.
     */
    protected void quit() {
        Server.getInstance().stopClientConnector();
        Server.getInstance().closeConnections();
        Platform.exit();
    }

    protected abstract void showStatisticView(IGameStatistic gs);

    protected abstract void showConfigView();

    private void setLanguage(String language) {
    }

    ///Game control
    private void toggleGameStart() {
        // Start and stop share one button; the game's running state decides which call is made.
        if (game.isRunning()) game.stop();
        else game.start();
    }

    /**
     * Only the pause button's label changes here; the menu item keeps its fixed text.
     */
    private void toggleGamePause() {
        if (game.isPaused()) {
            game.unpause();
            toggleGamePause.setText("Pause game (P)");
        } else {
            game.pause();
            toggleGamePause.setText("Unpause game (P)");
        }
    }

    private void restartGame() {
        game.restart();
    }

    /**
     * showView returns a statistic or null; the statistic view is shown only for a non-null
     * result.
     */
    private void startMultipleRuns() {
        MultipleRunsView mrv = new MultipleRunsView(primaryStage, game);
        IGameStatistic statistic = mrv.showView();
        if (statistic != null) showStatisticView(statistic);
    }
}
