/*
 * Shows five rows from a WheelViewAdapter around the current index, and rebuild redraws them
 * whenever the index or the drag offset changes. Dragging adds to offset, and each half row
 * travelled steps the index through setCurrentItem. setCurrentItem rebuilds and passes the old and
 * new index to every changing listener. On release the offset returns to zero, and a release close
 * to the down point also reports the tapped row to the clicking listeners. Two lines drawn over
 * the children frame the centre row.
 */
package com.lorverex.zhongchuang.widget.date_picker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.lorverex.zhongchuang.widget.date_picker.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of VISIBLE_ITEMS items of its adapter, the centre one being the current item.
 * Dragging moves the current item; a tap tells the clicking listeners which item was tapped.
 */
public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
	private final Paint paint = new Paint();
	private final int slop;
	private WheelViewAdapter adapter;
	private int current;
	private float offset, lastY, downY;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(2);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// Clamps the kept index into the new adapter's range; with an empty adapter, min gives -1
		// and max lifts it back to 0.
		current = Math.max(0, Math.min(current, adapter.getItemsCount() - 1));
		rebuild();
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		// Needs an adapter already set; out-of-range requests are clamped, and one equal to the
		// current index notifies no one.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index == current) return;
		int old = current;
		current = index;
		rebuild();
		for (OnWheelChangedListener l : changingListeners) l.onChanged(this, old, index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void rebuild() {
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			// Slot i shows index current - 2 + i, so for current 0 the top two slots get the
			// adapter's empty item.
			int index = current - VISIBLE_ITEMS / 2 + i;
			View old = getChildAt(i);
			View v = index >= 0 && index < adapter.getItemsCount()
					? adapter.getItem(index, old, this) : adapter.getEmptyItem(old, this);
			// The adapter may hand back the old view to reuse; only a different view is swapped
			// into the same slot.
			if (v != old) {
				if (old != null) removeViewAt(i);
				addView(v, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			// Every row shares the drag offset, and only the centre slot is fully opaque.
			v.setTranslationY(offset);
			v.setAlpha(i == VISIBLE_ITEMS / 2 ? 1f : 0.4f);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float h = getHeight() / (float) VISIBLE_ITEMS;
		// With height 200 each row is 40 high, so the lines fall at y 80 and 120, around the
		// centre slot.
		canvas.drawLine(0, h * (VISIBLE_ITEMS / 2), getWidth(), h * (VISIBLE_ITEMS / 2), paint);
		canvas.drawLine(0, h * (VISIBLE_ITEMS / 2 + 1), getWidth(), h * (VISIBLE_ITEMS / 2 + 1), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float h = getHeight() / (float) VISIBLE_ITEMS;
		// Touches are not handled without an adapter or before layout has given the view a height.
		if (adapter == null || h == 0) return false;
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = e.getY();
				// The parent is asked not to intercept, so a scrolling container above cannot take
				// over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				offset += e.getY() - lastY;
				lastY = e.getY();
				// Each half row past centre steps one item and takes a full row off the offset;
				// with rows 40 high, an offset of 25 becomes -15 and the index drops by one. The
				// loops stop at either end, and the clamp below then holds the wheel within half a
				// row.
				while (offset > h / 2 && current > 0) {
					offset -= h;
					setCurrentItem(current - 1);
				}
				while (offset < -h / 2 && current < adapter.getItemsCount() - 1) {
					offset += h;
					setCurrentItem(current + 1);
				}
				offset = Math.max(-h / 2, Math.min(h / 2, offset));
				rebuild();
				break;
			case MotionEvent.ACTION_UP:
				// The tapped slot comes from the release height; with current 7, rows 40 high and
				// y 130, slot 3 gives index 8.
				int index = current - VISIBLE_ITEMS / 2 + (int) (e.getY() / h);
				if (Math.abs(e.getY() - downY) < slop && index >= 0 && index < adapter.getItemsCount())
					for (OnWheelClickedListener l : clickingListeners) l.onItemClicked(this, index);
			// ACTION_UP falls through to here, so every release also resets the offset and
			// redraws.
			case MotionEvent.ACTION_CANCEL:
				offset = 0;
				rebuild();
				break;
		}
		return true;
	}
}
