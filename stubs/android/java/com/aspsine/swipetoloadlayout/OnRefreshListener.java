// Stand-in for the pull-to-refresh library's OnRefreshListener (not served by any registry).
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
