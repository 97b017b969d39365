/*
 * Ghost behaviours; each name also appears as a PToolType ghost tool.
 */
package de.fh.pacman.enums;

public enum GhostType {
    GHOST_RANDOM,
    GHOST_HUNTER,
    GHOST_EAGER,
    GHOST_PASSIVE;
}
