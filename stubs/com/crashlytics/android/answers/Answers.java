// Stand-in for Crashlytics Answers (stubs/), which no registry here serves: events go to the log.
// See README.md.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", "contentView " + event);
    }
}
