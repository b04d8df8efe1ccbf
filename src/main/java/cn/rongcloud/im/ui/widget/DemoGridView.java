/*
 * A plain GridView subclass with only the constructor used when it is inflated from a layout.
 */
package cn.rongcloud.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DemoGridView extends GridView {

    public DemoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
