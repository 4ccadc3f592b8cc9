// Stand-in for the Play Licensing library (LVL, not served): the obfuscator that a policy may use
// for what it stores; this app's policy stores nothing, so only its construction is kept.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
