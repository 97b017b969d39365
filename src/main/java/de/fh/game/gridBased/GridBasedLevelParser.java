package de.fh.game.gridBased;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes level files: one line per row, cells separated by ";". A cell is a tile type's
 * acronym, or an entity's acronym followed by "," and its direction ("null" for none).
 */
public abstract class GridBasedLevelParser {
	protected GridBasedLevel level;

	public GridBasedLevel read(File file) throws IOException {
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(file.toPath()))
			if (!line.isBlank())
				lines.add(line.trim());
		if (lines.isEmpty())
			throw new IOException("empty level file");

		int width = lines.get(0).split(";").length;
		level = newLevel(width, lines.size());
		for (int y = 0; y < lines.size(); y++) {
			String[] cells = lines.get(y).split(";");
			if (cells.length != width)
				throw new IOException("row " + y + " has " + cells.length + " cells instead of " + width);
			for (int x = 0; x < width; x++)
				placeType(cells[x], x, y);
		}
		return level;
	}

	public void write(GridBasedLevel level, File file) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int y = 0; y < level.getHeight(); y++) {
			for (int x = 0; x < level.getWidth(); x++) {
				Tile tile = level.getTileAt(x, y);
				String cell = tile.getType().getAcronym();
				GridEntity entity = tile.getEntity();
				if (entity != null) {
					IBot bot = level.getBotOf(entity);
					String acronym = bot != null ? bot.getAcronym() : entity.getAcronym();
					if (acronym != null)
						cell = acronym + "," + entity.getDir();
				}
				sb.append(x == 0 ? "" : ";").append(cell);
			}
			sb.append(System.lineSeparator());
		}
		Files.writeString(file.toPath(), sb);
	}

	/**
	 * Applies the tool whose acronym the cell names; an entity cell "ACRONYM,DIRECTION" also turns
	 * the entity placed there ("null" for no direction).
	 */
	protected void placeTool(ITileType[] tools, String cell, int x, int y) {
		String[] parts = cell.split(",");
		for (ITileType tool : tools)
			if (tool.getAcronym().equals(parts[0])) {
				level.useTool(new TileTool(tool), x, y);
				break;
			}
		if (parts.length > 1)
			level.getEntityAt(x, y).setDir(parts[1].equals("null") ? null : GridEntity.Direction.valueOf(parts[1]));
	}

	protected abstract void placeType(String acronym, int x, int y);

	protected abstract GridBasedLevel newLevel(int width, int height);
}
