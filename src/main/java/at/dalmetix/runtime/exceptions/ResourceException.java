/*
 * Checked exception that wraps the IOException of a failed resource read; its constructor takes no
 * other kind of cause.
 */
package at.dalmetix.runtime.exceptions;

import java.io.IOException;

/**
 * Thrown when a runtime resource (an image of the app's content) could not be read.
 */
public class ResourceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResourceException(IOException cause) {
		super(cause);
	}
}
