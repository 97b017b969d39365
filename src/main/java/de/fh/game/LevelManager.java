/*
 * Changes which level a Game holds by assigning its package-visible level field: a given new
 * level, one read by the game's level parser, or one restored from a Java-serialized backup that
 * backupLevel wrote. Load, save and restore errors are printed to standard error and leave the
 * current level in place.
 */
package de.fh.game;


import de.fh.game.gridBased.GridBasedLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Replaces, loads, saves and restores the level of one game.
 */
public class LevelManager<L extends Level> {
	private final Game<L> game;

	LevelManager(Game<L> game) {
		this.game = game;
	}

	public void newLevel(L level) {
		game.level = level;
	}

	@SuppressWarnings("unchecked")
	public void loadLevel(File file) {
		try {
			// The cast is unchecked, so the parsed level is not tested against L here.
			L level = (L) game.getLevelParser().read(file);
			// Only the file name becomes the level name, e.g. levels/a.txt gives a.txt.
			level.setName(file.getName());
			game.level = level;
		} catch (IOException | RuntimeException e) {
			System.err.println("Can't load level " + file + ": " + e);
		}
	}

	public void saveLevel(File file) {
		try {
			game.getLevelParser().write((GridBasedLevel) game.level, file);
			// The level is renamed only after the write succeeded.
			game.level.setName(file.getName());
		} catch (IOException e) {
			System.err.println("Can't save level " + file + ": " + e);
		}
	}

	/**
	 * Writes the level with its entities and bots as it is now, for resetLevel.
	 */
	void backupLevel(String fileName) {
		// The stream is closed even when writing fails; an existing file is overwritten.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName))) {
			out.writeObject(game.level);
		} catch (IOException e) {
			System.err.println("Can't write " + fileName + ": " + e);
		}
	}

	@SuppressWarnings("unchecked")
	public void resetLevel(String fileName) {
		// A missing backup only prints a message and keeps the current level.
		if (!new File(fileName).exists()) {
			System.err.println("No " + fileName + " to restore the level from");
			return;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileName))) {
			game.level = (L) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			System.err.println("Can't restore the level from " + fileName + ": " + e);
		}
	}
}
