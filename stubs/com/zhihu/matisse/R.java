// Stand-in for the Matisse picker library (not served here): only the members this project calls.
package com.zhihu.matisse;

public final class R {
    /** The picker's themes; the dark one stands as the device's default dark theme. */
    public static final class style {
        public static final int Matisse_Dracula = android.R.style.Theme_DeviceDefault;
    }
}
