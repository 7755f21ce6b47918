// Stand-in for the Matisse picker library (not served here): only the members this project calls.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The picker's settings; forResult starts the picker with them. */
public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private final List<Filter> filters = new ArrayList<>();
    private int theme;
    private int maxSelectable = 1;
    private int orientation;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator theme(int theme) {
        this.theme = theme;
        return this;
    }

    /**
     * The flag is ignored here; Matisse keeps it to show a number on each picked item.
     */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * The scale is ignored here, unlike Matisse, which rejects a scale outside (0, 1].
     */
    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        return this;
    }

    public void forResult(int requestCode) {
        ArrayList<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            types.add(type.toString());
        }
        Intent intent = new Intent().setClassName(matisse.activity, Matisse.PICKER_CLASS)
                .putStringArrayListExtra(Matisse.EXTRA_MIME_TYPES, types)
                .putExtra(Matisse.EXTRA_MAX_SELECTABLE, maxSelectable)
                .putExtra("theme", theme).putExtra("orientation", orientation);
        matisse.activity.startActivityForResult(intent, requestCode);
    }
}
