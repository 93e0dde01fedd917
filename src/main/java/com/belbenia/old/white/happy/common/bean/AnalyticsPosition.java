/*
 * Defines the event label strings the app passes to its analytics reporting. There is one public
 * static String for each tracked click, screen display, ad stage, permission prompt, download or
 * failure. Callers refer to a field by name, but the string value is what gets recorded, so
 * reports group and filter by the value, not the field name. The fields share no state and need no
 * call order. All but two are static final with literal values, which the Java compiler copies
 * into each calling class, so a changed value only reaches callers that are recompiled.
 */
package com.belbenia.old.white.happy.common.bean;

/**
 * Declares no constructor, instance fields or methods of its own, so it serves only as a namespace
 * reached through the class name.
 */
public class AnalyticsPosition {
    //google analytics label
    public final static String CLICK_HOME_BEAUTY_SELFIES = "click_home_beauty_selfies";//首页点击自拍
    public final static String CLICK_HOME_FUNNY_STICKER = "click_home_funny_sticker";//首页点击贴纸
    public final static String CLICK_HOME_NOR_STICKER = "click_home_nor_sticker";//首页点击普通拍照
    public final static String CLICK_HOME_HOT_STICKER = "click_home_hot_sticker";//首页点击 热门拍照
    public final static String CLICK_HOME_CAPTURE = "click_home_capture";//首页点击 美颜照片
    public final static String CLICK_HOME_RETOUCH = "click_home_retouch";//首页点击 美容
    public final static String CLICK_HOME_SETTING = "click_home_setting";//设置
    public final static String CLICK_HOME_EMOJI = "click_home_emoji";//表情
    public final static String CLICK_HOME_GIF_FACE = "click_home_gif_face";// gif人脸
    /**
     * The value is click_home_pose_kr rather than anything built from the constant name, so a
     * search of reports for click_home_gif_pose finds nothing.
     */
    public final static String CLICK_HOME_GIF_POSE = "click_home_pose_kr";// 韩国gif  拍摄
    public final static String CLICK_MODIFY_PICTURE = "click_modify_picture";// 个人信息 修改头像
    /**
     * Permission prompts share the click_permission_ prefix, along with the location and audio
     * recorder labels further down, so a prefix match collects every permission request in one
     * query.
     */
    public final static String CLICK_PERMISSION_CAMERA = "click_permission_camera";
    public final static String CLICK_PERMISSION_STORAGE = "click_permission_storage";

    /**
     * The same gallery entry action has three labels (item, list button and detail button), so
     * reports can tell where it started; a total for the action needs all three.
     */
    public final static String CLICK_GIF_ITEM_GALLERY = "click_gif_item_gallery";// 从GIFArItemFragment引导到相册
    public final static String CLICK_GIF_LIST_GALLERY_BTN = "click_gif_list_gallery_btn";// 从列表页点击相册按钮
    public final static String CLICK_GIF_DETAIL_GALLERY_BTN = "click_gif_detail_gallery_btn";// 从详情点击相册按钮
    public final static String CLICK_GIF_CAMERA = "click_gif_camera";// 从GIFActivity引导到相机
    public final static String CLICK_GIF_SAVE_BTN = "click_gif_save_btn";// 点击保存
    /**
     * These two replace-avatar labels differ only in gif versus detail, so counting every avatar
     * replacement means adding both.
     */
    public final static String CLICK_GIF_REPLACE_AVATAR = "click_gif_replace_avatar";// 点击替换头像
    public final static String CLICK_DETAIL_REPLACE_AVATAR = "click_detail_replace_avatar";// 点击替换头像
    public final static String CLICK_GIF_CREATE_SHORTCUT = "click_gif_create_shortcut";// 点击生成桌面快捷方式

