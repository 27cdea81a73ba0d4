// Stand-in for the pull-to-refresh library's SwipeToLoadLayout (not served by any registry): the
// support library's SwipeRefreshLayout, where setRefreshing(true) also starts a refresh.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class SwipeToLoadLayout extends SwipeRefreshLayout {
    // Named in full: the inherited SwipeRefreshLayout.OnRefreshListener would hide it.
    private com.aspsine.swipetoloadlayout.OnRefreshListener listener;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A user's pull.
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) listener.onRefresh();
            }
        });
    }

    public void setOnRefreshingListener(com.aspsine.swipetoloadlayout.OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !isRefreshing();
        super.setRefreshing(refreshing);
        if (start && listener != null) listener.onRefresh();
    }

    public boolean isRefreshEnabled() {
        return isEnabled();
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }
}
