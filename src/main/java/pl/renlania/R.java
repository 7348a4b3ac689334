package pl.renlania;

public final class R {
    private R() { }

    public static final class id {
        private id() { }
        public static int name = 0x7f080099;
        public static int empty = 0x7f08006d;
        public static int icon0 = 0x7f080083;
        public static int icon1 = 0x7f080084;
        public static int icon2 = 0x7f080085;
        public static int icon3 = 0x7f080086;
        public static int level = 0x7f080091;
        public static int root = 0x7f0800b1;
        public static int score = 0x7f0800b2;
        public static int name0 = 0x7f08009a;
        public static int name1 = 0x7f08009b;
        public static int name2 = 0x7f08009c;
        public static int name3 = 0x7f08009d;
        public static int spot0 = 0x7f0800ca;
        public static int spot1 = 0x7f0800ce;
        public static int spot2 = 0x7f0800d2;
        public static int spot3 = 0x7f0800d6;
        public static int count0 = 0x7f080051;
        public static int count1 = 0x7f080052;
        public static int count2 = 0x7f080053;
        public static int count3 = 0x7f080054;
        public static int day0 = 0x7f080057;
        public static int day1 = 0x7f08005a;
        public static int day2 = 0x7f08005d;
        public static int day3 = 0x7f080060;
        public static int day4 = 0x7f080063;
        public static int day0_label = 0x7f080058;
        public static int day1_label = 0x7f08005b;
        public static int day2_label = 0x7f08005e;
        public static int day3_label = 0x7f080061;
        public static int day4_label = 0x7f080064;
        public static int score_box = 0x7f0800b3;
        public static int days = 0x7f080066;
        public static int day0_score = 0x7f080059;
        public static int day1_score = 0x7f08005c;
        public static int day2_score = 0x7f08005f;
        public static int day3_score = 0x7f080062;
        public static int day4_score = 0x7f080065;
        public static int spot0_score = 0x7f0800cd;
        public static int spot1_score = 0x7f0800d1;
        public static int spot2_score = 0x7f0800d5;
        public static int spot3_score = 0x7f0800d9;
        public static int spot0_name = 0x7f0800cc;
        public static int spot1_name = 0x7f0800d0;
        public static int spot2_name = 0x7f0800d4;
        public static int spot3_name = 0x7f0800d8;
        public static int spot0_day = 0x7f0800cb;
        public static int spot1_day = 0x7f0800cf;
        public static int spot2_day = 0x7f0800d3;
        public static int spot3_day = 0x7f0800d7;
        public static int subtitle = 0x7f0800e1;
        public static int status = 0x7f0800de;
        public static int updated = 0x7f080101;
        public static int tile0 = 0x7f0800f4;
        public static int tile1 = 0x7f0800f5;
        public static int tile2 = 0x7f0800f6;
        public static int tile3 = 0x7f0800f7;
    }
    public static final class layout {
        private layout() { }
        public static int widget_small = 0x7f0b0030;
        public static int widget_medium = 0x7f0b002f;
        public static int widget_large = 0x7f0b002e;
        public static int notif_trip_tiles = 0x7f0b0022;
        public static int notif_trip_tiles_big = 0x7f0b0023;
    }
    public static final class xml {
        private xml() { }
        public static int widget_small_info = 0x7f100006;
        public static int widget_medium_info = 0x7f100005;
        public static int widget_large_info = 0x7f100004;
        public static int file_paths = 0x7f100002;
        public static int network_security_config = 0x7f100003;
        public static int data_extraction_rules = 0x7f100001;
        public static int backup_rules = 0x7f100000;
    }
    public static final class drawable {
        private drawable() { }
        public static int splash_empty = 0x7f07008a;
        public static int ic_launcher_background = 0x7f070066;
        public static int ic_launcher_foreground = 0x7f070067;
        public static int ic_stat_trip = 0x7f070068;
        public static int widget_bg = 0x7f07008d;
        public static int widget_chip_bg = 0x7f07008e;
        public static int widget_score_wysyp = 0x7f070092;
        public static int widget_score_dobrze = 0x7f07008f;
        public static int widget_score_srednio = 0x7f070091;
        public static int widget_score_slabo = 0x7f070090;
        public static int notif_tile_bg = 0x7f07007c;
    }
    public static final class color {
        private color() { }
        public static int widget_bg = 0x7f05006c;
        public static int las_deep = 0x7f050038;
        public static int widget_chip = 0x7f05006d;
        public static int widget_text = 0x7f050070;
        public static int widget_muted = 0x7f05006f;
        public static int rdza = 0x7f050055;
        public static int las = 0x7f050037;
        public static int score_slabo = 0x7f05005b;
        public static int score_dobrze = 0x7f050058;
        public static int score_srednio = 0x7f05005c;
        public static int mech = 0x7f05004a;
        public static int kurka = 0x7f050036;
        public static int score_wysyp = 0x7f05005d;
        public static int kora = 0x7f050034;
        public static int widget_divider = 0x7f05006e;
        public static int score_on_dark = 0x7f050059;
        public static int kremowy = 0x7f050035;
        public static int score_on_light = 0x7f05005a;
    }
    public static final class string {
        private string() { }
        public static int widget_large_desc = 0x7f0d0083;
        public static int tab_atlas = 0x7f0d0078;
        public static int widget_no_data = 0x7f0d0085;
        public static int safety_footer = 0x7f0d006f;
        public static int widget_label_medium = 0x7f0d0081;
        public static int widget_label_large = 0x7f0d0080;
        public static int tab_me = 0x7f0d007a;
        public static int tab_trip = 0x7f0d007b;
        public static int app_name = 0x7f0d001c;
        public static int widget_small_desc = 0x7f0d0086;
        public static int widget_title = 0x7f0d0087;
        public static int widget_medium_desc = 0x7f0d0084;
        public static int widget_label_small = 0x7f0d0082;
        public static int widget_empty = 0x7f0d007f;
        public static int tab_map = 0x7f0d0079;
    }
    public static final class mipmap {
        private mipmap() { }
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;
    }
    public static final class style {
        private style() { }
        public static int Theme_Renlania = 0x7f0e010e;
    }
}
