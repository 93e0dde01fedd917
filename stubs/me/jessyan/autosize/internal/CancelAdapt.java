// Stand-in for me.jessyan.autosize.internal.CancelAdapt (AndroidAutoSize, not served): marker interface of
// activities that keep the system density.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