    /**
     * Its value is CLICK_GIF_ITEM_GALLERY with _success appended, pairing the click with its
     * completed outcome.
     */
    public final static String CLICK_GIF_ITEM_GALLERY_SUCCESS = "click_gif_item_gallery_success";//gif 拍摄成功发布
    public final static String DOWNLOAD_GIF_FACE = "download_gif_face"; //gif 下载

    /**
     * Every share target uses the click_gif_share_ prefix; the WhatsApp value keeps a capital A,
     * so case-sensitive matching must use whatsApp as written.
     */
    public final static String CLICK_SHARE_BY_WHATSAPP = "click_gif_share_whatsApp";// 带whatsApp标识  分享
    public final static String CLICK_SHARE_BY_FACEBOOK = "click_gif_share_facebook"; //facebook
    public final static String CLICK_SHARE_BY_TWITTER = "click_gif_share_twitter"; //twitter
    public final static String CLICK_SHARE_BY_INS = "click_gif_share_ins"; //ins
    public final static String CLICK_SHARE_BY_YOUTUBE = "click_gif_share_youtube"; //youtube
    public final static String CLICK_SHARE_BY_TIKTOK = "click_gif_share_tiktok"; //tiktok
    public final static String CLICK_SHARE_BY_MORE = "click_gif_share_more"; //more
    public final static String CLICK_GUIDE_START_APP = "click_guide_start_app"; //开始体验app
    public final static String CLICK_PERMISSION_LOCATION = "click_permission_location"; //请求定位权限
    public final static String CLICK_PERMISSION_AUDIO_RECORDER = "click_permission_audio_recorder"; //请求录音权限

    /**
     * The recognition labels shorten the word to recogn in their values, e.g.
     * camera_face_recogn_fail, so a value is not a lower-cased copy of its constant name.
     */
    public final static String CAMERA_FACE_RECOGNITION_FAIL = "camera_face_recogn_fail";//相机 gif图片人脸识别失败
    public final static String GALLERY_FACE_RECOGNITION_FAIL = "gallery_face_recogn_fail";//选择相册  gif图片人脸识别失败
    public final static String GALLERY_FACE_RECOGNITION_SUCCESS = "gallery_face_recogn_success";//选择相册  gif图片人脸识别成功

    /**
     * Together with CLICK_GIF_CREATE_SHORTCUT above, these split a shortcut request into the click
     * and its two outcomes.
     */
    public final static String GIF_CREATE_SHORTCUT_SUCCESS = "gif_create_shortcut_success";//创建  gif 快捷方式成功
    public final static String GIF_CREATE_SHORTCUT_FAILURE = "gif_create_shortcut_failure";//创建  gif 快捷方式失败
    public final static String CLICK_DESKTOP_SHORTCUT = "click_desktop_shortcut";// 点击桌面快捷方式


    /**
     * Each toast label extends the previous value: capture_gif_toast_show, then _click, then
     * _click_pop.
     */
    public final static String CAPTURE_GIF_TOAST_SHOW = "capture_gif_toast_show";//拍摄页面gif toast 显示
    public final static String CAPTURE_GIF_TOAST_CLICK = "capture_gif_toast_click";//拍摄页面gif toast 点击
    public final static String CAPTURE_GIF_TOAST_CLICK_POP = "capture_gif_toast_click_pop";//拍摄页面gif toast 点击 弹出

    //common module
    public final static String COMMON_REQUEST_SCENE_NET_ERROR = "com_req_sce_no_net";//场景列表 没有网络
    /**
     * The no-network label above uses the shortened prefix com_req_sce, while this one spells out
     * com_request_scene, so the two do not share a prefix.
     */
    public final static String COMMON_REQUEST_SCENE_FAILURE = "com_request_scene_failure_1";//场景列表 请求失败

    //sticker
    public final static String STICKER_MANAGER_DELETE_BTN = "sticker_manager_delete";//管理界面删除按钮
    /**
     * Deletion from the manager screen and from the my screen each get their own label.
     */
    public final static String STICKER_MY_DELETE_BTN = "sticker_my_delete";//我的界面删除按钮

