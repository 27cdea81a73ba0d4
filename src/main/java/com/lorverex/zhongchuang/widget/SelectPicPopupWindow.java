/*
 * Popup offering take-photo, pick-photo and cancel buttons while fading the host activity's
 * window. One ValueAnimator does both fades: showAtLocation runs it from alpha 1.0 to 0.3 and
 * dismiss runs it from 0.3 back to 1.0, with each update written into the activity window's
 * attributes. The caller's listener handles both photo buttons, and cancel only closes the popup.
 */
package com.lorverex.zhongchuang.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lorverex.zhongchuang.R;

/**
 * Description:选择照相或者从相册选择图片的popupwindow
 */

public class SelectPicPopupWindow extends PopupWindow {

    /**
     * Created once per popup and reused for both directions; its float range is reset before each
     * start.
     */
    private ValueAnimator animator = new ValueAnimator();

    public SelectPicPopupWindow(final Activity context, View.OnClickListener
            itemsOnClick) {
        super(context);

        View mMenuView = View.inflate(context, R.layout.select_image_pop, null);
        Button btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
        Button btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
        Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });

        //设置按钮监听
        btn_pick_photo.setOnClickListener(itemsOnClick);
        // Both photo buttons share one listener, which receives the clicked Button as its
        // argument.
        btn_take_photo.setOnClickListener(itemsOnClick);
        //设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可获得焦点
        this.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(android.R.style.Animation_InputMethod);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置Outside可触摸
        this.setOutsideTouchable(true);

        // Captured once and changed on every frame; setAttributes must be called after each change
        // for the new alpha to take effect.
        final WindowManager.LayoutParams params = context.getWindow().getAttributes();

        // 弹出和关闭时渐变窗口背景透明度
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                       @Override
                                       public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                           // The cast holds because both directions set float
                                           // values.
                                           Float alpha = (Float) animator.getAnimatedValue();
                                           params.alpha = alpha;

                                           context.getWindow().setAttributes(params);
                                       }
                                   }
        );

        this.update();
    }


    @Override
    public void dismiss() {
        // The fade back to full opacity keeps running after super.dismiss closes the popup;
        // closing through the cancel button also passes through here.
        animator.setFloatValues(0.3f,1.0f);
        animator.start();
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only this show path dims the window, over 300 ms.
        animator.setFloatValues(1.0f,0.3f);
        animator.start();
        super.showAtLocation(parent, gravity, x, y);
    }


}
