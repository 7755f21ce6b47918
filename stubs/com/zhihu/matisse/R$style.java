// Stand-in for the Matisse picker library (not served here): only the members this project calls.
package com.zhihu.matisse;

/** The picker's themes; the dark one stands as the device's default dark theme. */
public final class R$style {
    public static final int Matisse_Dracula = android.R.style.Theme_DeviceDefault;
}
