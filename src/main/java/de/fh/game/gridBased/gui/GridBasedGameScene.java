/*
 * Provides the shared JavaFX editor and viewer for grid-based games: a canvas draws the level as
 * 32-pixel tiles separated by an optional gap, with a toolbar of tool modes and tile types above
 * it and a status bar and speed slider below. Mouse clicks and drag gestures on the canvas become
 * grid coordinates and are handed to the level as a tool rectangle, or as a player placement when
 * a player icon is dragged in from the side pane. A daemon thread keeps posting render() to the FX
 * thread, pausing while a drag frame is being drawn, so subclasses only supply the tile types and
 * the empty type and may draw more on top. The four coordinate converters are the single place
 * where pixels and grid cells are related, and every drawing and input path goes through them.
 */
package de.fh.game.gridBased.gui;

import de.fh.dataManagement.ImageHandlerPreprocessor;
import de.fh.game.GUI.GameScene;
import de.fh.game.Player;
import de.fh.game.gridBased.GridBasedGame;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.ITileType;
import de.fh.game.gridBased.Tile;
import de.fh.game.gridBased.TileTool;
import de.fh.game.gridBased.TileToolMode;
import de.fh.util.Util;
import de.fh.util.Vector2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventDispatcher;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.scene.transform.Scale;
import javafx.stage.PopupWindow;
import javafx.stage.Stage;
import javafx.util.Callback;

public abstract class GridBasedGameScene extends GameScene<GridBasedGame> {

	/**
	 * Gap in pixels added after every 32-pixel tile, switched between 0.0 and 1.0 by the View
	 * menu; the background shows through it as a grid border.
	 */
	private double tileSpacing;

	protected Color backgroundColor;
	protected Color emptyTileColor;
	protected Color mouseBoxColor;

	protected Canvas canvas;
	protected GraphicsContext gc;

	private ToolBar toolsTB;

	/**
	 * Set by the tile type buttons; it is always replaced with a new TileTool and never edited in
	 * place.
	 */
	private TileTool selectedTool;
	private TileToolMode toolMode;
	private ArrayList<ToggleButton> toolTypeButtons;

	private ComboBox<TileToolMode> toolModeCB;

	private PopupWindow entityContextMenu;

	/**
	 * True between drag detection and drop, and while it is set the render thread posts nothing,
	 * so the drag frame drawn in the drag-over handler is not painted over.
	 */
	private boolean dragNDrop;

	private PlayerManagementPane playerManagementPane;

	/**
	 * Grid coordinates under the cursor, bound to the status bar labels.
	 */
	private SimpleIntegerProperty mouseX;
	private SimpleIntegerProperty mouseY;
	private SimpleStringProperty hoveredEntity;

	/**
	 * Scale transform on the canvas; mouse positions arrive in the canvas's untransformed local
	 * coordinates, so the converters need no zoom factor.
	 */
	private Scale zoom;

	private Label levelNameL;

	private Thread renderThread;

	public GridBasedGameScene(final Stage primaryStage, final String title) {
		super(primaryStage, title);

		// Fills in default colors for any that are still null after the superclass constructor has
		// run.
		if (backgroundColor == null) {
			backgroundColor = Color.BLACK;
		}
		if (emptyTileColor == null) {
			emptyTileColor = Color.WHITE;
		}
		if (mouseBoxColor == null) {
			mouseBoxColor = Color.BLACK;
		}

		renderThread = new Thread(() -> {
			while (true) {
				try {
					// Polls at 100 ms when the game sleeps longer than 100 ms per step and at 10
					// ms otherwise; a sleep time of 500 gives 100 ms, and 50 gives 10 ms.
					Thread.sleep(this.game.getSleepTime() > 100 ? 100 : 10);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}
				if (!dragNDrop) {
					// Drawing on the canvas has to happen on the FX application thread, so this
					// thread only schedules the work.
					Platform.runLater(this::render);
				}
			}
		});
		// As a daemon, the endless loop does not keep the JVM running after the window closes.
		renderThread.setDaemon(true);
		renderThread.start();
	}

