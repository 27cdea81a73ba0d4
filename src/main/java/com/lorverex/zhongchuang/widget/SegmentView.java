/*
 * Two-option segmented toggle built from two equal-width TextViews inside this LinearLayout.
 * Selection is held in each TextView's selected state, which drives the shared color state list
 * and the left and right backgrounds; the first option starts selected. Clicking the unselected
 * option swaps the states and reports the new position to the listener, and setCurrentPosition
 * reuses that same click path.
 */
package com.lorverex.zhongchuang.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverex.zhongchuang.R;
import com.lorverex.zhongchuang.util.DisplayUtil;

public class SegmentView extends LinearLayout {

    private TextView textView1;
    private TextView textView2;
    private onSegmentViewClickListener listener;


    /**
     * This is the constructor used by XML layout inflation, and it builds both segments through
     * init.
     */
    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);


        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {

        textView1 = new TextView(getContext());
        textView2 = new TextView(getContext());

        // Width 0 with weight 1 gives each segment an equal share of the width; the height is
        // fixed at 30 dp converted to pixels.
        textView1.setLayoutParams(new LinearLayout.LayoutParams(0, DisplayUtil.INSTANCE.dp2px(30), 1));
        textView2.setLayoutParams(new LinearLayout.LayoutParams(0, DisplayUtil.INSTANCE.dp2px(30), 1));
        textView1.setText("待处理");
        textView2.setText("已完成");
        ColorStateList csl = ContextCompat.getColorStateList(getContext(),R.color.seg_text_color_selector);
        textView1.setTextColor(csl);
        textView2.setTextColor(csl);


        textView1.setGravity(Gravity.CENTER);
        textView2.setGravity(Gravity.CENTER);

        textView1.setPadding(3, 6, 3, 6);
        textView2.setPadding(3, 6, 3, 6);

        // Must run after both TextViews are created, since it sets the size on each.
        setSegmentTextSize(14);

        textView1.setBackgroundResource(R.drawable.bg_seg_left);
        textView2.setBackgroundResource(R.drawable.bg_seg_right);


        // Selected before the click listeners exist, so no callback reports the initial position.
        textView1.setSelected(true);

        removeAllViews();
        addView(textView1);
        addView(textView2);
        invalidate();


        textView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the segment that is already selected does nothing, so the listener
                // fires only when the selection changes.
                if (!textView1.isSelected()) {
                    textView1.setSelected(true);
                    textView2.setSelected(false);

                    if (listener != null)
                        listener.onSegmentViewClick(textView1, 0);
                }
            }
        });

        textView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!textView2.isSelected()) {
                    textView2.setSelected(true);
                    textView1.setSelected(false);
                    if (listener != null)
                        listener.onSegmentViewClick(textView2, 1);
                }
            }
        });


    }

    public void setSegmentTextSize(int dp) {
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
        this.listener = listener;
    }


    /**
     * Positions other than 0 and 1 are ignored.
     */
    public void setSegmentText(CharSequence text, int position) {
        if (position == 0) {
            textView1.setText(text);
        }
        if (position ==1) {
            textView2.setText(text);
        }
    }

    /**
     * Goes through the click handlers, so the listener fires only if the position actually
     * changes; any value other than 0 selects the second segment.
     */
    public void setCurrentPosition(int position) {
        if (position == 0) {
            textView1.callOnClick();
        } else {
            textView2.callOnClick();
        }
    }

    public interface onSegmentViewClickListener {
        void onSegmentViewClick(View v, int position);
    }

}
