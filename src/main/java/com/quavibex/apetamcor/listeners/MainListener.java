package com.quavibex.apetamcor.listeners;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Implemented by the host activity so its fragments can set up the toolbar and start or stop the
 * location tracking.
 */
public interface MainListener {
    void resetToolbar();

    void showBackButton();

    /**
     * Called with a string resource id, or with null by the screens that pass no title of their
     * own.
     */
    void setCustomTitle(@Nullable @StringRes Integer title);

    void startTracking();

    void stopTracking();
}
