package com.landavik.tools;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.CompletableSubject;

/**
 * A subscription that a presenter ends when it stops being active. Its finish completable
 * completes when the work ends, however it ends.
 */
public final class LifeCycleAwareSource implements Disposable {

    private final CompletableSubject finish = CompletableSubject.create();
    private Disposable subscription;

    public void setSubscription(Disposable subscription) {
        this.subscription = subscription;
    }

    public void finish() {
        finish.onComplete();
    }

    public Completable getFinishCompletable() {
        return finish;
    }

    @Override
    public void dispose() {
        subscription.dispose();
        finish();
    }

    @Override
    public boolean isDisposed() {
        return subscription.isDisposed();
    }
}
