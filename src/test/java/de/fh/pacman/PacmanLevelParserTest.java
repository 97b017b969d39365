/*
 * Builds a small Pacman level with the editor's tile tools: a wall column, a row of dots, one
 * pacman and one ghost of each listed kind, with some directions changed. It saves the level
 * through the level manager to a temporary .pml file and loads it back. The loaded level must be a
 * new object that matches the original cell by cell in tile type, entity class, direction, image
 * name and ghost type, and must also match in its pacman positions and bot count.
 */
package de.fh.pacman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.GridEntity.Direction;
import de.fh.game.gridBased.Tile;
import de.fh.game.gridBased.TileTool;
import de.fh.game.gridBased.TileToolMode;
import de.fh.pacman.enums.GhostType;
import de.fh.pacman.enums.PToolType;
import de.fh.util.Vector2;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A level built with the editor's tools is saved as a .pml file and loaded back unchanged.
 */
class PacmanLevelParserTest {

	@Test
	void savedLevelLoadsBackUnchanged(@TempDir Path dir) {
		PacmanGame game = new PacmanGame();
		game.getLevelManager().newLevel(game.createLevel(8, 6));
		PacmanLevel level = (PacmanLevel) game.getLevel();
		// MULTIPLE mode fills the span between the two corner cells, so column 2 becomes wall from
		// y=1 to y=3.
		level.useTool(new TileTool(PToolType.WALL), TileToolMode.MULTIPLE, 2, 1, 2, 3);
		// This fills row 4 from x=3 to x=6, which is four dot cells.
		level.useTool(new TileTool(PToolType.DOT), TileToolMode.MULTIPLE, 3, 4, 6, 4);
		level.useTool(new TileTool(PToolType.PACMAN), 1, 1);
		level.getEntityAt(1, 1).setDir(Direction.SOUTH);
		PToolType[] ghosts = { PToolType.GHOST_RANDOM, PToolType.GHOST_HUNTER, PToolType.GHOST_EAGER, PToolType.GHOST_PASSIVE };
		// The ghosts go to (3,2), (4,2), (5,2) and (6,2) in array order, so ghost i is looked up
		// at x = 3 + i further down.
		for (int i = 0; i < ghosts.length; i++)
			level.useTool(new TileTool(ghosts[i]), 3 + i, 2);
		level.getEntityAt(4, 2).setDir(Direction.NORTH);
		// A null direction on the last ghost makes the round trip carry the no-direction case as
		// well.
		level.getEntityAt(6, 2).setDir(null);

		File file = dir.resolve("test.pml").toFile();
		game.getLevelManager().saveLevel(file);
		game.getLevelManager().loadLevel(file);
		PacmanLevel loaded = (PacmanLevel) game.getLevel();

		assertNotSame(level, loaded);
		// The loaded level takes its name from the file name.
		assertEquals("test.pml", loaded.getName());
		assertEquals(level.getWidth(), loaded.getWidth());
		assertEquals(level.getHeight(), loaded.getHeight());
		for (int x = 0; x < level.getWidth(); x++) {
			for (int y = 0; y < level.getHeight(); y++) {
				String at = x + "," + y;
				Tile before = level.getTileAt(x, y);
				Tile after = loaded.getTileAt(x, y);
				assertEquals(before.getType(), after.getType(), at);
				GridEntity e1 = before.getEntity();
				GridEntity e2 = after.getEntity();
				// Classes are compared rather than objects because loading creates new entities;
				// null on both sides means an empty cell.
				assertEquals(e1 == null ? null : e1.getClass(), e2 == null ? null : e2.getClass(), at);
				if (e1 != null) {
					// The tile's entity and the level's entity lookup must be the same object, so
					// the loaded level's entity lookup agrees with its tiles.
					assertSame(e2, loaded.getEntityAt(x, y), at);
					assertEquals(e1.getDir(), e2.getDir(), at);
					assertEquals(e1.getImageName(), e2.getImageName(), at);
					assertEquals(level.getGhostTypeOf(e1), loaded.getGhostTypeOf(e2), at);
				}
			}
		}
		assertEquals(List.of(new Vector2(1, 1)), loaded.getPacmans());
		assertEquals(ghosts.length, loaded.getBots().size());
		for (int i = 0; i < ghosts.length; i++)
			assertEquals(GhostType.valueOf(ghosts[i].name()), loaded.getGhostTypeOf(loaded.getEntityAt(3 + i, 2)));
	}
}
