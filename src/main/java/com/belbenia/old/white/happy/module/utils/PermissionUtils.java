/*
 * Wraps runtime permission requests for the MICROPHONE, CAMERA and STORAGE groups, and adds a
 * camera hardware probe. Each request method builds an ActionDialogs for one group, attaches a
 * listener and calls request. Grants go straight to the caller's callback, while denials show a
 * ConfirmDialog. Permanent denials offer the app settings page through openAppSettings, and
 * ordinary denials offer to ask again by calling the same request method. Results are dropped once
 * MediaUtils reports the activity gone. requestStoragePermissionWithDialog puts an explanatory
 * RequestPermissionDialog in front of the storage request.
 */
package com.belbenia.old.white.happy.module.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;

import com.butterflies.shopping.util.ActionDialogs;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.home.dialog.RequestPermissionDialog;
import com.sweet.foryou.camera.R;

import java.util.List;

public class PermissionUtils {

    /**
     * Returns true only if Camera.open succeeds and the camera's parameters can be read and
     * written back. Camera.open returns null when there is no back-facing camera, so that case
     * throws below and yields false. The camera is released in finally on both paths, so the probe
     * does not keep the device open.
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            // setParameters throws when the camera rejects the values, which also counts as
            // unavailable.
            camera.setParameters(parameters);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                try {
                    camera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The callback hears nothing when the activity is gone or both denial lists are empty.
     * Otherwise it gets onGranted, or onDenied after the user answers the dialog, or a fresh round
     * if the user chooses to ask again.
     */
    public static void requestMicrophonePermission(final Activity activity, final ActionDialogs.PermissionCallback callback) {
        final ActionDialogs actionDialog = ActionDialogs.of("MICROPHONE");
        actionDialog.setPermissionListener(new ActionDialogs.PermissionListener() {
            @Override
            public void onGranted(List<String> permissions) {
                // Results arriving after the activity is gone are ignored, so no dialog opens on a
                // finished window.
                if (MediaUtils.isActivityGone(activity)) return;
                callback.onGranted();
            }
            @Override
            public void onDenied(List<String> permanentlyDeniedPermissions, List<String> deniedPermissions) {
                if (MediaUtils.isActivityGone(activity)) return;
                // Checked before ordinary denials, so when both lists are non-empty only the
                // permanently denied names are shown.
                if (permanentlyDeniedPermissions.size() != 0) {
                    final String permissionNames = FileSizeUtils.getPermissionNames(activity, permanentlyDeniedPermissions);
                    new ConfirmDialog(activity, activity.getString(R.string.permission_title),
                            String.format(activity.getString(R.string.permission_content), permissionNames),
                            activity.getString(R.string.dialog_delete_positive),
                            activity.getString(R.string.dialog_delete_negative), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onPositiveClick() {
                            // Opening settings does not wait for the user's choice there. The
                            // caller is told denied right away and must check again later, for
                            // instance with hasAudioPermission.
                            openAppSettings(activity);
                            callback.onDenied();
                        }
                        @Override
                        public void onNegativeClick() {
                            // The toast repeats the permission names, asking the user to grant
                            // them by hand.
                            ConfirmDialog.showToastCenter(activity, String.format(activity.getString(R.string.permission_by_manual), permissionNames));
                            callback.onDenied();
                        }
                    }).show();
                } else if (deniedPermissions.size() != 0) {
                    final String permissionNames = FileSizeUtils.getPermissionNames(activity, deniedPermissions);
                    new ConfirmDialog(activity, activity.getString(R.string.permission_title),
                            String.format(activity.getString(R.string.permission_content), permissionNames),
                            activity.getString(R.string.dialog_delete_positive),
                            activity.getString(R.string.dialog_delete_negative), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onPositiveClick() {
                            // Starts a new round; the callback is answered by that round, not
                            // here.
                            requestMicrophonePermission(activity, callback);
                        }
                        @Override
                        public void onNegativeClick() {
                            ConfirmDialog.showToastCenter(activity, String.format(activity.getString(R.string.permission_by_manual), permissionNames));
                            callback.onDenied();
                        }
                    }).show();
                }
            }
        });
        actionDialog.request();
    }

    /**
     * Same flow as the microphone request, except that a grant is reported only when the granted
     * list contains CAMERA.
     */
    public static void requestCameraPermission(final Activity activity, final ActionDialogs.PermissionCallback callback) {
        final ActionDialogs actionDialog = ActionDialogs.of("CAMERA");
        actionDialog.setPermissionListener(new ActionDialogs.PermissionListener() {
            @Override
            public void onGranted(List<String> permissions) {
                if (MediaUtils.isActivityGone(activity)) return;
                // onGranted fires once for each CAMERA entry in the list. Other granted
                // permissions are ignored, and a list without CAMERA reports nothing.
                for (String permission : permissions) {
                    switch (permission) {
                        case Manifest.permission.CAMERA:
                            callback.onGranted();
                            break;
                    }
                }
            }
            @Override
            public void onDenied(List<String> permanentlyDeniedPermissions, List<String> deniedPermissions) {
                if (MediaUtils.isActivityGone(activity)) return;
                // Permanent denials win over ordinary ones here too.
                if (permanentlyDeniedPermissions.size() != 0) {
                    final String permissionNames = FileSizeUtils.getPermissionNames(activity, permanentlyDeniedPermissions);
                    new ConfirmDialog(activity, activity.getString(R.string.permission_title),
                            String.format(activity.getString(R.string.permission_content), permissionNames),
                            activity.getString(R.string.dialog_delete_positive),
                            activity.getString(R.string.dialog_delete_negative), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onPositiveClick() {
                            // Denial is reported at once, without waiting for the settings screen.
                            openAppSettings(activity);
                            callback.onDenied();
                        }
                        @Override
                        public void onNegativeClick() {
                            ConfirmDialog.showToastCenter(activity, String.format(activity.getString(R.string.permission_by_manual), permissionNames));
                            callback.onDenied();
                        }
                    }).show();
                } else if (deniedPermissions.size() != 0) {
                    final String permissionNames = FileSizeUtils.getPermissionNames(activity, deniedPermissions);
                    new ConfirmDialog(activity, activity.getString(R.string.permission_title),
                            String.format(activity.getString(R.string.permission_content), permissionNames),
                            activity.getString(R.string.dialog_delete_positive),
                            activity.getString(R.string.dialog_delete_negative), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onPositiveClick() {
                            // Retries the camera request; that round answers the callback.
                            requestCameraPermission(activity, callback);
                        }
                        @Override
                        public void onNegativeClick() {
                            // Declining leaves the permission denied and reports it.
                            ConfirmDialog.showToastCenter(activity, String.format(activity.getString(R.string.permission_by_manual), permissionNames));
                            callback.onDenied();
                        }
                    }).show();
                }
            }
        });
        actionDialog.request();
    }

    /**
     * Same flow as the microphone request for the STORAGE group. onGranted does not inspect which
     * permissions were granted.
     */
    public static void requestStoragePermission(final Activity activity, final ActionDialogs.PermissionCallback callback) {
        final ActionDialogs actionDialog = ActionDialogs.of("STORAGE");
        actionDialog.setPermissionListener(new ActionDialogs.PermissionListener() {
            @Override
            public void onGranted(List<String> permissions) {
                if (MediaUtils.isActivityGone(activity)) return;
                callback.onGranted();
            }
            @Override
            public void onDenied(List<String> permanentlyDeniedPermissions, List<String> deniedPermissions) {
                if (MediaUtils.isActivityGone(activity)) return;
                // Permanent denials win over ordinary ones, as in the other requests.
                if (permanentlyDeniedPermissions.size() != 0) {
                    final String permissionNames = FileSizeUtils.getPermissionNames(activity, permanentlyDeniedPermissions);
                    new ConfirmDialog(activity, activity.getString(R.string.permission_title),
                            String.format(activity.getString(R.string.permission_content), permissionNames),
                            activity.getString(R.string.dialog_delete_positive),
                            activity.getString(R.string.dialog_delete_negative), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onPositiveClick() {
                            // Denial is reported at once, without waiting for the settings screen.
                            openAppSettings(activity);
                            callback.onDenied();
                        }
                        @Override
                        public void onNegativeClick() {
                            ConfirmDialog.showToastCenter(activity, String.format(activity.getString(R.string.permission_by_manual), permissionNames));
                            callback.onDenied();
                        }
                    }).show();
                } else if (deniedPermissions.size() != 0) {
                    final String permissionNames = FileSizeUtils.getPermissionNames(activity, deniedPermissions);
                    new ConfirmDialog(activity, activity.getString(R.string.permission_title),
                            String.format(activity.getString(R.string.permission_content), permissionNames),
                            activity.getString(R.string.dialog_delete_positive),
                            activity.getString(R.string.dialog_delete_negative), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onPositiveClick() {
                            // Retries the storage request; that round answers the callback.
                            requestStoragePermission(activity, callback);
                        }
                        @Override
                        public void onNegativeClick() {
                            // Declining leaves the permission denied and reports it.
                            ConfirmDialog.showToastCenter(activity, String.format(activity.getString(R.string.permission_by_manual), permissionNames));
                            callback.onDenied();
                        }
                    }).show();
                }
            }
        });
        actionDialog.request();
    }

    /**
     * Skips every dialog when hasStoragePermission is already true, and answers onGranted at once.
     * Otherwise it shows RequestPermissionDialog first and starts the system request only from its
     * confirm listener. Only that confirm path, or the early grant check, reaches callback here.
     */
    public static void requestStoragePermissionWithDialog(final Activity activity, final ActionDialogs.PermissionCallback callback) {
        if (hasStoragePermission()) {
            callback.onGranted();
        } else {
            RequestPermissionDialog dialog = new RequestPermissionDialog(activity);
            // 显示哪个权限
            dialog.showPermissions(0);
            dialog.show();
            // The flag is saved as soon as the dialog is shown, before the user confirms or not.
            PrefsManager.getInstance().putBoolean("already_show_permission_dialog", true);
            // The system request starts only on confirm; the listener is attached after show.
            dialog.setConfirmListener(new RequestPermissionDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    final ActionDialogs actionDialog = ActionDialogs.of("STORAGE");
                    actionDialog.setPermissionListener(new ActionDialogs.PermissionListener() {
                        @Override
                        public void onGranted(List<String> permissions) {
                            // Same activity check as the plain requests; late results are dropped.
                            if (MediaUtils.isActivityGone(activity)) return;
                            callback.onGranted();
                        }
                        @Override
                        public void onDenied(List<String> permanentlyDeniedPermissions, List<String> deniedPermissions) {
                            if (MediaUtils.isActivityGone(activity)) return;
                            // Permanent denials win over ordinary ones, as in
                            // requestStoragePermission.
                            if (permanentlyDeniedPermissions.size() != 0) {
                                final String permissionNames = FileSizeUtils.getPermissionNames(activity, permanentlyDeniedPermissions);
                                new ConfirmDialog(activity, activity.getString(R.string.permission_title),
                                        String.format(activity.getString(R.string.permission_content), permissionNames),
                                        activity.getString(R.string.dialog_delete_positive),
                                        activity.getString(R.string.dialog_delete_negative), new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        // Denial is reported at once, without waiting for the
                                        // settings screen.
                                        openAppSettings(activity);
                                        callback.onDenied();
                                    }
                                    @Override
                                    public void onNegativeClick() {
                                        ConfirmDialog.showToastCenter(activity, String.format(activity.getString(R.string.permission_by_manual), permissionNames));
                                        callback.onDenied();
                                    }
                                }).show();
                            } else if (deniedPermissions.size() != 0) {
                                // Ordinary denial: the positive button asks again.
                                final String permissionNames = FileSizeUtils.getPermissionNames(activity, deniedPermissions);
                                new ConfirmDialog(activity, activity.getString(R.string.permission_title),
                                        String.format(activity.getString(R.string.permission_content), permissionNames),
                                        activity.getString(R.string.dialog_delete_positive),
                                        activity.getString(R.string.dialog_delete_negative), new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        // The retry goes through requestStoragePermission, so the
                                        // explanatory dialog is not shown a second time.
                                        requestStoragePermission(activity, callback);
                                    }
                                    @Override
                                    public void onNegativeClick() {
                                        // Declining leaves the permission denied and reports it.
                                        ConfirmDialog.showToastCenter(activity, String.format(activity.getString(R.string.permission_by_manual), permissionNames));
                                        callback.onDenied();
                                    }
                                }).show();
                            }
                        }
                    });
                    actionDialog.request();
                }
            });
        }
    }

    /**
     * Checks only RECORD_AUDIO through ActionDialogs.isGranted.
     */
    public static boolean hasAudioPermission() {
        return ActionDialogs.isGranted(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Checks only CAMERA through ActionDialogs.isGranted.
     */
    public static boolean hasCameraPermission() {
        return ActionDialogs.isGranted(Manifest.permission.CAMERA);
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked; read access is not checked separately.
     */
    public static boolean hasStoragePermission() {
        return ActionDialogs.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens this app's details page in system settings through a package: URI built from the
     * activity's package name.
     */
    static void openAppSettings(Activity activity) {
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(localIntent);
        // Must come directly after startActivity for the custom enter and exit animations to apply
        // to this transition.
        activity.overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

}
