// Stand-in for the Matisse picker library (not served here): only the members this project calls.
// The picker is a screen that can't be had: forResult starts it for result, and the reply intent
// (which a test supplies, as the picker would) carries the picked paths.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.Set;

public final class Matisse {
    public static final String PICKER_CLASS = "com.zhihu.matisse.ui.MatisseActivity";
    /** Request extras: the accepted mime types and how many may be picked; reply extra: the paths. */
    public static final String EXTRA_MIME_TYPES = "mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "max_selectable";
    public static final String EXTRA_RESULT_PATHS = "result_paths";

    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_PATHS);
    }
}
