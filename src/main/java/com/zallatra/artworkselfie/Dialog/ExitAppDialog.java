/*
 * Builds its whole layout in code: a white vertical panel with the title, the message and a
 * right-aligned row holding the negative button and then the positive one. Callers set the texts,
 * the type and the listeners after construction, and each setter changes only its own view.
 * Calling a setter again replaces that button's text and click handler. A button press does not
 * dismiss the dialog here; the listener receives the dialog and decides what to do.
 */
package com.zallatra.artworkselfie.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A yes/no prompt: a title, a message and two buttons whose listeners get the dialog. Type 4 is a
 * warning, shown with an amber title.
 */
public class ExitAppDialog extends Dialog {
    /**
     * This is the only type that changes the look. Any other value leaves the title black.
     */
    public static final int DIALOG_TYPE_WARNING = 4;

    public interface OnPositiveListener {
        void onClick(ExitAppDialog dialog);
    }

    public interface OnNegativeListener {
        void onClick(ExitAppDialog dialog);
    }

    /**
     * These views are created in the constructor and never replaced, so the setters always have a
     * view to update.
     */
    private final TextView title, content;
    private final Button positive, negative;

    public ExitAppDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The padding values are pixels, not density-independent units.
        root.setPadding(32, 32, 32, 16);
        root.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        content = new TextView(context);
        content.setTextColor(Color.DKGRAY);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negative = new Button(context);
        positive = new Button(context);
        buttons.addView(negative);
        buttons.addView(positive);
        root.addView(title);
        root.addView(content);
        root.addView(buttons);
        setContentView(root);
    }

    public void setDialogType(int type) {
        // setDialogType(4) colours the title with the opaque amber ARGB value; any later call with
        // another type sets it back to black, so the type can be switched.
        title.setTextColor(type == DIALOG_TYPE_WARNING ? 0xFFF57C00 : Color.BLACK);
    }

    public void setAnimationEnable(boolean enable) {
        // A style of 0 turns off the window animations; true uses the platform's standard dialog
        // animation.
        getWindow().setWindowAnimations(enable ? android.R.style.Animation_Dialog : 0);
    }

    public void setTitleText(CharSequence text) {
        title.setText(text);
    }

    public void setContentText(CharSequence text) {
        content.setText(text);
    }

    public void setPositiveListener(CharSequence text, final OnPositiveListener listener) {
        positive.setText(text);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the dialog rather than the button, so it can dismiss the
                // dialog or change it.
                listener.onClick(ExitAppDialog.this);
            }
        });
    }

    public void setNegativeListener(CharSequence text, final OnNegativeListener listener) {
        negative.setText(text);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ExitAppDialog.this);
            }
        });
    }
}
