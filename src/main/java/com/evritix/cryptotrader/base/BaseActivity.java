/*
 * Lets activities register presenters and forwards lifecycle calls to each one. Start and resume
 * reach presenters after the framework call, pause and stop before it, and destroy runs in
 * onDestroy. Postponed actions wait in a set and are offered to emitPostponed when postpone is
 * called and again on every onStart.
 */
package com.evritix.cryptotrader.base;

import android.support.v7.app.AppCompatActivity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BaseActivity extends AppCompatActivity {
    /**
     * Because this is a HashSet, binding the same presenter twice keeps one entry, and the order
     * in which presenters are called is unspecified.
     */
    private Set<BasePresenter> presenters = new HashSet<>();
    private Set<PostponedAction> postponedActions = new HashSet<>();

    protected void bindPresenter(BasePresenter presenter) {
        presenters.add(presenter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (BasePresenter presenter : presenters) {
            presenter.onStart();
        }

        emitAllPostponed(false);
    }

    @Override
    protected void onStop() {
        for (BasePresenter presenter : presenters) {
            presenter.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (BasePresenter presenter : presenters) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        for (BasePresenter presenter : presenters) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (BasePresenter presenter : presenters) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    public void postpone(PostponedAction action) {
        postponedActions.add(action);
        emitAllPostponed(true);
    }

    private void emitAllPostponed(boolean tryImmediately) {
        Iterator<PostponedAction> i = postponedActions.iterator();
        while (i.hasNext()) {
            PostponedAction action = i.next();
            if (emitPostponed(action, tryImmediately)) {
                i.remove();
            }
        }
    }

    /**
     * Returning true removes the action from the set. tryImmediately is true when called from
     * postpone and false from onStart. This default always returns true, so unless a subclass
     * overrides it, every action is dropped as soon as postpone adds it.
     */
    protected boolean emitPostponed(PostponedAction action, boolean tryImmediately) {
        return true;
    }
}
