/*
 * Stores the default SharedPreferences in Variables before any fragment is created, so fragments
 * can read it. On first creation it puts BlankTestFragment in the container, then replaces it with
 * AllStreamsActivity on the back stack, so going back shows the blank fragment.
 */
package com.dradetra.musictok;

import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dradetra.musictok.SimpleClasses.Variables;

/**
 * The launcher: shows BlankTestFragment, with the streams screen over it on the back stack.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Variables.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragments and the back stack itself, so
        // adding them again would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new BlankTestFragment()).commit();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new AllStreamsActivity())
                    .addToBackStack(null).commit();
        }
    }
}
