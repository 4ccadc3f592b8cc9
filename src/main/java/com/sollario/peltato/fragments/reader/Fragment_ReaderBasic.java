/*
 * Empty abstract base adding nothing to Fragment_Basic; the reader fragments
 * Fragment_ReaderContent and Fragment_ReaderInter extend it.
 */
package com.sollario.peltato.fragments.reader;

import com.sollario.peltato.fragments.Fragment_Basic;

public abstract class Fragment_ReaderBasic extends Fragment_Basic {
}
