/*
 * A result of one game that can print itself.
 */
package de.fh.game;

public interface IGameResult {
	void print();
}
