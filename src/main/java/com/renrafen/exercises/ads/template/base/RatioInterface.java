/*
 * Lets views that keep a width-to-height ratio have it set from code.
 */
package com.renrafen.exercises.ads.template.base;

public interface RatioInterface {
    void setRatio(float ratio);
}
