package de.fh.game.GUI;

import de.fh.game.Game;
import de.fh.game.IGameResult;
import de.fh.game.IGameStatistic;
import de.fh.game.event.GameEvent;
import de.fh.game.event.GameEventListener;
import de.fh.game.event.GameEventType;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Asks for a number of runs, plays them one after another (a restart after each game over) and
 * returns the statistic over their results. The dialog stays open while the runs play, so the
 * application keeps responding and the runs can be cancelled.
 */
public class MultipleRunsView extends Stage implements GameEventListener {

	private final Game<?> game;
	private final List<IGameResult> results = new ArrayList<>();

	private int nrOfRuns;
	/** Set once the runs are over or cancelled, so a late GAME_OVER is ignored. */
	private boolean finished;
	private IGameStatistic statistic;

	private Label progressL;
	private ProgressBar progressBar;

	public MultipleRunsView(Stage primaryStage, Game<?> game) {
		initOwner(primaryStage);
		initModality(Modality.APPLICATION_MODAL);
		this.game = game;
	}

	/**
	 * Blocks until all runs are over or the dialog is cancelled.
	 *
	 * @return the statistic over all runs, or null when cancelled or the game could not start
	 */
	public IGameStatistic showView() {
		setTitle("Multiple Runs");

		TextField runsTF = new TextField("10");
		GridPane gp = new GridPane();
		gp.setAlignment(Pos.CENTER);
		gp.setPadding(new Insets(10));
		gp.setHgap(5);
		gp.addRow(0, new Label("Number of runs:"), runsTF);

		Button ok = new Button("OK");
		ok.setPrefWidth(80);
		ok.setOnAction(ae -> {
			try {
				nrOfRuns = Integer.parseInt(runsTF.getText());
			} catch (NumberFormatException e) {
				nrOfRuns = 0;
			}
			if (nrOfRuns <= 0)
				MessageView.create(this, "Invalid input", "Please enter a positive number of runs.").showView();
			else
				startRuns();
		});
		Button cancel = new Button("Cancel");
		cancel.setPrefWidth(80);
		cancel.setOnAction(ae -> close());

		setScene(new Scene(createPane(gp, ok, cancel)));
		showAndWait();
		return statistic;
	}

	private BorderPane createPane(Node center, Button... buttons) {
		HBox hb = new HBox(5, buttons);
		hb.setPadding(new Insets(5));
		hb.setAlignment(Pos.CENTER);
		BorderPane bp = new BorderPane();
		bp.setCenter(center);
		bp.setBottom(hb);
		bp.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke, bp));
		return bp;
	}

	/**
	 * Switches the dialog to the progress display and starts the first run.
	 */
	private void startRuns() {
		progressL = new Label();
		progressBar = new ProgressBar(0);
		progressBar.setPrefWidth(200);
		VBox vb = new VBox(5, progressL, progressBar);
		vb.setAlignment(Pos.CENTER);
		vb.setPadding(new Insets(10));
		showProgress();

		Button cancel = new Button("Cancel");
		cancel.setPrefWidth(80);
		cancel.setOnAction(ae -> cancelRuns());
		setOnCloseRequest(we -> cancelRuns());
		setScene(new Scene(createPane(vb, cancel)));

		game.addListener(this);
		game.start();
		// start() refuses silently (with its message on stderr) when the game cannot start.
		if (!game.isRunning()) {
			finished = true;
			game.removeListener(this);
			close();
		}
	}

	private void showProgress() {
		progressL.setText("Run " + Math.min(results.size() + 1, nrOfRuns) + " of " + nrOfRuns);
		progressBar.setProgress((double) results.size() / nrOfRuns);
	}

	@Override
	public void handle(GameEvent event) {
		// GAME_OVER arrives on the game-loop thread; the runs are driven from the FX thread.
		if (event.getGameEventType() == GameEventType.GAME_OVER)
			Platform.runLater(this::onRunOver);
	}

	private void onRunOver() {
		if (finished)
			return;
		results.add(game.calcResult());
		showProgress();
		if (results.size() < nrOfRuns) {
			game.restart();
			return;
		}
		finished = true;
		game.removeListener(this);
		game.stop();
		// The statistic counts the level's dots, so it is taken on the level as it was at start.
		game.getLevelManager().resetLevel(Game.BACKUP_FILE);
		game.onLevelRestored();
		statistic = game.calcStatistic(results);
		close();
	}

	private void cancelRuns() {
		finished = true;
		game.stop();
		game.removeListener(this);
		close();
	}
}
