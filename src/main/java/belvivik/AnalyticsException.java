package belvivik;

/**
 * Checked exception for analytics failures, thrown for example by Decoder.apply, so callers must
 * catch or declare it. Every constructor only forwards to Exception, so message and cause behave
 * exactly as there.
 */
public class AnalyticsException extends Exception {
	/**
	 * Fixed serial version; change it only when older serialized instances should no longer
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Constructs an {@code AnalyticsException} with {@code null}
	 * as its error detail message.
	 */
	public AnalyticsException() {
		super();
	}

	/**
	 * Constructs an {@code AnalyticsException} with the specified detail message.
	 *
	 * @param message
	 *        The detail message (which is saved for later retrieval
	 *        by the {@link #getMessage()} method)
	 */
	public AnalyticsException(String message) {
		super(message);
	}

	/**
	 * Constructs an {@code AnalyticsException} with the specified detail message
	 * and cause.
	 *
	 *  <p> Note that the detail message associated with {@code cause} is
	 * <i>not</i> automatically incorporated into this new exception's
	 * detail message.
	 *
	 * @param message
	 *        The detail message (which is saved for later retrieval
	 *        by the {@link #getMessage()} method)
	 *
	 * @param cause
	 *        The cause (which is saved for later retrieval by the
	 *        {@link #getCause()} method).  (A <tt>null</tt> value is permitted,
	 *        and indicates that the cause is nonexistent or unknown.)
	 */
	public AnalyticsException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs an {@code AnalyticsException} with the specified cause.
	 *
	 * <p> This exception will have a detail message consisting of <tt>(cause==null ?
	 * null : cause.toString())</tt> .
	 *
	 * @param cause
	 *        The cause (which is saved for later retrieval by the
	 *        {@link #getCause()} method).  (A <tt>null</tt> value is permitted,
	 *        and indicates that the cause is nonexistent or unknown.)
	 */
	public AnalyticsException(Throwable cause) {
		super(cause);
	}

}
