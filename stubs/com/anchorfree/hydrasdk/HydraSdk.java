// Stand-in of the VPN SDK (stubs/), which can't be had here. It keeps the VPN state for the country
// asked for and reports each change to its callbacks posted to the main thread, as the SDK does; it
// opens no tunnel. The countries it serves come from countries.csv beside it (ISO code, servers),
// or from the file that the system property hydrasdk.countries names.
package com.anchorfree.hydrasdk;

import android.os.Handler;
import android.os.Looper;

import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.vpnservice.VPNState;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HydraSdk {
    /** How long a connection stays in CONNECTING_VPN. */
    public static final long CONNECT_MILLIS = 1000;
    /** Traffic allowed to a session, in bytes; no tunnel is opened, so none is used. */
    public static final long TRAFFIC_LIMIT = 500L * 1024 * 1024;

    private static VPNState state = VPNState.IDLE;
    private static String server;

    /** The countries the VPN serves. */
    public static void countries(Callback<List<Country>> callback) {
        try {
            answer(callback, readCountries(), null);
        } catch (IOException | RuntimeException e) {
            answer(callback, null, "Countries unavailable: " + e.getMessage());
        }
    }

    public static void getVpnState(Callback<VPNState> callback) {
        answer(callback, state, null);
    }

    /** Connects to the country, or to the fastest (the first with servers) when it is null or empty. */
    public static void startVPN(String country, final Callback<VPNState> callback) {
        if (state != VPNState.IDLE) {
            answer(callback, null, "VPN is already started");
            return;
        }
        String chosen = null;
        try {
            for (Country c : readCountries()) {
                boolean wanted = country == null || country.isEmpty() || c.getCountry().equalsIgnoreCase(country);
                if (wanted && c.getServers() > 0) {
                    chosen = c.getCountry();
                    break;
                }
            }
        } catch (IOException e) {
            answer(callback, null, e.getMessage());
            return;
        }
        if (chosen == null) {
            answer(callback, null, "No server in " + country);
            return;
        }
        state = VPNState.CONNECTING_VPN;
        server = chosen;
        answer(callback, state, null);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == VPNState.CONNECTING_VPN) {
                    state = VPNState.CONNECTED;
                    callback.success(state);
                }
            }
        }, CONNECT_MILLIS);
    }

    public static void stopVPN(Callback<VPNState> callback) {
        state = VPNState.IDLE;
        server = null;
        answer(callback, state, null);
    }

    public static void remainingTraffic(Callback<RemainingTraffic> callback) {
        answer(callback, new RemainingTraffic(0, TRAFFIC_LIMIT), null);
    }

    /** The country code of the server connected to. */
    public static void getServer(Callback<String> callback) {
        answer(callback, server, state == VPNState.CONNECTED ? null : "VPN is not connected");
    }

    private static List<Country> readCountries() throws IOException {
        String file = System.getProperty("hydrasdk.countries");
        List<Country> list = new ArrayList<>();
        try (InputStream in = file != null ? new FileInputStream(file) : HydraSdk.class.getResourceAsStream("countries.csv");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(",");
                if (fields.length == 2) {
                    list.add(new Country(fields[0].trim(), Integer.parseInt(fields[1].trim())));
                }
            }
        }
        return list;
    }

    private static <T> void answer(final Callback<T> callback, final T result, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.success(result);
                } else {
                    callback.failure(new HydraException(error));
                }
            }
        });
    }
}
