package com.sollario.googlelicensing;

public final class R {

    private R() {}
}
