/*
 * STAND-IN for the app's native library (libnetcontroller), which cannot be had here: the salt
 * is a secret made at random once per process, so no fixed key exists.
 */
package com.briteto.p4bu.netcontroller;

import java.security.SecureRandom;

final class NativeSalt {
    private static final String SALT = newSalt();

    private static String newSalt() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static String jni_getSalt() {
        return SALT;
    }
}
