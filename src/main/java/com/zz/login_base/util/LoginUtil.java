/*
 * Looks up a string resource by name in the app's own package; an unknown name gives id 0, which
 * getString rejects.
 */
package com.zz.login_base.util;

import android.content.Context;
import android.content.res.Resources;

public class LoginUtil {

    public static String getStringFromResource(Context a_ctx, String a_key){
        Resources resource = a_ctx.getResources();
        String packageName = a_ctx.getPackageName();
        int id = resource.getIdentifier(a_key, "string", packageName);
        return a_ctx.getString(id);
    }
}
