/*
 * Static helpers for the net controller: one forwards to NativeSalt, the other lists the DNS
 * servers of the active network as address strings.
 */
package com.briteto.p4bu.netcontroller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class Util {
    /** The secret of the native library, used in the admin page's challenge. */
    public static String jni_getSalt() {
        return NativeSalt.jni_getSalt();
    }

    /** The DNS servers of the active network. */
    public static List<String> getDefaultDNS(Context context) {
        List<String> servers = new ArrayList<>();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        // No active network or no link properties leaves the list empty rather than null, so
        // callers always get a list to iterate.
        LinkProperties link = network == null ? null : cm.getLinkProperties(network);
        if (link != null) {
            for (InetAddress address : link.getDnsServers()) {
                servers.add(address.getHostAddress());
            }
        }
        return servers;
    }
}
