package com.dortemex.android.lib.track;

public final class R {

    private R() {
    }
}
