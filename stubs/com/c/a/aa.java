// Stand-in for the initialisation of a third-party SDK that MyApplication starts as com.c.a.aa.a; no
// registry serves it and nothing names it otherwise, so it keeps that name. Initialising does nothing.
package com.c.a;

import android.content.Context;

public final class aa {
    private aa() {
    }

    public static void a(Context context, String appId) {
    }
}
