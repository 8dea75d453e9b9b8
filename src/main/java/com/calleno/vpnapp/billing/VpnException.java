package com.calleno.vpnapp.billing;

public class VpnException extends Exception {
    BillingResult details;

    public VpnException(int code, String message) {
        // Wraps the code and message in a BillingResult, so getDetails never returns null from
        // these constructors.
        this(new BillingResult(code, message));
    }

    public VpnException(int code, String message, Exception cause) {
        this(new BillingResult(code, message), cause);
    }

    public VpnException(BillingResult details2) {
        this(details2, null);
    }

    public VpnException(BillingResult details2, Exception cause) {
        // details2 must not be null; the exception message is taken from it.
        super(details2.a(), cause);
        this.details = details2;
    }

    public BillingResult getDetails() {
        return this.details;
    }
}
