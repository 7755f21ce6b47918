// Stand-in for the Matisse picker library (not served here): only the members this project calls.
package com.zhihu.matisse.internal.entity;

/** One media item offered by the picker: its mime type and size in bytes. */
public class Item {
    public final String mimeType;
    public final long size;

    public Item(String mimeType, long size) {
        this.mimeType = mimeType;
        this.size = size;
    }
}
