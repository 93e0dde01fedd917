// Stand-in for com.ss.android.vesdk.filterparam.VEComposerFilterParam (ByteDance VE SDK, not available): the
// parameter object of a composer filter; the app only creates an empty one.
package com.ss.android.vesdk.filterparam;

public class VEComposerFilterParam {
    public String filterType = "composer filter";
    public String[] nodePaths = new String[0];

    public VEComposerFilterParam() {
    }
}
