/*
 * The fragment version of the activity base. Bound presenters get start, resume, pause and stop in
 * the same order around the framework calls. destroy runs in onDestroyView, so presenters lose
 * their view when the fragment's view is torn down, not when the fragment itself goes.
 */
package com.evritix.cryptotrader.base;

import android.support.v4.app.Fragment;

import java.util.HashSet;
import java.util.Set;

public class BaseFragment extends Fragment {
    private Set<BasePresenter> presenters = new HashSet<>();

    protected void bindPresenter(BasePresenter presenter) {
        presenters.add(presenter);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (BasePresenter presenter : presenters) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        for (BasePresenter presenter : presenters) {
            presenter.onStop();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (BasePresenter presenter : presenters) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        for (BasePresenter presenter : presenters) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Presenters stay in the set after destroy, so a rebuilt view gets lifecycle calls on them
        // again and must call attachView again.
        for (BasePresenter presenter : presenters) {
            presenter.destroy();
        }
        super.onDestroyView();
    }
}
