// Stand-in for com.ss.android.vesdk.VEListener (ByteDance VE SDK, not available), listener interfaces under
// their obfuscated names: e_2 = compile listener (a done, b progress, c error), o = recorder listener base,
// n = recorder state listener (a error, b warning, c preview state, d clip event).
package com.ss.android.vesdk;

public class VEListener {

    public interface e_2 {
        void a();

        void b(float progress);

        void c(int ret, int errorType, float progress, String message);
    }

    public interface o {
    }

    public interface n extends o {
        void a(int code, String message);

        void b(int code, String message);

        void c(boolean opened);

        void d(int type, int duration, String path);
    }
}
