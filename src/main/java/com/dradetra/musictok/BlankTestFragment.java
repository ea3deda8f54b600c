/*
 * A RootFragment that only inflates fragment_blank_test and adds no behaviour of its own; onCreate
 * simply defers to the superclass.
 */
package com.dradetra.musictok;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradetra.musictok.Main_Menu.RelateToFragment_OnBack.RootFragment;

public class BlankTestFragment extends RootFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment manager, not this method, attach the view to container.
        return inflater.inflate(R.layout.fragment_blank_test, container, false);
    }


}
