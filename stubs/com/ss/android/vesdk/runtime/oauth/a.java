// Stand-in for the ByteDance VE SDK licence result enum (com.ss.android.vesdk.runtime.oauth, not available).
package com.ss.android.vesdk.runtime.oauth;

public enum a {
    OK,
    TBD,
    FAIL,
    NO_LICENSE
}
