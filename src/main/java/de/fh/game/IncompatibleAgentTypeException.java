/*
 * A checked exception carrying only a message, with no behaviour added.
 */
package de.fh.game;

public class IncompatibleAgentTypeException extends Exception {
	private static final long serialVersionUID = 1L;

	public IncompatibleAgentTypeException(String message) {
		super(message);
	}
}
