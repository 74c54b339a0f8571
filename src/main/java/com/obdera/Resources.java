/*
 * Holds int id constants in six nested final classes, one per kind of entry (views, drawables,
 * controls, layouts, raw items, strings), so callers can name an entry instead of writing its
 * number. No code runs here. Every member is a static final int set from a literal, which makes it
 * a compile-time constant that can serve as a switch case label. Each nested class takes its
 * values from its own numeric band, and no two bands overlap. Within a class no value repeats,
 * which a switch over one class needs, since duplicate case labels do not compile.
 */
package com.obdera;

public final class Resources
{
  /**
   * The 27 view ids fill 2131230720 to 2131230746 with no gap and no repeat, but declaration order
   * does not follow the numbers: encode_view, declared first, is 2131230722.
   */
  public static final class ViewResources
  {
    public static final int encode_view = 2131230722;
    public static final int possible_result_points = 2131230725;
    public static final int result_points = 2131230728;
    public static final int result_view = 2131230730;
    public static final int status_view = 2131230739;
    public static final int viewfinder_frame = 2131230742;
    public static final int viewfinder_laser = 2131230743;
    public static final int viewfinder_mask = 2131230744;
    public static final int contents_text = 2131230721;
    public static final int help_button_view = 2131230723;
    public static final int help_view = 2131230724;
    public static final int result_image_border = 2131230726;
    public static final int result_minor_text = 2131230727;
    public static final int result_text = 2131230729;
    public static final int sbc_header_text = 2131230731;
    public static final int sbc_header_view = 2131230732;
    public static final int sbc_layout_view = 2131230734;
    public static final int sbc_list_item = 2131230733;
    public static final int sbc_page_number_text = 2131230735;
    public static final int sbc_snippet_text = 2131230736;
    public static final int share_text = 2131230737;
    public static final int share_view = 2131230738;
    public static final int status_text = 2131230740;
    public static final int transparent = 2131230741;
    /**
     * navy at 2131230720 is the band's lowest value, and the trailing even_line and odd_line take
     * the top two, 2131230745 and 2131230746.
     */
    public static final int navy = 2131230720;
    public static final int even_line = 2131230745;
    public static final int odd_line = 2131230746;
  }

  /**
   * The six drawable ids are spread unevenly between 2130837506 (activity_dailog_bg) and
   * 2130837678 (xlistview_arrow); only the three btn_ entries sit next to one another, at
   * 2130837523 to 2130837525.
   */
  public static final class DrawableResources
  {
    public static final int ic_launcher = 2130837569;
    public static final int xlistview_arrow = 2130837678;
    public static final int activity_dailog_bg = 2130837506;
    public static final int btn_button = 2130837523;
    public static final int btn_click = 2130837524;
    public static final int btn_normal = 2130837525;
  }

  /**
   * The 53 control ids form three runs: 2131361792 to 2131361835 with only 2131361826 and
   * 2131361827 unused, the notify trio at 2131361903 to 2131361905, and the eight xlistview
   * entries at 2131361979 to 2131361986. Declaration starts mid-run at auto_focus (2131361803),
   * while leftButton, the run's lowest, is declared much later.
   */
  public static final class ControlResources
  {
    public static final int auto_focus = 2131361803;
    public static final int decode = 2131361804;
    public static final int decode_failed = 2131361805;
    public static final int decode_succeeded = 2131361806;
    public static final int encode_failed = 2131361807;
    public static final int encode_succeeded = 2131361808;
    public static final int launch_product_query = 2131361809;
    public static final int quit = 2131361810;
    public static final int restart_preview = 2131361811;
    public static final int return_scan_result = 2131361812;
    public static final int search_book_contents_failed = 2131361813;
    public static final int search_book_contents_succeeded = 2131361814;
    public static final int player_txt_biger = 2131361815;
    public static final int player_txt_smaller = 2131361816;
    public static final int backButton = 2131361817;
    public static final int titleTextView = 2131361818;
    public static final int trackSeekbar = 2131361819;
    public static final int progressTextView = 2131361820;
    public static final int previousButton = 2131361821;
    public static final int playButton = 2131361822;
    public static final int nextButton = 2131361823;
    public static final int showToolButton = 2131361824;
    public static final int speedButton = 2131361825;
    /**
     * preview_view resumes at 2131361828, after the two unused values that follow speedButton
     * (2131361825).
     */
    public static final int preview_view = 2131361828;
    public static final int viewfinder_view = 2131361829;
    public static final int activity_dailog_fill_re = 2131361830;
    public static final int activity_dailog_title = 2131361831;
    public static final int activity_dailog_msg = 2131361832;
    public static final int activity_dailog_btm_re = 2131361833;
    public static final int activity_dailog_download = 2131361834;
    public static final int activity_dailog_cancel = 2131361835;
    public static final int leftButton = 2131361792;
    public static final int rightButton = 2131361793;
    public static final int titlebarTextView = 2131361794;
    public static final int about_app_icon = 2131361795;
    public static final int about_app_name = 2131361796;
    public static final int about_app_version = 2131361797;
    public static final int about_app_content = 2131361798;
    public static final int feedback_content = 2131361799;
    public static final int feedback_contact = 2131361800;
    public static final int feedback_btn_commit = 2131361801;
    public static final int webview = 2131361802;
    /**
     * The notify entries jump from 2131361835 to 2131361903, leaving a wide unused span between
     * the first run and this one.
     */
    public static final int notify_progressBar = 2131361903;
    public static final int notify_imageView = 2131361904;
    public static final int notify_textView = 2131361905;
    /**
     * In the xlistview run the footer entries take the lower three values and the header entries
     * the upper five; header_hint_textview (2131361985) is declared before header_progressbar
     * (2131361984) despite its higher number.
     */
    public static final int xlistview_header_content = 2131361982;
    public static final int xlistview_header_text = 2131361983;
    public static final int xlistview_header_hint_textview = 2131361985;
    public static final int xlistview_header_progressbar = 2131361984;
    public static final int xlistview_header_time = 2131361986;
    public static final int xlistview_footer_progressbar = 2131361980;
    public static final int xlistview_footer_hint_textview = 2131361981;
    public static final int xlistview_footer_content = 2131361979;
  }

