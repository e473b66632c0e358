/*
 * Performs the one-time Hilt setup for an activity once its context becomes available, using a
 * single listener class for both the TV and phone activities. Each activity has an injected flag
 * that is set before its Hilt component is fetched and cast to the matching entry-point interface.
 * Because of that order, any later callback on the same activity does nothing after the first.
 */
package cz.evnonex.cinema.ui.tv;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;

import cz.evnonex.cinema.ui.phone.MainActivity;
import cz.evnonex.cinema.ui.phone.MainActivity_GeneratedInjector;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Shared context listener: kind 0 injects a TvMainActivity, any other kind a MainActivity.
 */
public final class Hilt_TvMainActivity$1 implements OnContextAvailableListener {
    /**
     * Set at construction and never changed, so a given listener always handles the same activity
     * type.
     */
    public final int kind;
    public final ComponentActivity host;

    public Hilt_TvMainActivity$1(ComponentActivity activity, int kind) {
        this.kind = kind;
        this.host = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        switch (kind) {
            case 0: {
                // This cast throws ClassCastException if kind 0 was paired with an activity that
                // is not a TvMainActivity.
                TvMainActivity tvActivity = (TvMainActivity) host;
                if (!tvActivity.injected) {
                    tvActivity.injected = true;
                    TvMainActivity_GeneratedInjector injector = (TvMainActivity_GeneratedInjector) tvActivity.generatedComponent();
                    UnsafeCasts.unsafeCast(tvActivity);
                    injector.getClass();
                }
                return;
            }
            default: {
                MainActivity phoneActivity = (MainActivity) host;
                if (!phoneActivity.injected) {
                    phoneActivity.injected = true;
                    MainActivity_GeneratedInjector injector = (MainActivity_GeneratedInjector) phoneActivity.generatedComponent();
                    UnsafeCasts.unsafeCast(phoneActivity);
                    injector.getClass();
                }
                return;
            }
        }
    }
}
