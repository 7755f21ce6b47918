// Stand-in for the Matisse picker library (not served here): only the members this project calls.
package com.zhihu.matisse.internal.entity;

/** Why an item can't be picked, and how the picker shows it (0: a toast). */
public class IncapableCause {
    public final int form;
    public final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }
}
