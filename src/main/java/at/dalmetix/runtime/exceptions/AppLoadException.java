/*
 * Checked exception that carries only the cause of a failed app load, with no message of its own.
 */
package at.dalmetix.runtime.exceptions;

/**
 * Thrown when an app definition could not be loaded; wraps the cause.
 */
public class AppLoadException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppLoadException(Throwable cause) {
		super(cause);
	}
}
