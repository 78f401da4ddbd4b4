/*
 * Checked exception for XML read failures, built empty, with a message, or around a cause.
 */
package DI;

public class XmlReadException extends Exception {
	public XmlReadException() {
	}

	public XmlReadException(String message) {
		super(message);
	}

	public XmlReadException(Throwable cause) {
		super(cause);
	}
}