	@Override
	protected List<Menu> createCustomMenus() {
		final LinkedList<Menu> menus = new LinkedList<>();

		final MenuItem toggleGridBorderMI = new MenuItem("Toggle Grid Border");
		toggleGridBorderMI.setOnAction(ae -> {
			// The canvas size depends on the spacing, so it has to be resized right after the
			// toggle.
			tileSpacing = tileSpacing == 0.0 ? 1.0 : 0.0;
			adjustCanvas();
		});

		final MenuItem zoom100MI = new MenuItem("100 % Zoom");
		zoom100MI.setOnAction(ae -> {
			zoom.setX(1.0);
			zoom.setY(1.0);
		});
		final MenuItem zoom80MI = new MenuItem("80 % Zoom");
		zoom80MI.setOnAction(ae -> {
			zoom.setX(0.8);
			zoom.setY(0.8);
		});
		final MenuItem zoom50MI = new MenuItem("50 % Zoom");
		zoom50MI.setOnAction(ae -> {
			zoom.setX(0.5);
			zoom.setY(0.5);
		});

		final Menu viewMenu = new Menu("View");
		viewMenu.getItems().addAll(toggleGridBorderMI, new SeparatorMenuItem(),
				zoom100MI, zoom80MI, zoom50MI);
		menus.add(viewMenu);

		return menus;
	}

	@Override
	protected Pane createMainPane() {

		toolsTB = new ToolBar();
		// bind UI disabling to running state
		toolsTB.disableProperty().bind(game.getRunningProperty());

		// Bound to the running property, so neither mode nor tile type can be changed while the
		// game runs.
		toolsTB.getItems().addAll(createToolModeButtons());
		toolsTB.getItems().add(new Separator(Orientation.VERTICAL));
		toolsTB.getItems().addAll(createToolTypeButtons());

		canvas = new Canvas();
		gc = canvas.getGraphicsContext2D();
		gc.setTextAlign(TextAlignment.CENTER);

		// zoom
		zoom = new Scale(1.0, 1.0);
		canvas.getTransforms().add(zoom);
		// Needs the canvas to exist; it sizes the canvas from the current level before the canvas
		// is placed in the scroll pane.
		adjustCanvas();

		final ScrollPane canvasSP = new ScrollPane(canvas);
		canvasSP.setBackground(new Background(new BackgroundFill(Color.WHITE,
				null, null)));

		final VBox editorVB = new VBox();
		editorVB.getChildren().addAll(new Separator(),
				createGameControlToolBar(), new Separator(), toolsTB,
				new Separator(), canvasSP);

		return editorVB;
	}

	private ArrayList<Node> createToolModeButtons() {

		toolModeCB = new ComboBox<>();
		toolModeCB.setPrefWidth(160);

		toolModeCB.setCellFactory(lv -> {
			final ListCell<TileToolMode> lc = new ListCell<>();
			lc.itemProperty().addListener((obs, oldV, newV) -> {
				if (newV == null) {
					lc.setGraphic(null);
					return;
				}
				// The position in TileToolMode.values() also gives the Ctrl hotkey, so the first
				// mode is Ctrl+1; the key handler selects by the same index.
				final int i = Arrays.asList(TileToolMode.values()).indexOf(
						lc.getItem());
				// set icon
				final Label label = new Label(
						lc.getItem().getTooltip()
								+ " (Hotkey: STRG+" + (i + 1) + ")");
				label.setGraphic(new ImageView(
						ImageHandlerPreprocessor
								.loadImage(lc.getItem()
										.getIconImageName())));
				lc.setGraphic(label);
			});
			return lc;
		});
		// add multiple modes to the combobox
		toolModeCB.getItems().addAll(Arrays.asList(TileToolMode.values()));
		// keep the current tool mode in sync with the selection
		toolModeCB.getSelectionModel().selectedItemProperty()
				.addListener((obs, oldV, newV) -> toolMode = newV);
		// set initial mode to multiple
		toolModeCB.getSelectionModel().select(TileToolMode.MULTIPLE);
		// Assigned directly as well, so the tool mode is set even without relying on the listener
		// firing for the initial selection.
		toolMode = TileToolMode.MULTIPLE;

		return new ArrayList<Node>(Arrays.asList(new Label("Mode:"),
				toolModeCB));
	}

