/*
 * Holds a nullable granted flag and a message. Both start as null, so an unset result reads as
 * null rather than false.
 */
package com.ap.sjr.utility;

public class ValidationResult {

    private Boolean granted = null;
    private String message = null;

    public void setGranted(Boolean value) {
        granted = value;
    }

    public Boolean getGranted() {
        return granted;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message_) {
        message = message_;
    }

}
