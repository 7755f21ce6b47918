/*
 * Matisse picker filter over all video MIME types that rejects videos larger than MAX_VIDEO_SIZE
 * with an IncapableCause and passes other items with null.
 */
package com.zz.sharesdk.util;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public class CsVideoFilter extends Filter {
    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes; a file of exactly that size passes, since the check is
     * strictly greater.
     */
    public static final long MAX_VIDEO_SIZE = 20 * 1024 * 1024;

    @Override
    protected Set<MimeType> constraintTypes() {
        return MimeType.ofVideo();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            return null;
        }
        if (item.size > MAX_VIDEO_SIZE) {
            return new IncapableCause(0, "请选择小于20M的视频");
        }

        return null;
    }
}
