/*
 * Builds the popup around a single TextView and reports taps on it through SaveQRCodeListener.
 */
package cn.rongcloud.im.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rongcloud.im.R;

/**
 * A menu with one item, save, under the anchor.
 */
public class SaveQRCodePopWindow extends PopupWindow {

    public SaveQRCodePopWindow(Activity activity, final SaveQRCodeListener listener) {
        super(new TextView(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView save = (TextView) getContentView();
        save.setText(R.string.de_save);
        // The padding is in pixels, not dp.
        save.setPadding(48, 24, 48, 24);
        save.setOnClickListener(v -> {
            // Dismisses first, so the menu is gone by the time onSaveClick runs.
            dismiss();
            listener.onSaveClick();
        });
        // Gives the popup an opaque white background.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }

    public interface SaveQRCodeListener {
        void onSaveClick();
    }
}
