/*
 * A stateless singleton that builds a fresh text-entry dialog on each call and reports the typed
 * text through DialogCallBack.executeEditEvent.
 */
package cn.rongcloud.im.server.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class DialogWithYesOrNoUtils {

    private static final DialogWithYesOrNoUtils INSTANCE = new DialogWithYesOrNoUtils();

    public static DialogWithYesOrNoUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for a line of text; OK hands it to executeEditEvent, cancel drops it.
     */
    public void showEditDialog(Context context, String hint, String title, final DialogCallBack callBack) {
        // Created per dialog and captured by the click listener, which reads its text at the
        // moment OK is pressed.
        final EditText editText = new EditText(context);
        editText.setHint(hint);
        // Built and shown in one chain; cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the text exactly as typed, possibly empty, with no trimming or
                        // check here.
                        callBack.executeEditEvent(editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface DialogCallBack {
        void executeEvent();

        void updatePassword(String oldPassword, String newPassword);

        void executeEditEvent(String editText);
    }
}
