/*
 * Adds one tab to the inherited configuration view, holding a text field for the turn limit that
 * is pre-filled from the shared VSPacmanGameConfig. The apply and restore methods read and write
 * that same field, so they rely on the tab having been built first, because maxTurnsTF stays null
 * until setupTab_Information runs.
 */
package de.fh.pacmanVS.GUI;

import de.fh.game.GUI.ConfigView;
import de.fh.networking.ServerConfig;
import de.fh.pacmanVS.VSPacmanGameConfig;

import java.util.Arrays;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class VSPacmanGameConfigView extends ConfigView {

    private VSPacmanGameConfig gameConfig;
    private TextField          maxTurnsTF;
    
    public VSPacmanGameConfigView(Stage primaryStage, ServerConfig config, VSPacmanGameConfig gameConfig) {
        super(primaryStage, config);
        this.gameConfig = gameConfig;
    }
    
    @Override
    protected List<Tab> createGameConfigTabs() {
        return Arrays.asList(setupTab_Information());
    }
    
    private Tab setupTab_Information() {
        GridPane gp = new GridPane();
        gp.setAlignment(Pos.CENTER);
        gp.setPadding(new Insets(10));
        gp.setHgap(5);
        gp.setVgap(10);
        Label maxTurnsL = new Label("Zuglimit:");
        maxTurnsTF = new TextField(""+gameConfig.getMaxTurns());
        gp.addRow(0, new Node[]{maxTurnsL,maxTurnsTF});
        
        Tab tab = new Tab("Informationen", gp);
        return tab;
    }

    @Override
    protected void applyGameConfigChanges() {
        // Non-numeric text already throws NumberFormatException here, and the check below throws
        // the same type for values such as "0" or "-3", so both kinds of bad input fail the same
        // way and leave the config unchanged.
        int maxTurns = Integer.valueOf(maxTurnsTF.getText());
        if(maxTurns<=0)
            throw new NumberFormatException("Zuglimit muss größer als 0 sein");
        gameConfig.setMaxTurns(maxTurns);
    }

    @Override
    protected void restoreDefaultGameConfig() {
        gameConfig.restoreDefault();
        // Rewrites the field after the reset so it shows the restored default rather than the
        // user's last entry.
        maxTurnsTF.setText(""+gameConfig.getMaxTurns());
    }
}
