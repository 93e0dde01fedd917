/*
 * Wraps a ShortcutInfoCompat together with an update-if-exists flag, and the nested Builder
 * produces both. The Builder passes the label and intent straight to an inner
 * ShortcutInfoCompat.Builder. It keeps the icon bitmap and both flags itself, so the bitmap
 * becomes an IconCompat only in build(), once the shape choice is final. Builder calls may come in
 * any order before build().
 */
package androidx.core.content.pm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.graphics.drawable.IconCompat;

/**
 * 桌面快捷方式信息（固定快捷方式库）：在 ShortcutInfoCompat 之外记录
 * 图标是否随桌面形状裁剪、已存在时是否更新。
 */
public class ShortcutInfoCompatV2 {

    /**
     * The wrapped shortcut; getId and getShortLabel read through to it.
     */
    private final ShortcutInfoCompat info;
    private final boolean updateIfExist;

    private ShortcutInfoCompatV2(ShortcutInfoCompat info, boolean updateIfExist) {
        this.info = info;
        this.updateIfExist = updateIfExist;
    }

    public ShortcutInfoCompat getInfo() {
        return info;
    }

    public String getId() {
        return info.getId();
    }

    public CharSequence getShortLabel() {
        return info.getShortLabel();
    }

    public boolean isUpdateIfExist() {
        return updateIfExist;
    }

    public static class Builder {
        private final ShortcutInfoCompat.Builder builder;
        /**
         * Both flags default to true, so a caller that never sets them gets an adaptive icon on
         * API 26 and above, and the update-if-exists behaviour.
         */
        private boolean iconShapeWithLauncher = true;
        private boolean updateIfExist = true;
        private Bitmap iconBitmap;

        public Builder(Context context, String id) {
            builder = new ShortcutInfoCompat.Builder(context, id);
        }

        public Builder setShortLabel(CharSequence label) {
            builder.setShortLabel(label);
            return this;
        }

        /** 8.0 以上图标按桌面图标形状裁剪（自适应图标） */
        public Builder iconShapeWithLauncher(boolean shapeWithLauncher) {
            iconShapeWithLauncher = shapeWithLauncher;
            return this;
        }

        /** 已存在同 id 的快捷方式时更新它，而不是再申请固定 */
        public Builder updateIfExist(boolean update) {
            updateIfExist = update;
            return this;
        }

        public Builder setIcon(Bitmap bitmap) {
            iconBitmap = bitmap;
            return this;
        }

        public Builder setIntent(Intent intent) {
            // An intent with no action gets ACTION_VIEW. The passed Intent is changed in place, so
            // the caller's object gains the action as well.
            if (intent.getAction() == null) {
                intent.setAction(Intent.ACTION_VIEW);
            }
            builder.setIntent(intent);
            return this;
        }

        public ShortcutInfoCompatV2 build() {
            // With no bitmap set, no icon is given to the inner builder. The adaptive form is used
            // only when the flag is on and SDK_INT is at least 26 (O). For example, the flag set
            // to true on API 25 still gives a plain bitmap icon.
            if (iconBitmap != null) {
                builder.setIcon(iconShapeWithLauncher && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? IconCompat.createWithAdaptiveBitmap(iconBitmap)
                        : IconCompat.createWithBitmap(iconBitmap));
            }
            return new ShortcutInfoCompatV2(builder.build(), updateIfExist);
        }
    }
}
