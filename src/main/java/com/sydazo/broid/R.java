package com.sydazo.broid;

public final class R {
        public static final class color {
                public static final int blue=0x7f050000;
        }
        public static final class drawable {
                public static final int blue_button=0x7f020001;
                public static final int blue_button_normal=0x7f020002;
                public static final int blue_button_pressed=0x7f020003;
                public static final int myprogress_style=0x7f020038;
                public static final int qrcode_bg=0x7f02003e;
                public static final int update=0x7f020042;
                public static final int update2=0x7f020043;
        }
        public static final class id {
        	public static final int start=0x7f080084;
            public static final int button_flipper=0x7f08007e;
            public static final int title=0x7f080020;
            public static final int line=0x7f080021;
            public static final int stop=0x7f080083;
            public static final int download_percent=0x7f08007c;
            public static final int no=0x7f080081;
            public static final int bottom_btn=0x7f08007f;
            public static final int redownload=0x7f080085;
            public static final int content=0x7f08006b;
            public static final int download_bottom_btn=0x7f080082;
            public static final int title_ll=0x7f08007b;
            public static final int yes=0x7f080080;
            public static final int progress=0x7f08007d;
        }
        public static final class layout {
                public static final int update_dialog=0x7f030016;
        }
        public static final class style {
                public static final int update_dialog=0x7f070000;
        }
        public static final class string {
            public static final int install=0x7f060007;
                public static final int check_update_failed=0x7f060000;
                public static final int notice_udpate=0x7f060001;
                public static final int agree_update=0x7f060002;
                public static final int disagree_update=0x7f060003;
                public static final int stop=0x7f060004;
                public static final int recover=0x7f060005;
                public static final int redownload=0x7f060006;
        }
}
