// Stand-in for me.jessyan.autosize.internal.CustomAdapt (AndroidAutoSize, not served): an activity that gives
// its own design size.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
