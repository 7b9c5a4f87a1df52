package com.syverel.ad;

import android.app.Activity;

/**
 * One ad slot as the channel SDK keeps it: created once, sized, then loaded and shown.
 */
public interface IAdVideo {
    void create(Activity activity, String id, String codeId, int orientation, String userId);

    void config(int width, int height);

    void load();

    boolean isLoaded();

    void show();
}
