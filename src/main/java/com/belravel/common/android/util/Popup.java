/*
 * Shows alert dialogs from any thread. Each public method wraps its dialog code in a Runnable and
 * hands it to runOnMain, which runs it at once on the main thread or otherwise posts it to the
 * given Handler or to a new main-looper Handler. Every Runnable first checks isGone, so no dialog
 * is built for an Activity that is finishing. All actionPopup variants funnel into show and differ
 * only in the handler, the second button and cancelable. sharePopup maps the tapped list index to
 * one of the Shareable launcher's share methods.
 */
package com.belravel.common.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.belravel.common.android.social.twitter.Shareable;

/**
 * Alert dialogs of the app. Dialogs are shown on the main thread (through the given handler, or
 * the main looper).
 */
public class Popup {

    /** a message with an OK button */
    public static void popup(final Context context, final String title, final String message) {
        // The handler is null here, so off the main thread the dialog is posted to a fresh
        // main-looper Handler; on the main thread it is shown before popup returns.
        runOnMain(null, new Runnable() {
            @Override
            public void run() {
                // The check sits inside the Runnable, not before posting, because the Activity may
                // start finishing between the post and the run; a Context that is not an Activity
                // always passes.
                if (isGone(context)) return;
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    public static void actionPopup(Activity activity, String title, String message, Runnable action, String actionLabel) {
        // Every actionPopup overload passes cancelable true, and with a null second label show
        // adds no negative button.
        show(activity, null, title, message, action, actionLabel, null, null, true);
    }

    public static void actionPopup(Activity activity, String title, String message, Runnable action, String actionLabel,
                                   Runnable secondAction, String secondLabel) {
        show(activity, null, title, message, action, actionLabel, secondAction, secondLabel, true);
    }

    public static void actionPopup(Activity activity, Handler handler, String title, String message, Runnable action,
                                   String actionLabel) {
        show(activity, handler, title, message, action, actionLabel, null, null, true);
    }

    public static void actionPopup(Activity activity, Handler handler, String title, String message, Runnable action,
                                   String actionLabel, Runnable secondAction, String secondLabel) {
        show(activity, handler, title, message, action, actionLabel, secondAction, secondLabel, true);
    }

    /** like actionPopup; cancelable says whether back or an outside tap may dismiss it */
    public static void actionPopupNoCancel(Activity activity, String title, String message, Runnable action,
                                           String actionLabel, Runnable secondAction, String secondLabel,
                                           boolean cancelable) {
        // This overload passes the caller's cancelable through, so true gives a dialog that back
        // or an outside tap can dismiss.
        show(activity, null, title, message, action, actionLabel, secondAction, secondLabel, cancelable);
    }

    public static void actionPopupNoCancel(Activity activity, String title, String message, Runnable action,
                                           String actionLabel) {
        // This short overload always sets cancelable to false, so only the single button closes
        // the dialog.
        show(activity, null, title, message, action, actionLabel, null, null, false);
    }

    /** share choices of the launcher: Facebook, Twitter, email, text message, other apps */
    public static void sharePopup(final Activity activity, final Shareable launcher) {
        // The order of this array must match the switch below: indexes 0 to 3 call the dedicated
        // share methods, and any other index, here 4, falls to systemShare.
        final String[] choices = {"Facebook", "Twitter", "Email", "Text Message", "More..."};
        runOnMain(null, new Runnable() {
            @Override
            public void run() {
                if (isGone(activity)) return;
                new AlertDialog.Builder(activity)
                        .setTitle("Share")
                        .setItems(choices, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0: launcher.shareOnFacebook(); break;
                                    case 1: launcher.shareOnTwitter(); break;
                                    case 2: launcher.shareInEmail(); break;
                                    case 3: launcher.shareInTextMessage(); break;
                                    default: launcher.systemShare(); break;
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }

    private static void show(final Activity activity, Handler handler, final String title, final String message,
                             final Runnable action, final String actionLabel, final Runnable secondAction,
                             final String secondLabel, final boolean cancelable) {
        runOnMain(handler, new Runnable() {
            @Override
            public void run() {
                if (isGone(activity)) return;
                // With a null actionLabel the positive button reads the literal "OK"; with a null
                // action the button only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(cancelable)
                        .setPositiveButton(actionLabel != null ? actionLabel : "OK", clicked(action));
                // Only the label decides whether the second button appears: a second action with a
                // null label is never shown, while a label with a null action gives a button that
                // just dismisses.
                if (secondLabel != null) {
                    builder.setNegativeButton(secondLabel, clicked(secondAction));
                }
                builder.show();
            }
        });
    }

    /**
     * A null action becomes a click that does nothing, and the dialog still closes after the
     * click.
     */
    private static DialogInterface.OnClickListener clicked(final Runnable action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action != null) {
                    action.run();
                }
            }
        };
    }

    private static boolean isGone(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    private static void runOnMain(Handler handler, Runnable r) {
        // Comparing loopers tells whether the caller is on the main thread; a given handler is
        // used only when the caller is not.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else if (handler != null) {
            handler.post(r);
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