	private ArrayList<ToggleButton> createToolTypeButtons() {
		// Creates one toggle per tile type; the button at index i has hotkey i+1, and the key
		// handler maps digit 0 to index 9.
		toolTypeButtons = new ArrayList<>(getTileTypes().length);
		final ToggleGroup typeToggleGroup = new ToggleGroup();
		for (int i = 0; i < getTileTypes().length; i++) {
			final ITileType t = getTileTypes()[i];
			// button
			final ToggleButton button = new ToggleButton();
			button.setFocusTraversable(false);
			// set icon
			button.setGraphic(new ImageView(ImageHandlerPreprocessor
					.retrieveImage(t.getIconImageName())));
			// makes sure that the button always stays selected once selected
			final EventDispatcher oldDispatcher = button.getEventDispatcher();
			// In a ToggleGroup, clicking the selected button unselects it before MOUSE_CLICKED
			// arrives; reselecting it here, then passing the event on to the original dispatcher,
			// means one type is always selected.
			button.setEventDispatcher((event, tail) -> {
				if (event instanceof MouseEvent
						&& !button.isSelected()
						&& event.getEventType() == MouseEvent.MOUSE_CLICKED) {
					button.setSelected(true);
				}
				return oldDispatcher.dispatchEvent(event, tail);
			});
			// Each selection creates a fresh TileTool for this tile type.
			button.setOnAction(ae -> selectedTool = new TileTool(t));
			// tooltip
			button.setTooltip(new Tooltip(Util.capitalize(t.getTooltip())
					+ " (Hotkey: " + (i + 1) + ")"));
			// set toggle group
			button.setToggleGroup(typeToggleGroup);
			toolTypeButtons.add(button);
		}
		// set default state
		toolTypeButtons.get(0).setSelected(true);
		// Firing the first button's action sets selectedTool at startup; this requires
		// getTileTypes() to return at least one type.
		toolTypeButtons.get(0).getOnAction().handle(new ActionEvent());

		return toolTypeButtons;
	}

	/**
	 * @return all TileTypes supported by this field.
	 */
	protected abstract ITileType[] getTileTypes();

	/**
	 * Returns the TileType considered empty by this field. Tiles of this type
	 * will be rendered with the emptyTileColor.
	 *
	 * @return the TileType to be used for empty tiles.
	 */
	protected abstract ITileType getEmptyTileType();

	@Override
	protected Node createStatusBar() {

		// The mouse and entity properties are created here, and the canvas handlers in setupInput
		// write to them.
		mouseX = new SimpleIntegerProperty();
		mouseY = new SimpleIntegerProperty();
		hoveredEntity = new SimpleStringProperty("none");

		final Label mouseXL = new Label();
		mouseXL.setPrefWidth(15);
		mouseXL.textProperty().bind(mouseX.asString());
		final Label mouseYL = new Label();
		mouseYL.setPrefWidth(15);
		mouseYL.textProperty().bind(mouseY.asString());
		final Label entityL = new Label();
		entityL.setPrefWidth(150);
		entityL.textProperty().bind(hoveredEntity);
		levelNameL = new Label();
		levelNameL.setPrefWidth(150);
		// Kept as a field because newLevel, loadLevel, saveLevel and restoreMap refresh the level
		// name shown here.
		levelNameL.setText(game.getLevel().getName());

		final HBox hb = new HBox();
		hb.setSpacing(5.0);
		hb.getChildren().addAll(new Label("Mouse: X:"), mouseXL,
				new Label(" Y:"), mouseYL, new Label(" Entity:"), entityL,
				new Label(" Level:"), levelNameL);

		final VBox statusVB = new VBox();
		statusVB.setPadding(new Insets(5));
		statusVB.getChildren().addAll(createTimeFlowBar(), hb);
		return statusVB;
	}

