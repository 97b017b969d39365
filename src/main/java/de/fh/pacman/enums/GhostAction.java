/*
 * Choices for a ghost: the four moves, waiting, or quitting.
 */
package de.fh.pacman.enums;

import de.fh.game.IEntityAction;

public enum GhostAction implements IEntityAction {
    GO_NORTH,
    GO_WEST,
    GO_EAST,
    GO_SOUTH,
    WAIT,
    QUIT_GAME;
}
