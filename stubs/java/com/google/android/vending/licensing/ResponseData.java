// Stand-in for the Play Licensing library (LVL, not served): the licence server's response fields.
package com.google.android.vending.licensing;

public class ResponseData {
    public int responseCode;
    public String packageName;
    public String userId;
    public long timestamp;
}