    //camera
    public final static String COMMON_SWITCH_FLASH = "common_switch_flash"; //切换闪光灯
    /**
     * Camera setting toggles share common_switch_, as do COMMON_SWITCH_CAMERA, COMMON_SWITCH_MODE
     * and COMMON_SWITCH_STICKER_CLASS below.
     */
    public final static String COMMON_SWITCH_GRID = "common_switch_grid"; //切换网格线
    public final static String COMMON_SWITCH_DELAY = "common_switch_delay"; //切换延时
    public final static String COMMON_SWITCH_RESOLUTION = "common_switch_resolution"; //切换分辨率
    /**
     * Applying a sticker or filter has its own labels, separate from the COMMON_CLICK_*_BUTTON
     * labels below for tapping the buttons.
     */
    public final static String COMMON_APPLY_STICKER = "common_apply_sticker";
    public final static String COMMON_APPLY_FILTER = "common_apply_filter";
    public final static String COMMON_SWITCH_CAMERA = "common_switch_camera"; //切换摄像头
    public final static String COMMON_CLICK_HOME_BUTTON = "common_click_home_button";
    public final static String COMMON_CLICK_STICKER_BUTTON = "common_click_sticker_button";
    public final static String COMMON_CLICK_FILTER_BUTTON = "common_click_filter_button";
    public final static String COMMON_CLICK_BEAUTY_BUTTON = "common_click_beauty_button";
    public final static String COMMON_CLICK_RETOUCH_BUTTON = "common_click_retouch_button";
    /**
     * The value is common_click_function, without the mutifunction part of the name.
     */
    public final static String COMMON_CLICK_MUTIFUNCTION = "common_click_function";
    public final static String COMMON_SWIPE_FILTER = "common_swipe_filter"; //切换滤镜
    /**
     * Success and failure cover resource downloads in general; COMMON_DOWNLOAD_STICKER is a
     * separate label for sticker downloads.
     */
    public final static String COMMON_DOWNLOAD_SUCCESS = "common_download_success"; //下载资源成功
    public final static String COMMON_DOWNLOAD_FAILURE = "common_download_failure"; //下载资源失败
    public final static String COMMON_DOWNLOAD_STICKER = "common_download_sticker"; //下载贴纸
    public final static String COMMON_SWITCH_MODE = "common_switch_mode"; //切换拍摄模式
    public final static String COMMON_SWITCH_STICKER_CLASS = "common_switch_sticker_class";

    /**
     * The edit-photo labels abbreviate their prefix to ed_ph_.
     */
    public final static String EDIT_PHOTO_PRE_STEP_CLICK = "ed_ph_pre_step"; //选择照片界面 上一步 按钮点击
    public final static String EDIT_PHOTO_NEXT_STEP_CLICK = "ed_ph_next_step"; //选择照片界面 下一步 按钮点击
    public final static String EDIT_PHOTO_ADJUST_COMPARE_CLICK = "ed_ph_adjust_compare"; //选择照片界面 调节页面对比 按钮点击

    //Camera module
    public final static String PHOTO_TAP_CAPTURE_BUTTON = "photo_tap_capture_button";
    /**
     * Unlike its neighbour, this constant name is lower-case, and its value video_click_capture
     * drops the _button of the name.
     */
    public final static String video_click_capture_button = "video_click_capture";

    //music video
    public final static String CONTINUE_START_VIDEO = "music_continue_start_video";
    public final static String END_CONTINUE_VIDEO = "music_end_continue_video";

    /**
     * Despite the PHOTO_ prefix, this label and the four PHOTO_PREVIEW_ labels below carry music_
     * values, so they report under the music video group.
     */
    public final static String PHOTO_CLICK_CAPTURE_BUTTON = "music_click_capture_button";

