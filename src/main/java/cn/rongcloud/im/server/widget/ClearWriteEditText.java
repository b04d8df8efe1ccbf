/*
 * An EditText that can be inflated from layout XML through the two-argument constructor, adding no
 * behaviour of its own.
 */
package cn.rongcloud.im.server.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ClearWriteEditText extends EditText {

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
