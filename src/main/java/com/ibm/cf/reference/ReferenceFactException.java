/*
 * Checked exception whose constructors each pass their arguments straight to the matching
 * Exception constructor, so callers must catch or declare it.
 */
package com.ibm.cf.reference;

public class ReferenceFactException extends Exception {
  private static final long serialVersionUID = 1L;

  public ReferenceFactException() {
    super();
  }

  public ReferenceFactException(String message) {
    super(message);
  }

  public ReferenceFactException(Throwable cause) {
    super(cause);
  }

  public ReferenceFactException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Passing false for either flag turns off suppressed-exception recording or stack-trace capture.
   */
  public ReferenceFactException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}
