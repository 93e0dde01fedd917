package com.ralrilor.app.common.av.effect;

public class EffectConstants {

    /** 纹理格式：相机输出的 OES 外部纹理 / 普通 2D 纹理 */
    public enum TextureFormat {
        /**
         * Declaration order fixes each constant's ordinal(). Reordering changes those values.
         */
        Texture_Oes,
        Texure2D
    }
}