    public final static String PHOTO_PREVIEW_CLICK_SAVE_BUTTON = "music_preview_click_save_button";
    public final static String PHOTO_PREVIEW_CLICK_RETURN_BUTTON = "music_preview_click_return_button";
    public final static String PHOTO_PREVIEW_CLICK_SHARE_BUTTON = "music_preview_click_share_button";
    public final static String PHOTO_PREVIEW_CLICK_GIF_BUTTON = "music_preview_click_gif_button";
    /**
     * Three parallel preview sets follow: photo as music_preview_click_*_button, short video as
     * music_video_preview_*, and video as music_preview_*. A prefix filter on music_preview_
     * therefore matches both the photo and the video sets, e.g. music_preview_click_save_button
     * and music_preview_save.
     */
    public final static String short_video_click_capture_button = "music_video_click_capture";
    public final static String short_video_preview_click_save_button = "music_video_preview_save";
    public final static String short_video_preview_click_return_button = "music_video_preview_return";
    public final static String short_video_preview_click_share_button = "music_video_preview_share";
    public final static String short_video_preview_click_gif_button = "music_video_preview_gif";

    public final static String video_preview_click_save_button = "music_preview_save";
    public final static String video_preview_click_return_button = "music_preview_return";
    public final static String video_preview_click_share_button = "music_preview_share";
    public final static String video_preview_click_gif_button = "music_preview_gif";

    public final static String news_push = "news_push";
    /**
     * Each of the four interstitial slots (photo1, photo2, edit1 and edit2) has the same triple:
     * the bare slot label, the label plus _suc, and the label plus _show. A new slot needs all
     * three to keep the pattern.
     */
    public final static String ad_photo1_int = "ad_photo1_int";
    public final static String ad_photo1_int_suc = "ad_photo1_int_suc";
    public final static String ad_photo1_int_show = "ad_photo1_int_show";
    public final static String ad_photo2_int = "ad_photo2_int";
    public final static String ad_photo2_int_suc = "ad_photo2_int_suc";
    public final static String ad_photo2_int_show = "ad_photo2_int_show";
    public final static String ad_edit1_int = "ad_edit1_int";
    public final static String ad_edit1_int_suc = "ad_edit1_int_suc";
    public final static String ad_edit1_int_show = "ad_edit1_int_show";
    public final static String ad_edit2_int = "ad_edit2_int";
    public final static String ad_edit2_int_suc = "ad_edit2_int_suc";
    public final static String ad_edit2_int_show = "ad_edit2_int_show";

    /**
     * The activity label result_activity lacks the ad_ prefix its siblings share. Names map to
     * values as WILL_SHOW to ad_result_banner, SHOW_SUCCESS to ad_result_banner_suc and
     * RESOURCE_OK to ad_result_banner_show, so the word SHOW in a name does not line up with the
     * _show suffix in a value.
     */
    public final static String AD_BANNER_RESULT_ACTIVITY = "result_activity";
    public final static String AD_BANNER_RESULT_WILL_SHOW = "ad_result_banner";
    public final static String AD_BANNER_RESULTR_SHOW_SUCCESS = "ad_result_banner_suc";
    public final static String AD_BANNER_RESULT_RESOURCE_OK = "ad_result_banner_show";

    /**
     * The sticker banner follows the same name-to-value mapping on the ad_down_banner base, while
     * its activity label is ad_download_sticker.
     */
    public final static String AD_BANNER_STICKER_ACTIVITY = "ad_download_sticker";
    public final static String AD_BANNER_STICKER_WILL_SHOW = "ad_down_banner";
    public final static String AD_BANNER_STICKER_SHOW_SUCCESS = "ad_down_banner_suc";
    public final static String AD_BANNER_STICKER_RESOURCE_OK = "ad_down_banner_show";

