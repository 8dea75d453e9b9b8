// Stand-in of the VPN SDK (stubs/): the states of the VPN connection.
package com.anchorfree.hydrasdk.vpnservice;

public enum VPNState {
    IDLE, CONNECTING_CREDENTIALS, CONNECTING_PERMISSIONS, CONNECTING_VPN, CONNECTED, PAUSED
}
