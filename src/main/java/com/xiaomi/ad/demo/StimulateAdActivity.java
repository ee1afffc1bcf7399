/*
 * Demonstrates a two-step rewarded download ad. The load button recycles any earlier worker,
 * creates a new one and requests ads for POSITION_ID. The listener's onAdLoaded records how many
 * ads arrived and enables the show button. The show button then places up to two ad views, index 0
 * in container1 and index 1 in container2, and disables itself. mAdSize and mWorker are the state
 * shared between the two clicks, and onDestroy recycles the worker.
 */
package com.xiaomi.ad.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.mimo.demo.R;

public class StimulateAdActivity extends Activity {

    private static final String TAG = "StimulateAdActivity";

    private static final String POSITION_ID = "YOUR_POSITION_ID";

    // 当前广告界面中的广告数
    private int mAdSize;

    // 是否调用过激励广告接口
    private boolean mHasStimulate;

    /**
     * Replaced on each load click; the show click and onDestroy use whichever worker was created
     * last.
     */
    private IAdWorker mWorker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stimulate_ad_layout);

        final ViewGroup container1 = findViewById(R.id.container1);
        final ViewGroup container2 = findViewById(R.id.container2);
        findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The previous worker, if any, is recycled before a new one replaces it.
                    recycle();
                    mWorker = AdWorkerFactory.getAdWorker(getApplicationContext(), null, new MimoAdListener() {
                        @Override
                        public void onAdPresent() {
                            Log.e(TAG, "onAdPresent");
                        }

                        @Override
                        public void onAdClick() {
                            Log.e(TAG, "onAdClick");
                        }

                        @Override
                        public void onAdDismissed() {
                            Log.e(TAG, "onAdDismissed");
                        }

                        @Override
                        public void onAdFailed(String s) {
                            Log.e(TAG, "onAdFailed : " + s);
                        }

                        @Override
                        public void onAdLoaded(int size) {
                            Log.e(TAG, "onAdLoaded : " + size);
                            // Stored for the show click, which reads it to decide how many views
                            // to add.
                            mAdSize = size;
                            findViewById(R.id.show).setEnabled(true);
                        }

                        @Override
                        public void onStimulateSuccess() {
                            // The flag is never reset, so only the first reward in this activity's
                            // lifetime is logged, even across later loads.
                            if (!mHasStimulate) {
                                mHasStimulate = true;
                                Log.e(TAG, "onStimulateSuccess");
                            }
                        }
                    }, AdType.AD_STIMULATE_DOWNLOAD);
                    mWorker.load(POSITION_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With mAdSize 0 nothing is added but the button is still disabled; with 2 or
                    // more both containers get a view, so a size of 3 still shows only indexes 0
                    // and 1.
                    if (mAdSize >= 1) {
                        container1.addView(mWorker.updateAdView(null, 0));
                    }
                    if (mAdSize > 1) {
                        container2.addView(mWorker.updateAdView(null, 1));
                    }
                    // 展示一次后把按钮禁用
                    findViewById(R.id.show).setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Failures during recycling are ignored so teardown finishes.
        try {
            mWorker.recycle();
        } catch (Exception e) {}
    }

    /**
     * Any exception from the worker is swallowed, which also covers the first load click, when
     * mWorker has not been assigned yet.
     */
    private void recycle() {
        try {
            mWorker.recycle();
        } catch (Exception e) {
        }
    }
}