    //watermark
    public final static String WATER_MARK_RES_COPY_SUCCESS = "water_res_copy_success";
    /**
     * Watermark resource copying reports three outcomes (success, fail and error), each as its own
     * label.
     */
    public final static String WATER_MARK_RES_COPY_FAIL = "water_res_copy_fail";
    public final static String WATER_MARK_RES_COPY_ERROR = "water_res_copy_error";

    public final static String WATER_EDIT_LOCAITON = "water_edit_location";
    /**
     * Open ads reuse the banner mapping: WILL_SHOW is the bare ad_open, SHOW_SUCCESS adds _suc and
     * RESOURCE_OK adds _show.
     */
    public final static String AD_OPEN_WILL_SHOW = "ad_open";
    public final static String AD_OPEN_SHOW_SUCCESS = "ad_open_suc";
    public final static String AD_OPEN_RESOURCE_OK = "ad_open_show";

    /**
     * Reward ad labels each end in _count and cover four stages: success, click, show and finish.
     */
    public final static String AD_REWARD_SUCCESS_COUNT = "ad_reward_success_count";
    public final static String AD_REWARD_CLICK_COUNT = "ad_reward_click_count";
    public final static String AD_REWARD_SHOW_COUNT = "ad_reward_show_count";
    public final static String AD_REWARD_FINISH_COUNT = "ad_reward_finish_count";

    public final static String EVENT_GEOCODER_SUCCESS = "event_geocoder_success";
    public final static String EVENT_GEOCODER_FAILURE = "event_geocoder_failure";

    //photo page
    public static final String SHOW_HOME_PAGE = "show_home_page";
    public static final String SHOW_CAPTURE_PAGE = "show_capture_page";
    public static final String SHOW_GUIDE_PAGE = "show_guide_page";
    //scene fetch
    public static final String SCENE_FETCH_SUCCESS = "scene_fetch_success";
    public static final String SCENE_FETCH_FAILURE = "scene_fetch_failure";

    public static final String KEY_INIT_RECORDER_ERROR = "init_record_error";

    /**
     * These two are static but not final, so they are not compile-time constants; callers read the
     * field at run time, and any assignment changes the label for every later read.
     */
    public static String MEDIAMAKER_NULL_TABLAYOUT = "edit_tablayout_null";
    public static String MEDIAMAKER_NULL_TABAT = "edit_tabat_null";

    //banner fetch
    public static final String BANNER_FETCH_SUCCESS = "banner_fetch_success";
    public static final String BANNER_FETCH_FAILURE = "banner_fetch_failure";

    // water mark
    public static final String water_preview_click_location = "water_preview_click_location";
    /**
     * Watermark preview labels share water_preview_, while the mode labels below use water_mode_
     * instead.
     */
    public static final String water_preview_click_text = "water_preview_click_text";
    public static final String water_preview_click_datepicker = "water_preview_click_datepicker";
    public static final String water_preview_click_close = "water_preview_click_close";
    public static final String water_preview_exit = "water_preview_exit";
    public static final String water_mode_choose = "water_mode_choose";

    public static final String water_mode_capture = "water_mode_capture";
    public static final String water_mode_change_template = "water_mode_change_template";

    public static final String water_preview_change_template = "water_preview_change_template";

    // beauty video chat
    public static final String style_video_item_capture = "style_video_item_capture"; //点击拍照
    public static final String style_video_preview_gif = "style_video_preview_gif"; //视频美颜预览-gif页面
    /**
     * The value is style_video_capture_save, with the words reordered against the constant name.
     */
    public static final String style_video_save_capture = "style_video_capture_save"; //点击保存
    public static final String style_video_preview_share = "style_video_preview_share"; //视频美颜预览-分享页面
    public static final String style_video_preview_click_return_button = "style_video_preview_return";

    //camera gif
    public static final String GIF_CLICK_SUBSCRIBE = "sub_click_gif";
    /**
     * Most subscription labels come in click and success pairs, where the success value is the
     * click value plus _success, e.g. sub_click_gif and sub_click_gif_success.
     */
    public static final String GIF_CLICK_SUBSCRIBE_SUCCESS = "sub_click_gif_success";
    public static final String GIF_SHARE_CLICK_SUBSCRIBE = "sub_click_gif_share";

