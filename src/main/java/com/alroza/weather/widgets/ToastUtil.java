/*
 * Shows short toasts. Every overload and alias ends in show(Context, String, int). There, an icon
 * resource of zero keeps the platform's default toast look. Any other value replaces the toast's
 * view with a white-on-dark TextView that has the icon drawn at its left. Resource-id overloads
 * resolve the string through the context first, so the id must name a string resource.
 */
package com.alroza.weather.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts, optionally with an icon left of the text.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        // Zero is the "no icon" value that the branch below tests for.
        show(context, text, 0);
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), 0);
    }

    public static void show(Context context, int resId, int iconRes) {
        show(context, context.getString(resId), iconRes);
    }

    public static void show(Context context, String text, int iconRes) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // With an icon the toast gets its own view: the text with the icon on its left.
        if (iconRes != 0) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xCC000000);
            // These padding values are raw pixels, not dp, so the padding looks smaller on denser
            // screens.
            view.setPadding(24, 16, 24, 16);
            // Only the left slot gets a drawable; the zeros leave top, right and bottom empty.
            view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            toast.setView(view);
        }
        toast.show();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showWithIcon(Context context, int resId, int iconRes) {
        show(context, resId, iconRes);
    }
}
