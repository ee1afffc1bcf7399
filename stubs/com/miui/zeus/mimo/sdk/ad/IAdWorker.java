// Stand-in for the ad SDK's ad worker, written from this project's callers; the real SDK can't be had.
package com.miui.zeus.mimo.sdk.ad;

import android.view.View;

public interface IAdWorker {
    void load(String positionId);

    void loadAndShow(String positionId);

    void show();

    boolean isReady();

    void recycle();

    View updateAdView(View view, int index);
}
