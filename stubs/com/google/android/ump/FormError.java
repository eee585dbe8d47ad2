// Stand-in for the User Messaging Platform (com.google.android.ump.FormError); the stand-in never
// reports one, so nothing creates it.
package com.google.android.ump;

public final class FormError {
    private final int errorCode;
    private final String message;

    private FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() { return errorCode; }

    public String getMessage() { return message; }
}
