/*
 * Exception that carries a BillingResult. Each shorter constructor builds or forwards a
 * BillingResult to the last one, which takes the exception message from it and keeps it for
 * getDetails.
 */
package com.calleno.vpnapp.billing;

public class VpnException extends Exception {
    BillingResult details;

    public VpnException(int code, String message) {
        // For example, (3, "x") becomes BillingResult(3, "x") with no cause.
        this(new BillingResult(code, message));
    }

    public VpnException(int code, String message, Exception cause) {
        this(new BillingResult(code, message), cause);
    }

    public VpnException(BillingResult details) {
        this(details, null);
    }

    public VpnException(BillingResult details, Exception cause) {
        // details must not be null; the exception message is taken from it.
        super(details.getMessage(), cause);
        this.details = details;
    }

    public BillingResult getDetails() {
        return this.details;
    }
}
