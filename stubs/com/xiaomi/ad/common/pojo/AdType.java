// Stand-in for the ad SDK's ad type, written from this project's callers; the real SDK can't be had.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER,
    AD_INTERSTITIAL,
    AD_STIMULATE_DOWNLOAD
}
