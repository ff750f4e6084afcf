// Stand-in for the SVProgressHUD library's com.bigkoo.svprogresshud.SVProgressHUD: a status
// overlay. Info, success and error show their text briefly (a Toast); showWithStatus shows a
// spinner dialog until dismissed. Callable from any thread: off the main thread the work is
// posted to the main looper.
package com.bigkoo.svprogresshud;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        None, Gradient, GradientCancel
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ProgressDialog spinner;

    public static void showWithStatus(final Context context, final String status, final SVProgressHUDMaskType maskType) {
        onMain(new Runnable() {
            @Override
            public void run() {
                hideSpinner();
                spinner = new ProgressDialog(context);
                spinner.setMessage(status);
                spinner.setIndeterminate(true);
                spinner.setCancelable(false);
                spinner.show();
            }
        });
    }

    public static void showInfoWithStatus(Context context, String status, SVProgressHUDMaskType maskType) {
        showStatus(context, status);
    }

    public static void showSuccessWithStatus(Context context, String status) {
        showStatus(context, status);
    }

    public static void showSuccessWithStatus(Context context, String status, SVProgressHUDMaskType maskType) {
        showStatus(context, status);
    }

    public static void showErrorWithStatus(Context context, String status, SVProgressHUDMaskType maskType) {
        showStatus(context, status);
    }

    public static void dismiss(Context context) {
        onMain(new Runnable() {
            @Override
            public void run() {
                hideSpinner();
            }
        });
    }

    public static void dismissNow(Context context) {
        dismiss(context);
    }

    /**
     * A transient status replaces the spinner, as the HUD shows one thing at a time.
     */
    private static void showStatus(final Context context, final String status) {
        onMain(new Runnable() {
            @Override
            public void run() {
                hideSpinner();
                Toast.makeText(context.getApplicationContext(), status, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static void hideSpinner() {
        if (spinner != null) {
            spinner.dismiss();
            spinner = null;
        }
    }
}
