/*
 * A statistic over game runs that can print itself.
 */
package de.fh.game;

public interface IGameStatistic {
	void print();
}
