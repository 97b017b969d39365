/*
 * Checks FOV.calculateFOV on grids where a nonzero value marks a wall: each cell gets 1 minus its
 * distance over the radius, so at radius 4 a neighbour gets 0.75, two cells away 0.5 and the
 * radius itself 0. A wall cell is lit, the cells behind it stay at 0.
 */
package de.fh.game.gridBased.fov;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FOVTest {

	@Test
	void lightFallsWithDistanceAndWallsBlockSight() {
		double[][] open = new double[9][9];
		double[][] fov = new FOV().calculateFOV(open, 4, 4, 4);
		assertEquals(1, fov[4][4], 1e-9);
		assertEquals(0.75, fov[5][4], 1e-9);
		assertEquals(0.5, fov[4][6], 1e-9);
		assertEquals(1 - Math.sqrt(8) / 4, fov[6][6], 1e-9);
		assertEquals(0, fov[8][4], 1e-9);
		assertEquals(0, fov[8][8], 1e-9);

		double[][] walled = new double[9][9];
		walled[5][4] = 1;
		fov = new FOV().calculateFOV(walled, 4, 4, 4);
		assertEquals(0.75, fov[5][4], 1e-9, "the wall itself is seen");
		assertEquals(0, fov[6][4], 1e-9, "the cell behind the wall is hidden");
		assertEquals(0.5, fov[2][4], 1e-9, "the other side stays lit");
	}

	@Test
	void originAtTheEdgeIgnoresCellsOutsideTheMap() {
		// As Pacman passes it near a level edge: the window is clipped, the radius is not.
		double[][] fov = new FOV().calculateFOV(new double[5][9], 0, 4, 4);
		// The result keeps the 5 columns of the input even though the radius would reach past
		// them.
		assertEquals(5, fov.length);
		assertEquals(1, fov[0][4], 1e-9);
		assertEquals(0.5, fov[2][4], 1e-9);
		assertEquals(0.5, fov[0][2], 1e-9);
	}
}