	private Slider createTimeFlowBar() {
		final Slider slider = new Slider(0, 1000, 0);
		slider.setPadding(new Insets(5));
		slider.setShowTickMarks(true);
		slider.setShowTickLabels(true);
		slider.setMajorTickUnit(200.0);
		slider.setFocusTraversable(false);
		// The bidirectional binding lets the slider set the game's sleep time, which also drives
		// the render thread's polling rate; 0 to 1000 with a major tick every 200.
		slider.valueProperty().bindBidirectional(game.getSleepTimeProperty());
		return slider;
	}

	protected void togglePlacePlayersInEditor() {
		// Whether the right pane is present is the toggle state. A hidden pane means default
		// player positions are used. The pane is built on first showing and kept, so its listeners
		// are added once.
		if (rootBP.getRight() != null) {
			rootBP.setRight(null);
			game.setUseDefaultPlayerPos(true);
			primaryStage.sizeToScene();
		} else {
			// Built once and reused, so its player list listener is registered only once.
			if (playerManagementPane == null)
				playerManagementPane = new PlayerManagementPane();
			rootBP.setRight(new HBox(new Separator(Orientation.VERTICAL),
					playerManagementPane));
			game.setUseDefaultPlayerPos(false);
			primaryStage.sizeToScene();
		}
	}

