package de.fh.game;

/**
 * Marker for an action an agent or bot chooses for its entity.
 */
public interface IEntityAction {
}
