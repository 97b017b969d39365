/*
 * Lets a game's settings be put back to their default values.
 */
package de.fh.game;

public interface IGameConfig {
	void restoreDefault();
}
