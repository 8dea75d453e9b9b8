// Stand-in of the VPN SDK (stubs/): the error its calls report.
package com.anchorfree.hydrasdk.exceptions;

public class HydraException extends Exception {
    public HydraException(String message) {
        super(message);
    }
}