  /**
   * Layout ids lie between 2130903041 and 2130903081 with gaps; the xlistview pair is adjacent,
   * with the footer one below the header even though the header is declared first.
   */
  public static final class LayoutResources
  {
    public static final int activity_camera = 2130903041;
    public static final int activity_capture = 2130903042;
    public static final int activity_dailog_layout = 2130903043;
    public static final int notifi_layout = 2130903064;
    public static final int xlistview_header = 2130903081;
    public static final int xlistview_footer = 2130903080;
  }

  /**
   * The two raw ids are consecutive, with androidpn first at 2131034112 and beep at 2131034113.
   */
  public static final class RawResources
  {
    public static final int androidpn = 2131034112;
    public static final int beep = 2131034113;
  }

  /**
   * String ids cover 2131099661 to 2131099703 with no value used twice; declaration order is again
   * unrelated to numeric order.
   */
  public static final class StringResources
  {
    /**
     * The ten xlistview strings take the consecutive block 2131099693 to 2131099702, the highest
     * string ids but global_btn_ok.
     */
    public static final int xlistview_header_hint_normal = 2131099693;
    public static final int xlistview_header_hint_ready = 2131099694;
    public static final int xlistview_header_hint_loading = 2131099695;
    public static final int xlistview_header_last_time = 2131099696;
    public static final int xlistview_footer_hint_normal = 2131099697;
    public static final int xlistview_footer_hint_ready = 2131099698;
    public static final int xlistview_updated_at = 2131099699;
    public static final int xlistview_not_updated_yet = 2131099700;
    public static final int xlistview_time_error = 2131099701;
    public static final int xlistview_updated_just_now = 2131099702;
    /**
     * These 32 ids, the xlistview block and global_btn_ok together use every value from 2131099661
     * to 2131099703, so no number inside the string range is free.
     */
    public static final int no_internet = 2131099682;
    public static final int update_force = 2131099681;
    public static final int player_load_rtsp = 2131099661;
    public static final int player_load_audio = 2131099662;
    public static final int player_load_timeou = 2131099663;
    public static final int player_load_net_check = 2131099664;
    public static final int player_error_not_found_file = 2131099665;
    public static final int player_error_decrypt = 2131099666;
    /**
     * The paper errors skip ahead to 2131099669 through 2131099671; old_paper and new_paper,
     * declared further down, fill the skipped 2131099667 and 2131099668.
     */
    public static final int player_error_not_found_paper = 2131099669;
    public static final int player_error_decrypt_paper = 2131099670;
    public static final int player_error_paper = 2131099671;
    public static final int player_error_timelist_parse = 2131099674;
    public static final int player_error_old_paper = 2131099667;
    public static final int player_error_new_paper = 2131099668;
    public static final int player_error_timelist = 2131099675;
    /**
     * max_font is declared first but holds the higher value, 2131099673 against min_font's
     * 2131099672.
     */
    public static final int player_max_font = 2131099673;
    public static final int player_min_font = 2131099672;
    public static final int global_uploading = 2131099676;
    public static final int cancel = 2131099686;
    public static final int global_error_params = 2131099677;
    public static final int update = 2131099685;
    public static final int generic_error = 2131099684;
    public static final int global_please_use_wifi = 2131099678;
    public static final int global_no_space = 2131099680;
    public static final int global_please_insert_sdcard = 2131099679;
    public static final int feedback_success = 2131099691;
    public static final int generic_server_down = 2131099683;
    public static final int about_error_not_found_file = 2131099688;
    public static final int about_title = 2131099687;
    public static final int feedback_title = 2131099689;
    public static final int feedback_error = 2131099690;
    public static final int recommand_title = 2131099692;
    /**
     * Confirm button label; numbered after the xlistview block.
     */
    public static final int global_btn_ok = 2131099703;
  }
}
