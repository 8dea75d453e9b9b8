// Stand-in of the VPN SDK (stubs/): a country the VPN serves, by its ISO code.
package com.anchorfree.hydrasdk.api.data;

public class Country {
    private final String country;
    private final int servers;

    public Country(String country, int servers) {
        this.country = country;
        this.servers = servers;
    }

    public String getCountry() {
        return country;
    }

    public int getServers() {
        return servers;
    }
}
