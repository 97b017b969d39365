package de.fh.game.gridBased.fov;

/**
 * Field of view by recursive shadowcasting. Cells resisting with 1 or more block sight: they are
 * lit themselves but hide what lies behind them. The light falls from 1 at the origin to 0 at the
 * radius (Euclidean distance).
 */
public class FOV {

	/**
	 * The eight octants as signed permutations {xx, xy, yx, yy}: a cell (dx, dy) of the scanned
	 * octant maps to (startX + dx * xx + dy * xy, startY + dx * yx + dy * yy).
	 */
	private static final int[][] OCTANTS = {
			{ 1, 0, 0, 1 }, { 0, 1, 1, 0 }, { 0, -1, 1, 0 }, { -1, 0, 0, 1 },
			{ -1, 0, 0, -1 }, { 0, -1, -1, 0 }, { 0, 1, -1, 0 }, { 1, 0, 0, -1 } };

	private double[][] resistanceMap;
	private double[][] light;
	private int startX, startY, radius;

	/**
	 * @return the light of every cell, indexed like the resistance map ([x][y]); cells outside the
	 *         map are ignored
	 */
	public double[][] calculateFOV(double[][] resistanceMap, int startX, int startY, int radius) {
		this.resistanceMap = resistanceMap;
		this.light = new double[resistanceMap.length][resistanceMap.length == 0 ? 0 : resistanceMap[0].length];
		this.startX = startX;
		this.startY = startY;
		this.radius = radius;

		if (inside(startX, startY))
			light[startX][startY] = 1;
		for (int[] o : OCTANTS)
			castLight(1, 1.0, 0.0, o[0], o[1], o[2], o[3]);
		return light;
	}

	private boolean inside(int x, int y) {
		return x >= 0 && y >= 0 && x < light.length && y < light[x].length;
	}

	/**
	 * Scans one octant row by row, from the given distance outwards. A slope is the ratio of a
	 * cell's sideways offset to its distance; the part of the octant between startSlope and
	 * endSlope (startSlope >= endSlope) is still in sight. Where a row enters a run of blockers,
	 * the part before it is scanned further by a recursive call and this scan resumes after the
	 * run.
	 */
	private void castLight(int row, double startSlope, double endSlope, int xx, int xy, int yx, int yy) {
		if (startSlope < endSlope)
			return;
		double nextStart = 0;
		boolean blocked = false;
		for (int distance = row; distance <= radius && !blocked; distance++) {
			int dy = -distance;
			for (int dx = -distance; dx <= 0; dx++) {
				// The slopes of the cell's two far corners, seen from the origin.
				double leftSlope = (dx - 0.5) / (dy + 0.5);
				double rightSlope = (dx + 0.5) / (dy - 0.5);
				if (startSlope < rightSlope)
					continue;
				if (endSlope > leftSlope)
					break;

				int x = startX + dx * xx + dy * xy;
				int y = startY + dx * yx + dy * yy;
				// Cells outside the map are neither lit nor blocking.
				boolean inside = inside(x, y);
				double dist = Math.sqrt(dx * dx + dy * dy);
				if (inside && dist < radius)
					light[x][y] = 1 - dist / radius;

				boolean wall = inside && resistanceMap[x][y] >= 1;
				if (blocked) {
					if (wall) {
						nextStart = rightSlope;
					} else {
						blocked = false;
						startSlope = nextStart;
					}
				} else if (wall && distance < radius) {
					blocked = true;
					castLight(distance + 1, startSlope, leftSlope, xx, xy, yx, yy);
					nextStart = rightSlope;
				}
			}
		}
	}
}
