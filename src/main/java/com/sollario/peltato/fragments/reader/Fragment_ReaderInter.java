/*
 * A reader fragment whose only change is supplying the interstitial layout resource.
 */
package com.sollario.peltato.fragments.reader;

import com.sollario.peltato.R;

public class Fragment_ReaderInter extends Fragment_ReaderBasic {

    @Override
    protected int getLayout() {
        return R.layout.fragment_reader_interstitial;
    }
}
