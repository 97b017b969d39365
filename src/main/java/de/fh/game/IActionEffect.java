package de.fh.game;

/**
 * Marker for the effect an entity's action had.
 */
public interface IActionEffect {
}
