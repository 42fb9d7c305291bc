/*
 * Abstract common base for the app's fragments; its onCreate adds nothing to the framework's
 * Fragment behaviour.
 */
package com.evritix.cryptotrader.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
}
