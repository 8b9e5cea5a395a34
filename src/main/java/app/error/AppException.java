/*
 * Unchecked exception, so callers need not declare it, with optional cause.
 */
package app.error;

public final class AppException extends RuntimeException {

  public AppException(String message) {
    super(message);
  }

  public AppException(String message, Throwable cause) {
    super(message, cause);
  }
}
