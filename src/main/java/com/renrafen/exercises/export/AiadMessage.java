/*
 * Turns status codes from AiadStatus into user-facing text. A static SparseArray, filled once when
 * the class loads, maps each code to a string resource id. getMsg looks the code up and falls back
 * to the server error text for codes not in the map. In test mode it also puts the numeric code
 * and a comma in front.
 */
package com.renrafen.exercises.export;

import android.content.Context;
import android.util.SparseArray;

import com.sweet.foryou.camera.R;
import com.renrafen.exercises.setting.SdkConfig;

/**
 * Code与信息的映射关系
 */
public class AiadMessage {

    /**
     * Written only by the static block below and read by getMsg; a second put for the same key
     * replaces the first, so codes must be unique here.
     */
    private static SparseArray<Integer> messageMap = new SparseArray<>();

    /**
     * These hold resource ids, not text, and SERVER_ERROR is also the fallback for unmapped codes.
     */
    public static final int SERVER_ERROR = R.string.msg_server_error;
    public static final int SERVER_OK = R.string.msg_ok;

    static {
        // STATUS_OK shares the value 0 with STATUS_INIT_SUCCESS, so this one entry covers both.
        messageMap.put(AiadStatus.STATUS_INIT_SUCCESS, SERVER_OK);
        messageMap.put(AiadStatus.STATUS_ERROR, R.string.msg_data_error);
        // STATUS_SERVER_DOWN reuses the fallback resource, so -1 and an unknown code give the same
        // text.
        messageMap.put(AiadStatus.STATUS_SERVER_DOWN, R.string.msg_server_error);
        messageMap.put(AiadStatus.STATUS_NETWORK_ERROR, R.string.msg_network_error);
        messageMap.put(AiadStatus.STATUS_NO_INIT, R.string.msg_not_init);
        messageMap.put(AiadStatus.STATUS_INIT_FAILED, R.string.msg_init_failed);
        messageMap.put(AiadStatus.STATUS_INITING, R.string.msg_initing);

        messageMap.put(AiadStatus.STATUS_MAX_REDIRECT_EXCEED, R.string.msg_max_redirect_exceed);
        messageMap.put(AiadStatus.STATUS_TRACKER_LINK_ILLEGAL, R.string.msg_tracker_link_illegal);

        messageMap.put(AiadStatus.STATUS_AD_OPEN_SUCCESS, R.string.msg_ad_open_success);
        messageMap.put(AiadStatus.STATUS_AD_OPEN_FAILED, R.string.msg_ad_open_fail);
        messageMap.put(AiadStatus.STATUS_AD_ALREADY_INSTALLED_AND_OPEN_SUCCESS, R.string.msg_ad_already_installed_and_open_success);
        messageMap.put(AiadStatus.STATUS_AD_ALREADY_INSTALLED_AND_OPEN_FAILED, R.string.msg_ad_already_installed_and_open_fail);
        messageMap.put(AiadStatus.STATUS_AD_LINK_OPEN_SUCCESS, R.string.msg_ad_link_open_success);
        messageMap.put(AiadStatus.STATUS_AD_LINK_OPEN_FAILED, R.string.msg_ad_link_open_fail);
        messageMap.put(AiadStatus.STATUS_AD_INSTALL_SUCCESS, R.string.msg_ad_install_success);


        messageMap.put(AiadStatus.STATUS_AD_PLACEMENT_ID_ILLEGAL, R.string.msg_ad_placement_id_illegal);
        messageMap.put(AiadStatus.STATUS_AD_NOT_EXIST, R.string.msg_ad_not_exist);

        messageMap.put(AiadStatus.STATUS_PERMISSION_DENY, R.string.msg_permission_deny);
        messageMap.put(AiadStatus.STATUS_PERMISSION_DENY_FOREVER, R.string.msg_permission_deny_forever);
        messageMap.put(AiadStatus.STATUS_GOOGLE_PLAY_NOT_AVAILABLE, R.string.msg_google_play_not_available);
        messageMap.put(AiadStatus.STATUS_INNER_ERROR, R.string.msg_sdk_inner_error);

        messageMap.put(AiadStatus.STATUS_GET_AD_FAILED, R.string.msg_ad_get_error);
        messageMap.put(AiadStatus.STATUS_AD_PLAY_ERROR, R.string.msg_ad_play_error);
        messageMap.put(AiadStatus.STATUS_AD_NO_ADAPTER, R.string.msg_ad_no_adpater);
        messageMap.put(AiadStatus.STATUS_AD_PLACEMENT_NOT_AVAILABLE, R.string.msg_ad_placement_not_available);
        messageMap.put(AiadStatus.STATUS_AD_PLACEMENT_CAPPING_OVER, R.string.msg_ad_placement_capping_over);
    }

    public static String getMsg(Context context, int code) {
        String codeStr = "";
        // Example: in test mode, code 1001 yields a message that starts with "1001," followed by
        // the network error text.
        if (SdkConfig.testMode) {
            codeStr = code + ",";
        }
        // indexOfKey is checked first because get on a missing key returns null, and unboxing that
        // null for getString would throw NullPointerException.
        if (messageMap.indexOfKey(code) >= 0) {
            return codeStr + context.getString(messageMap.get(code));
        } else {
            return codeStr + context.getString(SERVER_ERROR);
        }
    }
}
