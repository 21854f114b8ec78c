package app.alritra;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int bg = 0x7f050021;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher = 0x7f07005f;

    public static int map_leonida = 0x7f070060;

    public static int map_vc = 0x7f070061;
  }

  public static final class string {
    private string() {}

    public static int android_free = 0x7f0c001b;

    public static int app_name = 0x7f0c001d;

    public static int cat_all = 0x7f0c0025;

    public static int cat_collectibles = 0x7f0c0026;

    public static int cat_easter_eggs = 0x7f0c0027;

    public static int cat_missables = 0x7f0c0028;

    public static int cat_money = 0x7f0c0029;

    public static int cat_safe_codes = 0x7f0c002a;

    public static int cat_secret_cars = 0x7f0c002b;

    public static int cat_secret_missions = 0x7f0c002c;

    public static int cat_weapons = 0x7f0c002d;

    public static int categories_title = 0x7f0c002e;

    public static int chapter = 0x7f0c002f;

    public static int code = 0x7f0c0032;

    public static int continue_btn = 0x7f0c0033;

    public static int copied = 0x7f0c0034;

    public static int copy = 0x7f0c0035;

    public static int disclaimer = 0x7f0c0038;

    public static int download_apk = 0x7f0c0039;

    public static int f_offline = 0x7f0c003b;

    public static int f_offline_d = 0x7f0c003c;

    public static int f_save = 0x7f0c003d;

    public static int f_save_d = 0x7f0c003e;

    public static int f_search = 0x7f0c003f;

    public static int f_search_d = 0x7f0c0040;

    public static int f_tips_d = 0x7f0c0041;

    public static int f_tips_t = 0x7f0c0042;

    public static int faq_free_a = 0x7f0c0043;

    public static int faq_free_q = 0x7f0c0044;

    public static int faq_iphone_a = 0x7f0c0045;

    public static int faq_iphone_q = 0x7f0c0046;

    public static int faq_official_a = 0x7f0c0047;

    public static int faq_official_q = 0x7f0c0048;

    public static int faq_play_a = 0x7f0c0049;

    public static int faq_play_q = 0x7f0c004a;

    public static int faq_title = 0x7f0c004b;

    public static int features_title = 0x7f0c004c;

    public static int found = 0x7f0c004d;

    public static int found_done = 0x7f0c004e;

    public static int get_app = 0x7f0c004f;

    public static int hero_sub = 0x7f0c0050;

    public static int hero_title = 0x7f0c0051;

    public static int hide_found = 0x7f0c0052;

    public static int home = 0x7f0c0053;

    public static int how_to_get = 0x7f0c0054;

    public static int install_steps = 0x7f0c0057;

    public static int install_title = 0x7f0c0058;

    public static int language = 0x7f0c0059;

    public static int location = 0x7f0c005a;

    public static int locked_cta = 0x7f0c005b;

    public static int locked_title = 0x7f0c005c;

    public static int map = 0x7f0c0096;

    public static int map_leonida = 0x7f0c0097;

    public static int map_note = 0x7f0c0098;

    public static int map_vc = 0x7f0c0099;

    public static int missable = 0x7f0c009a;

    public static int more_videos = 0x7f0c009b;

    public static int nav_submit = 0x7f0c009c;

    public static int no_results = 0x7f0c009e;

    public static int offline = 0x7f0c00a0;

    public static int open_youtube = 0x7f0c00a1;

    public static int privacy = 0x7f0c00a2;

    public static int progress = 0x7f0c00a3;

    public static int reward = 0x7f0c00a6;

    public static int sample_badge = 0x7f0c00a7;

    public static int samples_sub = 0x7f0c00a8;

    public static int samples_title = 0x7f0c00a9;

    public static int save = 0x7f0c00aa;

    public static int saved = 0x7f0c00ab;

    public static int saved_title = 0x7f0c00ac;

    public static int search_hint = 0x7f0c00ad;

    public static int settings = 0x7f0c00b0;

    public static int show_on_map = 0x7f0c00b1;

    public static int source = 0x7f0c00b2;

    public static int stat_categories = 0x7f0c00b3;

    public static int stat_languages = 0x7f0c00b4;

    public static int stat_secrets = 0x7f0c00b5;

    public static int status_reported = 0x7f0c00ba;

    public static int status_unconfirmed = 0x7f0c00bb;

    public static int status_verified = 0x7f0c00bc;

    public static int step1 = 0x7f0c00bd;

    public static int step2 = 0x7f0c00be;

    public static int step3 = 0x7f0c00bf;

    public static int submit_body = 0x7f0c00c0;

    public static int submit_error = 0x7f0c00c1;

    public static int submit_placeholder = 0x7f0c00c2;

    public static int submit_send = 0x7f0c00c3;

    public static int submit_thanks = 0x7f0c00c4;

    public static int submit_tip = 0x7f0c00c5;

    public static int support_ads = 0x7f0c00c6;

    public static int support_ads_desc = 0x7f0c00c7;

    public static int support_body = 0x7f0c00c8;

    public static int support_change = 0x7f0c00c9;

    public static int support_share = 0x7f0c00ca;

    public static int support_share_desc = 0x7f0c00cb;

    public static int support_title = 0x7f0c00cc;

    public static int tag_key_cloner = 0x7f0c00cf;

    public static int tag_no_tracker = 0x7f0c00d0;

    public static int tag_tracker = 0x7f0c00d1;

    public static int tag_wanted = 0x7f0c00d2;

    public static int tagline = 0x7f0c00d3;

    public static int video_link = 0x7f0c00d7;

    public static int videos = 0x7f0c00d8;

    public static int watch_videos = 0x7f0c00d9;

    public static int web_more = 0x7f0c00da;
  }

  public static final class style {
    private style() {}

    public static int Theme_AlriTra = 0x7f0d010f;
  }

  public static final class xml {
    private xml() {}

    public static int locales_config = 0x7f0f0000;
  }
}
