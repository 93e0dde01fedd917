/*
 * Lazily builds and caches at most one filter per texture format, so repeated getFilter calls
 * share one compiled program; release frees both and clears the cache, so the next request builds
 * a fresh filter on the GL thread.
 */
package com.belbenia.old.white.happy.core.gl;

import com.ralrilor.app.common.av.effect.EffectConstants;

public class TextureFilterHolder {
    private Texture2DFilter texture2DFilter;
    private TextureOesFilter textureOesFilter;

    public TextureFilter getFilter(EffectConstants.TextureFormat type) {
        switch (type) {
            case Texture_Oes:
                if (textureOesFilter == null) {
                    textureOesFilter = new TextureOesFilter();
                }
                return textureOesFilter;

            case Texure2D:
                if (texture2DFilter == null) {
                    texture2DFilter = new Texture2DFilter();
                }
                return texture2DFilter;

            default:
                // Any other format yields null, so callers must check the result; a null type
                // throws in the switch itself.
                return null;
        }
    }

    /**
     * Delete resources such as programs.
     */
    public void release() {
        if (texture2DFilter != null) {
            texture2DFilter.release();
            texture2DFilter = null;
        }

        if (textureOesFilter != null) {
            textureOesFilter.release();
            textureOesFilter = null;
        }
    }
}
