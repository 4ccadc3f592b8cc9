/*
 * Shows a splash screen by inflating a fixed layout and nothing else.
 */
package com.sollario.peltato.fragments;

import com.sollario.peltato.R;

public class Fragment_DummySplash extends Fragment_Basic {

    @Override
    protected int getLayout(){
        return R.layout.fragment_dummy_splash;
    }

}
