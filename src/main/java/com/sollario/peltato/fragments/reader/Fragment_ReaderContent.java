/*
 * A reader fragment adding nothing to Fragment_ReaderBasic; everything is inherited.
 */
package com.sollario.peltato.fragments.reader;

public class Fragment_ReaderContent extends Fragment_ReaderBasic {
}
