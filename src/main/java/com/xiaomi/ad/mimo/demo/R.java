package com.xiaomi.ad.mimo.demo;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int default_splash=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int install_btn_bg=0x7f020002;
        public static final int mimo_video_progress=0x7f020003;
        public static final int play=0x7f020004;
        public static final int popularize_ad_icon=0x7f020005;
        public static final int popularize_icon_bg=0x7f020006;
        public static final int progress=0x7f020007;
        public static final int splash_default_picture=0x7f020008;
    }
    public static final class id {
        public static final int adList=0x7f060016;
        public static final int banner=0x7f06000d;
        public static final int cache_btn=0x7f060002;
        public static final int container=0x7f060001;
        public static final int container1=0x7f060019;
        public static final int container2=0x7f06001a;
        public static final int content=0x7f060004;
        public static final int fetchAd=0x7f060015;
        public static final int float_view=0x7f06000e;
        public static final int full_screen=0x7f06001d;
        public static final int horizontal_interstitial=0x7f060008;
        public static final int horizontal_splash=0x7f060006;
        public static final int list_news_feed=0x7f06000a;
        public static final int list_video=0x7f06000c;
        public static final int load=0x7f060011;
        public static final int loadAd=0x7f060014;
        public static final int pause=0x7f06001e;
        public static final int plaster_video=0x7f06000b;
        public static final int play=0x7f06001f;
        public static final int progress=0x7f06001c;
        public static final int show=0x7f060010;
        public static final int showAd=0x7f060018;
        public static final int show_btn=0x7f060003;
        public static final int show_float_ad=0x7f060000;
        public static final int single_news_feed=0x7f060009;
        public static final int splash_ad_container=0x7f060013;
        public static final int stimulate_download=0x7f06000f;
        public static final int template_type=0x7f060017;
        public static final int vertical_interstitial=0x7f060007;
        public static final int vertical_splash=0x7f060005;
        public static final int video=0x7f06001b;
        public static final int your_content=0x7f060012;
    }
    public static final class layout {
        public static final int float_ad_layout=0x7f030000;
        public static final int full_screen_video=0x7f030001;
        public static final int interstitialad=0x7f030002;
        public static final int list_item_layout=0x7f030003;
        public static final int main=0x7f030004;
        public static final int plaster_video_layout=0x7f030005;
        public static final int splashad=0x7f030006;
        public static final int stand_news_feed_video_list_layout=0x7f030007;
        public static final int standard_news_feed_layout=0x7f030008;
        public static final int standard_news_feed_list_layout=0x7f030009;
        public static final int stimulate_ad_layout=0x7f03000a;
        public static final int video_item=0x7f03000b;
        public static final int video_layout=0x7f03000c;
        public static final int webview_layout=0x7f03000d;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class xml {
        public static final int file_paths=0x7f040000;
    }
}
