// Stand-in for the ad SDK's worker factory, written from this project's callers; the real SDK can't be
// had. A load answers later on the main looper with plain views that each show a word.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.ArrayList;
import java.util.List;

public class AdWorkerFactory {

    // How many ads a download-incentive load answers with; 0 means no ads.
    public static int stimulateAdCount = 2;

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener,
            AdType type) {
        return new Worker(context, container, listener, type);
    }

    private static class Worker implements IAdWorker {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Context mContext;
        private final ViewGroup mContainer;
        private final MimoAdListener mListener;
        private final AdType mType;
        private final List<View> mAds = new ArrayList<View>();
        private View mShown;
        private boolean mReady;

        Worker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
            mContext = context;
            mContainer = container;
            mListener = listener;
            mType = type;
        }

        @Override
        public void load(String positionId) {
            answer(positionId, false);
        }

        @Override
        public void loadAndShow(String positionId) {
            answer(positionId, true);
        }

        /**
         * The answer is built here from fixed values and no request is sent, whereas the real ad
         * SDK fetches its ads over the network.
         */
        private void answer(final String positionId, final boolean show) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int count = mType == AdType.AD_STIMULATE_DOWNLOAD ? stimulateAdCount : 1;
                    if (positionId == null || positionId.isEmpty()) {
                        mListener.onAdFailed("empty position id");
                        return;
                    }
                    if (count <= 0) {
                        mListener.onAdFailed("no ads");
                        return;
                    }
                    mAds.clear();
                    for (int i = 0; i < count; i++) {
                        mAds.add(newAdView());
                    }
                    mReady = true;
                    mListener.onAdLoaded(count);
                    if (show) {
                        show();
                    }
                }
            });
        }

        private View newAdView() {
            TextView ad = new TextView(mContext);
            ad.setText("AD");
            ad.setTextColor(Color.BLACK);
            ad.setBackgroundColor(Color.YELLOW);
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onAdClick();
                    if (mType == AdType.AD_STIMULATE_DOWNLOAD) {
                        mListener.onStimulateSuccess();
                    }
                }
            });
            return ad;
        }

        @Override
        public void show() {
            View ad = mAds.get(0);
            if (mShown != null) {
                mContainer.removeView(mShown);
            }
            mContainer.addView(ad);
            mShown = ad;
            mReady = false;
            mListener.onAdPresent();
        }

        @Override
        public boolean isReady() {
            return mReady;
        }

        @Override
        public void recycle() {
            if (mShown != null) {
                mContainer.removeView(mShown);
            }
            for (View ad : mAds) {
                if (ad.getParent() != null) {
                    ((ViewGroup) ad.getParent()).removeView(ad);
                }
            }
            mAds.clear();
            mShown = null;
            mReady = false;
        }

        @Override
        public View updateAdView(View view, int index) {
            return mAds.get(index);
        }
    }
}
