// Stand-in for the Nativo SDK (net.nativo.sdk), which no registry serves: only the members this app calls.
// No ad server stands behind it: no sponsored ad is ever found, so no ad is placed.
package net.nativo.sdk.ntvconstant;

public enum NativoAdType { AD_TYPE_NONE, AD_TYPE_NATIVE, AD_TYPE_VIDEO, AD_TYPE_DISPLAY }