    //subscribe main
    public static final String MAIN_SUBSCRIBE_DISPLAY_DISCOUNTS = "sub_dis_discounts";
    public static final String MAIN_SUBSCRIBE_DISPLAY_DISCOUNTS_SUCCESS = "sub_dis_discounts_success";
    /**
     * Both main display sets add a third label ending in _click after their display and success
     * pair.
     */
    public static final String MAIN_SUBSCRIBE_DISPLAY_DISCOUNTS_CLICK = "sub_dis_discounts_click";

    public static final String MAIN_SUBSCRIBE_DISPLAY_NORMAL = "sub_dis_normal";
    public static final String MAIN_SUBSCRIBE_DISPLAY_NORMAL_SUCCESS = "sub_dis_normal_success";
    public static final String MAIN_SUBSCRIBE_DISPLAY_NORMAL_CLICK = "sub_dis_normal_click";

    //subscribe
    public static final String DIALOG_SUBSCRIBE_DISPLAY = "sub_dia_display";
    /**
     * This pair breaks the _success pattern: the success value is sub_dia_success, not
     * sub_dia_display_success.
     */
    public static final String DIALOG_SUBSCRIBE_DISPLAY_SUCCESS = "sub_dia_success";

    public static final String IN_APP_REVIEWS_DIALOG_POP = "in_app_reviews_dialog";

    public static final String POSE_BTN_DISPLAY = "pose_button_display";

    /**
     * Opening and hiding the pose page are separate labels rather than one shared label.
     */
    public static final String POSE_PAGE_OPEN = "pose_page_open";
    public static final String POSE_PAGE_HIDE = "pose_page_hide";

    public static final String POSE_PHOTO_CLICK = "pose_photo_click";
    public static final String POSE_PHOTO_SAVE = "pose_photo_save";

    /**
     * The photo result and photo shop labels abbreviate click to clk, unlike the gif, tag and
     * filter labels, which spell out sub_click_.
     */
    public static final String PHOTO_RESULT_CLICK_SUBSCRIBE = "sub_clk_pho_res";
    public static final String PHOTO_RESULT_CLICK_SUBSCRIBE_SUCCESS = "sub_clk_pho_res_success";
    public static final String PHOTO_SHOP_CLICK_SUBSCRIBE = "sub_clk_pho_shop";
    public static final String PHOTO_SHOP_CLICK_SUBSCRIBE_SUCCESS = "sub_clk_pho_shop_success";
    /**
     * Collecting uses add and cancel labels for filters and for scenes, four labels in all.
     */
    public static final String CLICK_ADD_COLLECT_FILTER = "click_add_collect_filter";
    public static final String CLICK_ADD_COLLECT_SCENE = "click_add_collect_scene";
    public static final String CLICK_CANCEL_COLLECT_FILTER = "click_cancel_collect_filter";
    public static final String CLICK_CANCEL_COLLECT_SCENE = "click_cancel_collect_scene";
    public static final String TAG_CLICK_SUBSCRIBE = "sub_click_tag";
    public static final String TAG_CLICK_SUBSCRIBE_SUCCESS = "sub_click_tag_success";
    public static final String FILTER_CLICK_SUBSCRIBE = "sub_click_filter";
    public static final String FILTER_CLICK_SUBSCRIBE_SUCCESS = "sub_click_filter_success";

    public static final String SUBSCRIBE_PAGE_NO_PRODUCT = "sub_page_no_product";
    public static final String SUBSCRIBE_PAGE_NO_NETWORK = "sub_page_no_net";
    /**
     * Each subscribe page state is one label; this one's value is sub_page_is_max, not built from
     * VIP_MAX.
     */
    public static final String SUBSCRIBE_PAGE_VIP_MAX = "sub_page_is_max";
    public static final String SUBSCRIBE_PAGE_SUBSCRIBE_ID_NULL_EXCEPTION = "sub_page_id_is_null";
    public static final String SUBSCRIBE_PAGE_NORMAL = "sub_page_is_normal";

