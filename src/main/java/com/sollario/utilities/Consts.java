package com.sollario.utilities;

/**
 * Shared flags of the sollario libraries. PeltatoApplication sets isDebug from the app's debuggable flag.
 */
public class Consts {
    public static boolean isDebug = false;
}
