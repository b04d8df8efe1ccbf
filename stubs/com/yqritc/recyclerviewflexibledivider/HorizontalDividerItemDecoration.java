/*
 * Stand-in for recyclerview-flexibledivider, which no registry here serves: a one-pixel line of
 * one colour under every row, the last one too when asked, inset by a margin on both sides.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mMargin;
    private final boolean mShowLast;

    private HorizontalDividerItemDecoration(Builder builder) {
        // If color is never called, this stub paints with colour 0, which is fully transparent,
        // unlike the library, which then draws the theme's listDivider drawable.
        mPaint.setColor(builder.mColor);
        mMargin = builder.mMargin;
        mShowLast = builder.mShowLast;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        return mShowLast || parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? 1 : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                c.drawRect(parent.getPaddingLeft() + mMargin, child.getBottom(), parent.getWidth() - parent.getPaddingRight() - mMargin,
                        child.getBottom() + 1, mPaint);
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mColor;
        private int mMargin;
        private boolean mShowLast;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        public Builder marginResId(int marginResId) {
            mMargin = mContext.getResources().getDimensionPixelSize(marginResId);
            return this;
        }

        public Builder showLastDivider() {
            mShowLast = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
