/*
 * Static helper that reads ad settings from an asset properties file, initializes the Mimo SDK
 * once, and drives one interstitial and a set of banner ads for a single host activity. initAD
 * must run first: it stores the activity that every later call uses and, on its first call only,
 * loads the settings and initializes the SDK. Banner display is a message loop on the shared
 * handler: message 1 creates and shows the banners, message 3 hides them and schedules message 1
 * again, and message 2, sent on a banner click, hides them for a configured delay. Interstitials
 * are requested on demand and shown either at once or when the listener reports the load.
 */
package com.xiaomi.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class XmApi {

	private static String TAG = "XmApi";

	public static boolean IS_PORTRAIT = false;
	public static String APP_ID = "";
	public static String APP_KEY = "fake_app_key";
	public static String APP_TOKEN = "fake_app_token";

	/**
	 * Filled from the comma-separated position_id_banner value; its length sets how many banner
	 * workers initBanner creates, e.g. "a,b" gives two.
	 */
	public static String[] POSITION_ID_BANNER = null;
	public static String POSITION_ID_INTERSTITIAL = "";

	/**
	 * Delays in milliseconds passed to sendEmptyMessageDelayed; 0 turns off the corresponding
	 * timed step where the handler checks for it.
	 */
	public static int BANNER_SHOW_TIME_AUTO = 0;
	public static int BANNER_DISAPPEAR_TIME_AUTO = 0;
	public static int BANNER_DISAPPEAR_TIME_CLICK = 0;
	public static float BANNER_WIDTH = 300F;
	/**
	 * Position codes read by initBanner: vertical 0 is top and anything else bottom; horizontal 0
	 * centers, 1 is left, anything else right.
	 */
	public static int BANNER_POS_V = 0;
	public static int BANNER_POS_H = 0;

	/**
	 * Cleared at the end of the first initAD, after which the property, data and SDK steps return
	 * at once.
	 */
	private static boolean mFirstLaunch = true;
	/**
	 * Set by showInterstitial when no ad is ready, so the interstitial listener shows the ad once
	 * the requested load completes.
	 */
	private static boolean mInterstitialNeedShow = false;

	private static FrameLayout mBannerContainer = null;
	private static IAdWorker mAdInterstitial = null;
	private static IAdWorker[] mAdBanner = null;
	private static Activity mActivity = null;

	/**
	 * Created with the no-argument constructor, so it uses the looper of the thread that
	 * initializes XmApi; that thread must have one.
	 */
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			// Message 1 lazily builds the banners, starts a load for each position id and, if a
			// show time is set, schedules message 3 to hide them; with 30000 shown and 10000
			// hidden they cycle every 40 seconds.
			if (msg.what == 1) {
				try {
					if (mAdBanner == null) {
						initBanner();
					}
					// If building failed, message 3 is queued after a second, which in turn
					// schedules another attempt at message 1.
					if ( mAdBanner == null)
						this.sendEmptyMessageDelayed(3, 1000);
					else {
						int len = POSITION_ID_BANNER.length;
						for (int i=0;i<len;i++) {
							mAdBanner[i].loadAndShow(POSITION_ID_BANNER[i]);
						}
						mBannerContainer.setVisibility(View.VISIBLE);
						if ( BANNER_SHOW_TIME_AUTO > 0) {
							this.sendEmptyMessageDelayed(3, BANNER_SHOW_TIME_AUTO);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ( msg.what == 2) {

				// A click delay of 0 leaves the banner as it is; otherwise pending show and hide
				// messages are dropped so only the click delay decides when banners return.
				if ( BANNER_DISAPPEAR_TIME_CLICK > 0) {
					mBannerContainer.setVisibility(View.INVISIBLE);
					removeMessages(1);
					removeMessages(3);
					this.sendEmptyMessageDelayed(1, BANNER_DISAPPEAR_TIME_CLICK);
				}

			} else if (msg.what == 3) {

				// With BANNER_DISAPPEAR_TIME_AUTO at 0 the banners are reloaded on the next
				// message pass.
				mBannerContainer.setVisibility(View.INVISIBLE);
				this.sendEmptyMessageDelayed(1, BANNER_DISAPPEAR_TIME_AUTO);
			} 
		}
	};

	public static void initAD(Activity context) {
		mActivity = context;
		checkPermission(mActivity);

		// Properties must be loaded before the SDK init, which reads APP_ID, APP_KEY and
		// APP_TOKEN.
		loadProperties();
		loadData();
		initAdParams();

		mFirstLaunch = false;

	}
	private static void checkPermission(Activity context) {
		// 动态申请权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用动态权限
			// Only asks when the phone state permission is missing; the request uses code 0 and
			// this method does not wait for the user's answer.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(context,
						new String[] { Manifest.permission.READ_PHONE_STATE }, 0);
			}
		}
	}

	private static void loadProperties() {
		// Missing "position_id_banner", "banner_pos_h" or "banner_pos_v" makes these parses throw;
		// the catch logs it and the settings from there on keep their defaults.
		if ( mFirstLaunch == false ) return;
		// try-with-resources closes the asset stream; a missing file lands in the catch and every
		// setting keeps its default.
		try (InputStream in = mActivity.getAssets().open("pro.properties")) {
			Properties pro = new Properties();
			pro.load(in);

			// Any nonzero integer selects portrait; an unparsable value throws and skips every
			// later setting.
			IS_PORTRAIT = (Integer.parseInt(pro.getProperty("portrait", "0")) != 0);

			APP_ID = pro.getProperty("app_id");
			APP_KEY = pro.getProperty("app_key", "fake_app_key");
			APP_TOKEN = pro.getProperty("app_token", "fake_app_token");

			POSITION_ID_INTERSTITIAL = pro.getProperty("position_id");

			POSITION_ID_BANNER = pro.getProperty("position_id_banner").split(",");
			BANNER_WIDTH = Float.parseFloat(pro.getProperty("banner_width", "300.0"));
			BANNER_POS_H = Integer.parseInt(pro.getProperty("banner_pos_h"));
			BANNER_POS_V = Integer.parseInt(pro.getProperty("banner_pos_v"));
			
			BANNER_SHOW_TIME_AUTO = Integer.parseInt(pro.getProperty("banner_show_time_auto", "0"));
			BANNER_DISAPPEAR_TIME_AUTO = Integer.parseInt(pro.getProperty("banner_disappear_time_auto", "0"));
			BANNER_DISAPPEAR_TIME_CLICK = Integer.parseInt(pro.getProperty("banner_disappear_time_click", "0"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static void loadData() {
		if ( mFirstLaunch == false ) return;
		try {
			// An IOException is only logged, so initialization goes on to the SDK step.
			IOUtils.copyExData(mActivity);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	private static void initAdParams() {
		if ( mFirstLaunch == false ) return;
		MimoSdk.setEnableUpdate(false);
		MimoSdk.init(mActivity, APP_ID, APP_KEY, APP_TOKEN);
	}

	private static void initInterstitial() {
		checkPermission(mActivity);

		// The previous worker is recycled and cleared first; if recycling throws, the field keeps
		// the old worker until the assignment below overwrites it.
		if ( mAdInterstitial != null ) {
			try {
				mAdInterstitial.recycle();
				mAdInterstitial = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// The worker is attached to the decor view of the stored activity's window.
			mAdInterstitial = AdWorkerFactory.getAdWorker(mActivity, (ViewGroup) mActivity.getWindow().getDecorView(),
					new MimoAdListener() {

						@Override
						public void onStimulateSuccess() {
						}

						@Override
						public void onAdPresent() {
							Log.e(TAG, "Interstitial Ad Present");
						}

						@Override
						public void onAdClick() {
							Log.e(TAG, "Interstitial Ad Clicked");
						}

						@Override
						public void onAdDismissed() {
							Log.e(TAG, "Interstitial Ad Dismissed");
						}

						@Override
						public void onAdFailed(String s) {
							Log.e(TAG, "Interstitial Ad Failed, " + s);
						}

						@Override
						public void onAdLoaded(int size) {
							Log.e(TAG, "Interstitial Ad Loaded");
							// Clearing the flag before show means each pending request leads to at
							// most one show.
							if ( mInterstitialNeedShow ) {
								mInterstitialNeedShow = false;
								try {
									mAdInterstitial.show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, AdType.AD_INTERSTITIAL);
		} catch (Exception e) {
			// Left null so the next showInterstitial call tries creation again.
			mAdInterstitial = null;
			e.printStackTrace();
		}
	}

	private static void initBanner() {
		checkPermission(mActivity);
		// Reads POSITION_ID_BANNER, so loadProperties must have set it.
		final int len = POSITION_ID_BANNER.length;

		if ( mAdBanner != null ) {
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.removeMessages(3);
			// Recycling stops at the first worker that throws.
			for(int i=0;i<len;i++){
				try {			
					mAdBanner[i].recycle();
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
		
		try {

			mAdBanner = new IAdWorker[len];

			// For example, 300 dp at density 2.0 becomes 600 px; portrait mode then overrides it
			// to full width.
			int width = dip2px(mActivity.getApplicationContext(), BANNER_WIDTH);

			mBannerContainer = new FrameLayout(mActivity);
			LayoutParams layoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);

			if (IS_PORTRAIT) {
				layoutParams.width = LayoutParams.MATCH_PARENT;
			}

			layoutParams.bottomMargin = 0;
			// For example, BANNER_POS_V 1 and BANNER_POS_H 2 place the container at the bottom
			// right.
			if (BANNER_POS_V == 0) {
				if (BANNER_POS_H == 0) {
					layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				} else if (BANNER_POS_H == 1) {
					layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				} else {
					layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
				}
			} else {
				if (BANNER_POS_H == 0) {
					layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				} else if (BANNER_POS_H == 1) {
					layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
				} else {
					layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				}
			}

			// Each worker gets its own full-width child frame, all centered in the one container
			// that layoutParams positions.
			for(int i=0;i<len;i++){
				FrameLayout con = new FrameLayout(mActivity);
				FrameLayout.LayoutParams conLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				conLayoutParams.gravity = Gravity.CENTER;
				mBannerContainer.addView(con, conLayoutParams);

				mAdBanner[i] = AdWorkerFactory.getAdWorker(mActivity, con, new MimoAdListener() {

					@Override
					public void onStimulateSuccess() {
					}

					@Override
					public void onAdPresent() {
						Log.e(TAG, "Banner Ad Present");
					}

					@Override
					public void onAdClick() {
						Log.e(TAG, "Banner Ad Clicked");
						// Routes the click through the handler's message 2 so hiding follows the
						// click delay.
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onAdDismissed() {
						Log.e(TAG, "Banner Ad Dismissed");
					}

					@Override
					public void onAdFailed(String s) {
						Log.e(TAG, "Banner Ad Failed, " + s);
					}

					@Override
					public void onAdLoaded(int size) {
						Log.e(TAG, "Banner Ad Loaded");
					}
				}, AdType.AD_BANNER);
			}

			// Adds the container on top of the activity's existing content view rather than
			// replacing it.
			mActivity.addContentView(mBannerContainer, layoutParams);

		} catch (Exception e) {
			// Workers made before the failure are recycled, so a retry does not leave them behind.
			for (int i = 0; i < len && mAdBanner[i] != null; i++) {
				try {
					mAdBanner[i].recycle();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			// Null makes message 1 rebuild the banners on its next run.
			mAdBanner = null;
			e.printStackTrace();
		}
	}

	public static void showInterstitial() {
		// Creates the worker lazily; if creation fails nothing is shown.
		if ( mAdInterstitial == null ) initInterstitial();

		if ( mAdInterstitial != null ) {
			try {
				// A ready ad is shown now, otherwise the flag defers showing to onAdLoaded; either
				// way a load follows, so the next call can find an ad ready.
				if ( mAdInterstitial.isReady() ) {
					mAdInterstitial.show();
					mInterstitialNeedShow = false;
				} else {
					mInterstitialNeedShow = true;
				}

				mAdInterstitial.load(POSITION_ID_INTERSTITIAL);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void showBanner() {
		// Runs the banner step on the handler's thread instead of the caller's.
		handler.sendEmptyMessage(1);
	}

	private static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest pixel, e.g. 100.2 dp
		// at density 2.0 gives 200.4 and then 200.
		return (int) (dipValue * scale + 0.5f);
	}


	/**
	 * Lifecycle hooks for the host launcher: creation starts the banner loop, pause does nothing,
	 * and each resume requests an interstitial.
	 */
	public static void onLauncherCreate(Activity activity) {
		showBanner();
	}
	public static void onLauncherPause(Activity activity) {
	}
	public static void onLauncherResume(Activity activity) {
		showInterstitial();
	}
}
