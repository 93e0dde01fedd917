/*
 * Unlike RequestNativeListener, this delivers a single AiadNative with the NoxEvent when a
 * template native request ends.
 */
package com.renrafen.exercises.export.listener;

import com.renrafen.exercises.export.entity.AiadNative;
import com.renrafen.exercises.export.entity.NoxEvent;

public interface RequestTemplateNativeListener {

    void onRequestFinish(NoxEvent noxEvent, AiadNative aiadNative);
}