	@Override
	protected void setupInput() {

		// keyboard input
		rootBP.setOnKeyPressed(ke -> {

			// Maps digits 1 to 9 and 0, on the main row or the numpad, to indices 0 to 9; any
			// other key leaves -1 and does nothing.
			int toolHotkey = -1;
			final KeyCode c = ke.getCode();
			// set right hotkey
			if (c == KeyCode.DIGIT1 || c == KeyCode.NUMPAD1) {
				toolHotkey = 0;
			} else if (c == KeyCode.DIGIT2 || c == KeyCode.NUMPAD2) {
				toolHotkey = 1;
			} else if (c == KeyCode.DIGIT3 || c == KeyCode.NUMPAD3) {
				toolHotkey = 2;
			} else if (c == KeyCode.DIGIT4 || c == KeyCode.NUMPAD4) {
				toolHotkey = 3;
			} else if (c == KeyCode.DIGIT5 || c == KeyCode.NUMPAD5) {
				toolHotkey = 4;
			} else if (c == KeyCode.DIGIT6 || c == KeyCode.NUMPAD6) {
				toolHotkey = 5;
			} else if (c == KeyCode.DIGIT7 || c == KeyCode.NUMPAD7) {
				toolHotkey = 6;
			} else if (c == KeyCode.DIGIT8 || c == KeyCode.NUMPAD8) {
				toolHotkey = 7;
			} else if (c == KeyCode.DIGIT9 || c == KeyCode.NUMPAD9) {
				toolHotkey = 8;
			} else if (c == KeyCode.DIGIT0 || c == KeyCode.NUMPAD0) {
				toolHotkey = 9;
			}
			// change tool mode if correct key was pressed and game is not
			// running
			if (toolHotkey != -1 && !game.isRunning()) {
				// Ctrl plus a digit selects a tool mode, while a plain digit selects a tile type;
				// an index with no matching item is ignored.
				if (ke.isControlDown()) {
					if (toolHotkey < toolModeCB.getItems().size()) {
						toolModeCB.getSelectionModel().select(toolHotkey);
					}
				} else if (toolHotkey < toolTypeButtons.size()) {
					final ToggleButton button = toolTypeButtons
							.get(toolHotkey);
					button.setSelected(true);
					// setSelected does not fire the button, so its action is called by hand to
					// update selectedTool.
					button.getOnAction().handle(new ActionEvent());
				}
			}
		});

		// mouse input
		canvas.setOnMouseMoved(me -> {
			final int x = localXToGameX(me.getX());
			final int y = localYToGameY(me.getY());
			mouseX.set(x);
			mouseY.set(y);
			// check if there is an Entity. Yes: Set Label on MouseOver to its
			// name
			if (game.getLevel().getEntityAt(x, y) != null) {
				final GridEntity entity = game.getLevel().getEntityAt(x, y);
				// check if the entity is the player
				for (final Player player : this.game.getPlayers()) {
					if (player.getEntity() == entity) {
						this.hoveredEntity.set(player.getName());
						return;
					}
				}
				// check if entity is an IBot
				for (final IBot bot : game.getLevel().getBots()) {
					if (bot.getEntity() == entity) {
						this.hoveredEntity.set(bot.getName());
						return;
					}
				}

			} else {
				this.hoveredEntity.set("none");
			}
		});

		canvas.setOnMouseReleased(me -> {
			if (me.getButton() == MouseButton.PRIMARY && !game.isRunning()) {
				if (selectedTool != null) {
					final int x = localXToGameX(me.getX());
					final int y = localYToGameY(me.getY());
					// A plain click applies the tool to a single cell by using the same start and
					// end.
					useTool(selectedTool, toolMode, x, y, x, y);
					// Run after each edit so the game can re-evaluate whether it can start with
					// the changed level.
					game.checkStartability();
				}
			}
		});

		canvas.setOnMouseClicked(me -> {
			if (me.getButton() == MouseButton.SECONDARY) {
				showEntityContextMenu(me);
			}
		});

		// drag and drop (marking tiles and moving / placing entities)
		canvas.setOnMouseEntered(me -> dragNDrop = false);
		canvas.setOnDragDetected(me -> {

			if (!game.isRunning()) {
				// initiate the drag and drop
				final Dragboard db = startDragAndDrop(TransferMode.ANY);

				final ClipboardContent content = new ClipboardContent();
				// place content on drag board
				final int x = (int) me.getX();
				final int y = (int) me.getY();
				content.putString(x + "," + y);
				db.setContent(content);

				// Pauses the render thread for the duration of the drag.
				dragNDrop = true;
			}
			me.consume();
		});
		canvas.setOnDragOver(de -> {
			mouseX.set(localXToGameX(de.getX()));
			mouseY.set(localYToGameY(de.getY()));

			final Dragboard db = de.getDragboard();

			// move player
			if (db.hasContent(DataFormat.lookupMimeType("PlayerID"))) {
				de.acceptTransferModes(TransferMode.COPY_OR_MOVE);
			}
			// draw frame; text dragged in from elsewhere is no frame and is not accepted
			if (db.hasString() && db.getString().matches("-?\\d+,-?\\d+")) {
				final String[] s = db.getString().split(",");
				final double startX = Integer.valueOf(s[0]);
				final double startY = Integer.valueOf(s[1]);
				final double endX = de.getX();
				final double endY = de.getY();
				// Redraws the level first so only the current frame is visible; a drag started at
				// "40,10" and now at (100,70) gets a rectangle with those corners.
				render();
				strokeDragNDropFrame(startX, startY, endX, endY);
				de.acceptTransferModes(TransferMode.COPY_OR_MOVE);
			}
			de.consume();
		});
		canvas.setOnDragDropped(de -> {

			final Dragboard db = de.getDragboard();
			boolean success = false;

			// Drops are ignored while the game runs, and success then stays false.
			if (!game.isRunning()) {
				// drop player
				if (db.hasContent(DataFormat.lookupMimeType("PlayerID"))) {
					final int x = localXToGameX(de.getX());
					final int y = localYToGameY(de.getY());
					// The dragboard holds the player's ID, which is placed at the grid cell under
					// the drop point.
					game.placePlayer((Integer) db
							.getContent(DataFormat.lookupMimeType("PlayerID")),
							new Vector2(x, y));
					success = true;
				}
				// drop tile tool
				if (db.hasString()) {
					try {
						final String[] s = db.getString().split(",");
						// Both corners become grid cells; with spacing 0, a start of "40,10" gives
						// (1,0), and a drop at (100,70) gives (3,2).
						final int startX = localXToGameX(Integer.valueOf(s[0]));
						final int startY = localYToGameY(Integer.valueOf(s[1]));
						final int endX = localXToGameX(de.getX());
						final int endY = localYToGameY(de.getY());
						if (selectedTool != null) {
							useTool(selectedTool, toolMode, startX, startY,
									endX, endY);
							game.checkStartability();
						}
						success = true;
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Cleared whether or not the drop succeeded, so the render thread resumes.
			dragNDrop = false;
			de.setDropCompleted(success);
			de.consume();
		});
	}

	private void strokeDragNDropFrame(final double startX, final double startY,
			final double endX, final double endY) {
		// The stroke color is switched for the frame and then set back to black for any later
		// drawing.
		gc.setStroke(mouseBoxColor);
		// draw a rectangle around the marked area
		gc.strokeLine(startX, startY, endX, startY);
		gc.strokeLine(startX, startY, startX, endY);
		gc.strokeLine(endX, startY, endX, endY);
		gc.strokeLine(startX, endY, endX, endY);
		gc.setStroke(Color.BLACK);
	}

	/**
	 * The level applies the tool over the rectangle between the two grid corners in the given
	 * mode.
	 */
	private void useTool(final TileTool selectedTool, final TileToolMode mode,
			final int startX, final int startY, final int endX, final int endY) {
		game.getLevel().useTool(selectedTool, mode, startX, startY, endX, endY);
	}

	private void showEntityContextMenu(final MouseEvent me) {
		// get the entity at this position
		final int x = localXToGameX(me.getX());
		final int y = localYToGameY(me.getY());
		final GridEntity entity = game.getLevel().getEntityAt(x, y);
		if (entity != null) {
			// Only one context menu is kept open; the previous one is hidden before a new one is
			// shown.
			if (entityContextMenu != null) {
				entityContextMenu.hide();
			}
			// The entity builds its own menu and is told whether the game is running.
			entityContextMenu = entity.getContextMenu(game.isRunning());
			// Shifting by 4 pixels opens the menu just under the cursor.
			entityContextMenu.show(primaryStage, me.getScreenX() - 4,
					me.getScreenY() - 4);
		}
	}

	@Override
	protected void newLevel() {
		final Vector2 levelSize = NewLevelView.create(primaryStage)
				.showView();
		// A zero width or height from the dialog is taken as a cancel, and the current level
		// stays.
		if (levelSize.getX() != 0 && levelSize.getY() != 0) {
			int width = levelSize.getX();
			int height = levelSize.getY();
			// make sure level width and height are between 4 and 100
			width = Math.max(width, 4);
			width = Math.min(width, 100);
			height = Math.max(height, 4);
			height = Math.min(height, 100);
			// create new level
			this.game.getLevelManager().newLevel(game.createLevel(width, height));

			levelNameL.setText(game.getLevel().getName());
			adjustCanvas();
			// The label and canvas are updated before the game is told that the level exists.
			game.onLevelCreated();
		}
	}

	@Override
	protected void loadLevel(final File file) {
		super.loadLevel(file);
		levelNameL.setText(game.getLevel().getName());
		// A loaded level may have a different size, so the canvas is resized.
		adjustCanvas();
	}

	@Override
	protected void saveLevel(final File file) {
		super.saveLevel(file);
		levelNameL.setText(game.getLevel().getName());
	}

	@Override
	protected void restoreMap() {
		super.restoreMap();
		adjustCanvas();
		levelNameL.setText(game.getLevel().getName());
	}

	// Updates the canvas size in accordance to the size of the corresponding
	// game grid
	private void adjustCanvas() {
		// With a 20 by 15 level and spacing 1, the canvas becomes 660 by 495 pixels, because each
		// cell takes 33.
		final int width = game.getLevel().getWidth();
		final int height = game.getLevel().getHeight();
		canvas.setWidth(gameXToLocalX(width));
		canvas.setHeight(gameYToLocalY(height));
	}

	/**
	 * Renders the game to the canvas. This method provides some base logic to
	 * be used by sub-classes. This includes drawing the background, grid and
	 * tiles.
	 */
	protected void render() {
		// background
		gc.setFill(backgroundColor);
		// The background fill is what shows through the gaps between tiles when the spacing is 1.
		gc.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		// tiles
		final Tile[][] tiles = game.getLevel().getTiles();
		// Tiles are indexed [x][y], and the inner bound comes from the first column, so the grid
		// is taken to be rectangular.
		for (int x = 0; x < tiles.length; x++) {
			for (int y = 0; y < tiles[0].length; y++) {
				// Only an empty-type tile without an entity gets the plain color; every other tile
				// draws its image at the cell origin.
				if (tiles[x][y].getType() == getEmptyTileType()
						&& tiles[x][y].getEntity() == null) {
					// tile
					gc.setFill(emptyTileColor);
					gc.fillRect(gameXToLocalX(x), gameYToLocalY(y),
							32, 32);
				} else {
					// image
					gc.drawImage(
							ImageHandlerPreprocessor.retrieveImage(tiles[x][y]
									.getImageName()), gameXToLocalX(x),
									gameYToLocalY(y));
				}
			}
		}
	}

	protected final int localXToGameX(final double x) {
		// Truncates to a cell; with spacing 1, a pixel x of 70 gives 70 / 33 = 2.12, so cell 2,
		// and the cast rounds toward zero, so -10 also gives 0.
		return (int) (x / (32 + tileSpacing));
	}

	protected final int localYToGameY(final double y) {
		return (int) (y / (32 + tileSpacing));
	}

	protected final double gameXToLocalX(final int x) {
		// Gives the pixel origin of a cell; with spacing 1, cell 3 starts at 99.
		return x * 32 + tileSpacing * x;
	}

	protected final double gameYToLocalY(final int y) {
		return y * 32 + tileSpacing * y;
	}

	/**
	 * Side pane listing connected players, one grid row each, with drag-to-place icons, live
	 * positions and kick buttons.
	 */
	private class PlayerManagementPane extends GridPane {

		/**
		 * Holds the nodes of each player's row, so the row can be removed when the player leaves.
		 */
		private Hashtable<Player, LinkedList<Node>> playerPanes;
		/**
		 * Holds each player's position listener, so it can be unregistered from the game's
		 * position map on removal.
		 */
		private final Hashtable<Player, MapChangeListener<Player, Vector2>> positionListeners = new Hashtable<>();
		/**
		 * Next free row index; it only grows, so a removed player's row index is not reused.
		 */
		private int rows;

		public PlayerManagementPane() {
			setHgap(4.0);
			setPrefWidth(200.0);

			playerPanes = new Hashtable<>();

			game.getPlayers().addListener(
					(ListChangeListener<Player>) c -> {
						try {
							while (c.next()) {
								// UI updates are posted to the FX thread, since the player
								// list may change on another thread. The change is read now,
								// as it is no longer valid then; a replacement removes first.
								final List<Player> added = new ArrayList<>(c.getAddedSubList());
								// Both lists are copied because the change object is no longer
								// valid when the posted code runs later.
								final List<Player> removed = new ArrayList<>(c.getRemoved());
								if (c.wasRemoved()) {
									Platform.runLater(() -> {
										for (final Player p : removed) {
											// Removals are posted before additions, so a
											// replacement drops the old row before it adds the new
											// one.
											removedPlayer(p);
										}
									});
								}
								if (c.wasAdded()) {
									Platform.runLater(() -> {
										for (final Player p : added) {
											addedPlayer(p);
										}
									});
								}
							}
						} catch (final Exception e) {
							e.printStackTrace();
						}
					});

			final Label pl = new Label("Connected Players:");
			// entity-,name-,x,y-and kick columns
			getColumnConstraints().addAll(new ColumnConstraints(32),
					new ColumnConstraints(80), new ColumnConstraints(24),
					new ColumnConstraints(24), new ColumnConstraints(40));
			// The three header rows take rows 0 to 2, and player rows follow from row 3.
			addRow(rows++, pl);
			GridPane.setColumnSpan(pl, 5);
			// column names
			addRow(rows++, new Label("Entity"), new Label("Name"), new Label(
					"X"), new Label("Y"), new Label());
			addRow(rows++, new Separator());

			// Adds rows for players already connected before the listener existed.
			for (final Player player : game.getPlayers()) {
				addedPlayer(player);
			}
		}

		private void addedPlayer(final Player player) {
			final LinkedList<Node> pp = newPlayerPane(player);
			playerPanes.put(player, pp);
			// The five nodes fill the five columns set up in the constructor.
			addRow(rows++, pp.toArray(new Node[pp.size()]));
		}

		private void removedPlayer(final Player player) {
			getChildren().removeAll(playerPanes.get(player));
			playerPanes.remove(player);
			// Removes the listener from the map and detaches it from the game in one step.
			game.getPlayerPositions().removeListener(positionListeners.remove(player));
		}

		private void kickPlayer(final Player p) {
			game.kickPlayer(p);
		}

		private LinkedList<Node> newPlayerPane(final Player player) {

			// format: entity,name,posX,posY,kick
			final LinkedList<Node> playerPane = new LinkedList<>();

			final ImageView image = new ImageView(
					ImageHandlerPreprocessor.retrieveImage(player.getEntity()
							.getImageName()));
			// Dragging the entity icon onto the canvas starts a PlayerID drag, which the canvas
			// drop handler turns into a placement.
			image.setOnDragDetected(me -> {
				try {
					onDragDetected(player);
					me.consume();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			});
			final Label name = new Label(player.getName());
			name.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
			final Label posX = new Label(player.getEntity().getX() + "");
			final Label posY = new Label(player.getEntity().getY() + "");
			final MapChangeListener<Player, Vector2> positionListener = c -> {
						final Callback<Void, Void> cb = new Callback<Void, Void>() {
							@Override
							public Void call(final Void param) {
								// The listener sees every player's changes, and only those for its
								// own player update these labels.
								if (c.getKey() == player) {
									// A replaced entry reports both added and removed, and
									// checking added first shows the new position; a plain removal
									// shows -1, -1.
									if (c.wasAdded()) {
										try {
											posX.setText(c.getValueAdded().getX() + "");
											posY.setText(c.getValueAdded().getY() + "");
										} catch (final Exception e) {
											e.printStackTrace();
										}
									} else if (c.wasRemoved()) {
										posX.setText("-1");
										posY.setText("-1");
									}
								}
								return null;
							}
						};
						// Runs at once on the FX thread and is posted there otherwise, since the
						// position map may change on another thread.
						if (Platform.isFxApplicationThread()) {
							cb.call(null);
						} else {
							Platform.runLater(() -> {
								cb.call(null);
							});
						}
			};
			// The listener leaves the positions with its player's row.
			positionListeners.put(player, positionListener);
			game.getPlayerPositions().addListener(positionListener);
			final Button kick = new Button("Kick");
			kick.setFocusTraversable(false);
			kick.setOnAction(ae -> {
				kickPlayer(player);
			});
			playerPane.addAll(Arrays.asList(image, name, posX, posY, kick));

			return playerPane;
		}

		private void onDragDetected(final Player player) {
			// initiate the drag and drop
				final Dragboard db = startDragAndDrop(TransferMode.ANY);

			final ClipboardContent content = new ClipboardContent();

			// place content on drag board
			final DataFormat df = DataFormat.lookupMimeType("PlayerID") == null ? new DataFormat(
					"PlayerID") : DataFormat.lookupMimeType("PlayerID");

			// The canvas drop handler reads this value back as an Integer player ID.
			content.put(df, player.getID());
			db.setDragView(ImageHandlerPreprocessor.retrieveImage(player
					.getEntity().getImageName()));
			db.setContent(content);
		}
	}
}
