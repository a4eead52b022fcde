/*
 * Lays out items in a grid whose column count follows the view's measured width. A column width
 * read from the XML attributes is divided into the measured width on each measure, and the result
 * becomes the span count of the grid layout manager the view installs on itself.
 */
package com.cylavel.coreradio.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Automatically sets the number of spans for a GridLayoutManager taking into account
 * the @android:attr/columnWidth of the layout.
 */
public class AutoFitRecyclerView extends RecyclerView {

    /**
     * Column width in pixels. It stays -1 when there are no attributes or the attribute is absent,
     * and then onMeasure leaves the span count at 1.
     */
    private int columnWidth = -1;
    private GridLayoutManager layoutManager;

    public AutoFitRecyclerView(Context context) {
        super(context);
        setUpLayout(context, null);
    }

    public AutoFitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpLayout(context, attrs);
    }

    public AutoFitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpLayout(context, attrs);
    }

    private void setUpLayout(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {android.R.attr.columnWidth };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
        layoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(layoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            // Integer division, kept at least 1: a 1000px width with 300px columns gives 3 spans,
            // and a width narrower than one column still gives 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            layoutManager.setSpanCount(spanCount);
        }
    }
}
