/*
 * Matisse picker filter whose constraint covers JPEG, PNG and BMP images; filter returns null in
 * both branches, so no item is ever reported as incapable.
 */
package com.zz.sharesdk.util;

import android.content.Context;

import androidx.collection.ArraySet;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public class CsImgFilter extends Filter {


    @Override
    protected Set<MimeType> constraintTypes() {
        // Capacity 3 matches the three types added.
        Set<MimeType> set = new ArraySet<>(3);
        set.add(MimeType.JPEG);
        set.add(MimeType.PNG);
        set.add(MimeType.BMP);
        return set;
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            return null;
        }

        return null;
    }
}
