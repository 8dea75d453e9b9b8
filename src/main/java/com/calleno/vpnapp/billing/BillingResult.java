package com.calleno.vpnapp.billing;

/**
 * The outcome of a billing operation: the store's response code (0 is success, negative codes are
 * the helper's own) and a message that names it.
 */
public class BillingResult {
    /**
     * Indexed by store response code; for example, 7 gives "Item Already Owned".
     */
    private static final String[] STORE_RESPONSES = {"OK", "User Canceled", "Unknown", "Billing Unavailable",
            "Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        // Example: (-1003, "Signature verification failed.") gives "Signature verification failed.
        // (response: -1003:Helper error)".
        String name = response >= 0 && response < STORE_RESPONSES.length ? STORE_RESPONSES[response] : "Helper error";
        this.message = message + " (response: " + response + ":" + name + ")";
    }

    /** The message. */
    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        // Only code 0 counts as success; any other code is a failure.
        return response == BillingHelper.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message;
    }
}
