/*
 * RelativeLayout whose height spec is derived from its width spec. The four constructors pass
 * straight through to RelativeLayout, and the last one needs API 21.
 */
package com.aa2000.android.Adapter.Parking;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {


    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The subtraction works on the packed spec int, where the mode sits in the top two bits
        // and the size in the rest. For an exact width of 300 px, the height becomes exactly 250
        // px. A size below 50 borrows from the mode bits and changes the mode.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec - 50);
    }
}
