// Stand-in for the Play Licensing library (LVL, not served): the policy that turns the licence
// server's response into allow or refuse.
package com.google.android.vending.licensing;

public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;

    void processServerResponse(int response, ResponseData rawData);

    boolean allowAccess();
}
