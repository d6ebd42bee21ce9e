/*
 * Shows a short toast whose view is inflated from custom_toast and holds the given message.
 */
package com.example.microsolempire.autorecovery.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.microsolempire.autorecovery.R;

/**
 * A toast with its own layout (custom_toast) that shows a validation message.
 */
public class CustomToast {

    /**
     * The view is the caller's screen; the toast inflates its own layout and needs no parent.
     */
    public void Show_Toast(Context context, View view, String message) {
        // The cast requires custom_toast's root to be a TextView. The tests read the message back
        // through that same cast.
        TextView layout = (TextView) LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        layout.setText(message);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
