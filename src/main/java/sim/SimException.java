package sim;

/**
 * Exception raised when a simulator operation, such as
 * loading or saving a file, fails.
 */

public class SimException extends Exception {
  /**
   * The message is shown to the user in the error window.
   */
  public SimException(String why) {
    super(why);
  }
}
