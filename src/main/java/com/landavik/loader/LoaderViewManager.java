package com.landavik.loader;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.joda.time.Duration;

/**
 * One progress indicator over the window of a view, shown and hidden from anywhere on the main
 * thread. An instance shows it over its host view for the life of a piece of work.
 */
public final class LoaderViewManager {

    private static WeakReference<ProgressBar> shown = new WeakReference<>(null);

    private final View host;

    public LoaderViewManager(View host) {
        this.host = host;
    }

    /**
     * Covers the window that holds the view; without a view, nothing shows.
     */
    public static void show(@Nullable View view) {
        hide();
        if (view == null || !(view.getRootView() instanceof ViewGroup)) {
            return;
        }
        ProgressBar progressBar = new ProgressBar(view.getContext());
        ((ViewGroup) view.getRootView()).addView(progressBar,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        shown = new WeakReference<>(progressBar);
    }

    public static void hide() {
        ProgressBar progressBar = shown.get();
        if (progressBar != null && progressBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        }
        shown = new WeakReference<>(null);
    }

    /**
     * Shows the indicator if the work is still running after the delay, and hides it when the
     * work ends.
     */
    public void show(Completable finish, Duration delay) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable showLoader = () -> show(host);
        handler.postDelayed(showLoader, delay.getMillis());
        finish.onErrorComplete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    handler.removeCallbacks(showLoader);
                    hide();
                });
    }
}
