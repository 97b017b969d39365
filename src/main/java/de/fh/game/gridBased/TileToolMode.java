package de.fh.game.gridBased;

/**
 * How a tool is applied in the editor. The order is the combo box's, with hotkeys Ctrl+1 and up.
 */
public enum TileToolMode {
	SELECT("select"),
	SINGLE("single tile"),
	MULTIPLE("rectangle"),
	HORIZONTAL_SYMMETRY("rectangle, mirrored left to right"),
	DIAGONAL_SYMMETRY("rectangle, mirrored through the centre");

	private final String tooltip;

	TileToolMode(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getTooltip() {
		return tooltip;
	}

	public String getIconImageName() {
		return "mode_" + name().toLowerCase();
	}
}
