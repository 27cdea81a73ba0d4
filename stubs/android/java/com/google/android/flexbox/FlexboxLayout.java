// Stand-in for the flexbox library's FlexboxLayout (not served by any registry): it hands the work to the
// app's own FlowLayout, which lays its children out in wrapping rows, honouring their margins.
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import com.lorverex.zhongchuang.widget.FlowLayout;

public class FlexboxLayout extends FlowLayout {
    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
