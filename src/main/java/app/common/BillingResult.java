/*
 * Holds a billing response code together with a message that already carries the code in its text.
 */
package app.common;

/**
 * The outcome of an in-app billing operation: a response code (0 is success; the billing
 * service's codes, or IabHelper's negative ones) and a message.
 */
public class BillingResult {
    private final int responseCode;
    private final String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        // The code is appended here, so new BillingResult(3, "Unavailable").getMessage() gives
        // "Unavailable (response: 3)".
        this.message = message + " (response: " + responseCode + ")";
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
