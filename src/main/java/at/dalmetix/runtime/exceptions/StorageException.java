/*
 * Checked exception for IStorage failures, built either from a message alone or from a message
 * together with the underlying cause.
 */
package at.dalmetix.runtime.exceptions;

/**
 * Thrown when a value can not be stored or read by an {@link at.dalmetix.runtime.interfaces.IStorage}.
 */
public class StorageException extends Exception {

	private static final long serialVersionUID = 1L;

	public StorageException(String message) {
		super(message);
	}

	public StorageException(String message, Throwable cause) {
		super(message, cause);
	}
}
