/*
 * Small stand-in for ViewBindingAdapter of the androidx.databinding adapters library
 * (databinding-adapters), written for this project: the android:background adapter.
 */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