    // main page 拍摄
    public static final String CLICK_CAPTURE_4_GUIDE = "click_pic_guide";// 保存照片前点击拍摄其他gif
    /**
     * The value is click_pic_style, which replaces the 4_STYLE part of the name.
     */
    public static final String CLICK_CAPTURE_4_STYLE = "click_pic_style";

    public static final String CLICK_SAVE_PIC_4_GUIDE = "click_save_pic_guide";


    /**
     * The result-page values mirror the names as ph_re_ plus ca_ for the CAPTURE set and ph_ for
     * the PHOTO set below. For example, PHOTO_RESULT_CAPTURE_HOME is ph_re_ca_home and
     * PHOTO_RESULT_PHOTO_HOME is ph_re_ph_home.
     */
    public static final String PHOTO_RESULT_CAPTURE_INSTAGRAM = "ph_re_ca_instagram";
    public static final String PHOTO_RESULT_CAPTURE_PRO = "ph_re_ca_pro";

    public static final String PHOTO_RESULT_CAPTURE_FACE_BOOK = "ph_re_ca_facebook";
    public static final String PHOTO_RESULT_CAPTURE_YOUTUBE = "ph_re_ca_youtube";
    public static final String PHOTO_RESULT_CAPTURE_WHATS_APP = "ph_re_ca_wahtsapp";
    public static final String PHOTO_RESULT_CAPTURE_HOME = "ph_re_ca_home";
    public static final String PHOTO_RESULT_CAPTURE_MORE = "ph_re_ca_more";
    public static final String PHOTO_RESULT_CAPTURE_RETURN = "ph_re_ca_return";
    public static final String PHOTO_RESULT_CAPTURE_BACK = "ph_re_ca_back";


    public static final String PHOTO_RESULT_PHOTO_PRO = "ph_re_ph_pro";

    public static final String PHOTO_RESULT_PHOTO_FACE_BOOK = "ph_re_ph_facebook";
    public static final String PHOTO_RESULT_PHOTO_INSTAGRAM = "ph_re_ph_instagram";
    public static final String PHOTO_RESULT_PHOTO_YOUTUBE = "ph_re_ph_youtube";
    public static final String PHOTO_RESULT_PHOTO_WHATS_APP = "ph_re_ph_whatsapp";
    public static final String PHOTO_RESULT_PHOTO_HOME = "ph_re_ph_home";
    public static final String PHOTO_RESULT_PHOTO_MORE = "ph_re_ph_more";
    public static final String PHOTO_RESULT_PHOTO_RETURN = "ph_re_ph_return";
    public static final String PHOTO_RESULT_PHOTO_BACK = "ph_re_ph_back";
    /**
     * Has no ca_ or ph_ part, so this label does not tell the two result sets apart.
     */
    public static final String PHOTO_RESULT_HASH_TAG = "ph_re_hash_tag";

    // retouch
    public static final String retouch_select_photo = "retouch_select_photo";
    /**
     * Listed with the retouch labels but named style_preview; its value is style_retouch_click.
     */
    public static final String style_preview_retouch_click = "style_retouch_click";
    public static final String retouch_change_beauty = "retouch_change_beauty";
    public static final String retouch_change_adjustment = "retouch_change_adjustment";
    public static final String retouch_change_filter = "retouch_change_filter";
    public static final String retouch_change_sticker = "retouch_change_sticker";
    public static final String retouch_change_clip = "retouch_change_clip";
    /**
     * Retouch button labels share retouch_click_ and end in _button, unlike retouch_click_water.
     */
    public static final String retouch_click_save_button = "retouch_click_save_button";
    public static final String retouch_click_return_button = "retouch_click_return_button";
    public static final String retouch_click_share_button = "retouch_click_share_button";
    public static final String retouch_click_delete_button = "retouch_click_delete_button";
    public static final String retouch_click_water = "retouch_click_water";


