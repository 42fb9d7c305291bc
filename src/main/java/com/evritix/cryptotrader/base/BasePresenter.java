/*
 * Base presenter with a nullable view and interactor, plus three RxJava disposal groups tied to
 * the lifecycle. Subscriptions passed to disposeOnPause, disposeOnStop or disposeOnDestroy are
 * disposed when the host calls onPause, onStop or destroy. Postponed actions wait in a set and are
 * retried on each onStart.
 */
package com.evritix.cryptotrader.base;

import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BasePresenter<VIEW, INTERACTOR> {
    @Nullable protected VIEW view;
    @Nullable protected INTERACTOR interactor;

    private CompositeDisposable untilStop = new CompositeDisposable();
    private CompositeDisposable untilPause = new CompositeDisposable();
    private CompositeDisposable untilDestroy = new CompositeDisposable();

    private Set<PostponedAction> postponedActions = new HashSet<>();

    public void disposeOnStop(Disposable disposable) {
        untilStop.add(disposable);
    }

    public void disposeOnPause(Disposable disposable) {
        untilPause.add(disposable);
    }

    public void disposeOnDestroy(Disposable disposable) {
        untilDestroy.add(disposable);
    }

    public void onStart() {
        emitAllPostponed(false);
    }

    public void onResume() {}

    public void onStop() {
        // clear() keeps the container usable after the next onStart
        untilStop.clear();
    }

    public void onPause() {
        untilPause.clear();
    }

    public void attachView(VIEW view) {
        this.view = view;
    }

    public void attachInteractor(INTERACTOR interactor) {
        this.interactor = interactor;
    }

    /**
     * After destroy, view and interactor are null, so callbacks that run later must null-check
     * them until attachView and attachInteractor are called again.
     */
    public void destroy() {
        this.view = null;
        this.interactor = null;
        // untilDestroy is cleared only here, so anything registered with disposeOnDestroy outlives
        // every pause and stop.
        untilDestroy.clear();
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
     * Returning true drops the action from the set. tryImmediately is true from postpone and false
     * from onStart.
     */
    protected boolean emitPostponed(PostponedAction action, boolean tryImmediately) {
        return true;
    }
}
