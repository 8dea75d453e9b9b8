// Stand-in of the VPN SDK (stubs/): traffic used and allowed, in bytes.
package com.anchorfree.hydrasdk.api.response;

public class RemainingTraffic {
    private long trafficUsed;
    private long trafficLimit;

    public RemainingTraffic() {
    }

    public RemainingTraffic(long trafficUsed, long trafficLimit) {
        this.trafficUsed = trafficUsed;
        this.trafficLimit = trafficLimit;
    }

    public boolean isUnlimited() {
        return trafficLimit == 0;
    }

    public long getTrafficUsed() {
        return trafficUsed;
    }

    public long getTrafficLimit() {
        return trafficLimit;
    }
}
