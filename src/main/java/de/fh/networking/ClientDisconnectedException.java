/*
 * A checked exception with no message or fields of its own.
 */
package de.fh.networking;

public class ClientDisconnectedException extends Exception {
	private static final long serialVersionUID = 1L;
}