    // style preview
    public static final String style_preview_active_item = "style_preview_active_item";

    // portrait
    public static final String portrait_click_capture_button = "portrait_click_capture";
    // water mark
    public static final String style_preview_water_button = "style_preview_water_button";
    public static final String style_preview_save = "style_preview_save";
    public static final String style_preview_return = "style_preview_return";
    // vivid
    public static final String vivid_click_start_button = "vivid_click_start";
    /**
     * Vivid labels drop _button from their values, e.g. vivid_click_save_button is
     * vivid_click_save.
     */
    public static final String vivid_click_save_button = "vivid_click_save";
    public static final String vivid_click_return_button = "vivid_click_return";
    public static final String vivid_select_photo = "vivid_select_photo";
    public static final String vivid_slide_example = "vivid_slide_example";
    public static final String vivid_slide_comparison = "vivid_slide_comparison";

    // water mark
    public static final String photo_preview_water_button = "photo_preview_water_button";
    //save button  = 保存
    public static final String photo_preview_water_save = "photo_preview_water_save";
    // watermark
    public static final String photo_preview_retouch_water = "photo_preview_retouch_water";
    /**
     * The value photo_retouch_water_click reorders the words of the constant name.
     */
    public static final String photo_preview_click_retouch_water = "photo_retouch_water_click";// 预览点击水印进入
    // settings
    public static final String settings_click_feedback_us = "settings_click_feedback_us";
    public static final String settings_switch_autosave = "settings_switch_autosave";
    public static final String settings_switch_watermark = "settings_switch_watermark";
    public static final String settings_shut_sound = "settings_shut_sound";
    public static final String settings_click_feedback = "settings_click_feedback";
    public static final String settings_click_about = "settings_click_about";

    // gif preview
    public static final String gif_preview_click_share_button = "gif_preview_share";
    /**
     * Gif preview button values drop click and _button, e.g. gif_preview_click_save_button is
     * gif_preview_save.
     */
    public static final String gif_preview_click_save_button = "gif_preview_save";
    public static final String gif_preview_save_text = "gif_preview_save_text";
    public static final String gif_preview_click_return_button = "gif_preview_return";
    public static final String gif_preview_text_add = "gif_preview_text_add";
    public static final String gif_preview_text_remove = "gif_preview_text_remove";
    public static final String gif_preview_tags_add = "gif_preview_tags_add";
    public static final String gif_preview_tags_remove = "gif_preview_tags_remove";
    public static final String gif_preview_tags_save = "gif_preview_tags_save";
    public static final String gif_preview_click_text = "gif_preview_text";
    /**
     * The value gif_click_capture drops the _button of the name.
     */
    public static final String gif_click_capture_button = "gif_click_capture";
    // common ---
    public static final String common_click_suggestion_square = "common_click_square";
    /**
     * Both square labels drop the suggestion part of their names from their values.
     */
    public static final String common_show_suggestion_square = "common_show_square";


    // beauty  --
    public static final String makeup_item_keep_final = "makeup_item_keep_final";
    /**
     * The beauty_item_click_ labels separate makeup and style item taps; reset has its own labels
     * for beauty, makeup and, further down, style.
     */
    public static final String beauty_item_click_makeup = "beauty_item_click_makeup";
    public static final String beauty_item_click_style = "beauty_item_click_style";
    public static final String beauty_reset_click = "beauty_reset_click";
    public static final String makeup_reset_click = "makeup_reset_click";

    // style water
    public static final String style_preview_item_capture = "style_preview_capture_item";

    public static final String style_reset_click = "style_reset_click";


}
