/*
 * Static helpers that look up resources by name at run time and show or hide a spinning progress
 * dialog. getResourceId resolves a name and type against the application's own package.
 * showProgressDialog uses it to find the dialog style, the layout and the spinner view, and
 * hideProgressDialog dismisses the returned dialog on the UI thread.
 */
package com.zz.sharesdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ZZShareUtil {

    /**
     * 获取可用的资源id
     *
     * @param context 应用程序上下文环境
     * @param name    资源的名称
     * @param type    资源的类型
     */
    public static int getResourceId(Context context, String name, String type) {

        // getIdentifier returns 0 when no resource of that name and type exists, so callers see 0
        // rather than an exception.
        return context.getApplicationContext().getResources().getIdentifier(name, type, context.getApplicationContext().getPackageName());
    }


    /**
     * 根据资源名称获取string
     */
    public static String getStringFromResource(Context context, String resourceId) {
        // An unknown name resolves to id 0, and getString then throws Resources.NotFoundException.
        return context.getApplicationContext().getString(context.getResources().getIdentifier(resourceId, "string", context.getApplicationContext().getPackageName()));
    }


    public static void hideProgressDialog(Activity activity, final Dialog progressDialog) {
        // Posting to the UI thread lets this be called from a background thread; a null dialog is
        // ignored.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }


    public static Dialog showProgressDialog(Activity context) {
        // The style, layout and view are all looked up by name, so the host app must define
        // ProgressDialog, nk_share_dialog_progress and nk_share_loading.
        int style = getResourceId(context, "ProgressDialog", "style");
        Dialog dialog = new Dialog(context, style);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(getResourceId(context, "nk_share_dialog_progress", "layout"), null);
        // Turns about the view's own centre (0.5 of its width and height), one linear turn per
        // 1000 ms, repeating without end.
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        ImageView sharing = contentView.findViewById(getResourceId(context, "nk_share_loading", "id"));

        sharing.startAnimation(rotateAnimation);

        rotateAnimation.start();
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The animation never stops on its own, so dismissal, whether by code or by the user since
        // the dialog is cancelable, cancels it here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                Log.d("------", "dialog dismiss anim cancel");
                rotateAnimation.cancel();
            }
        });

        return dialog;
    }


}
