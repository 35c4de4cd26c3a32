/*
 * stubs/smartrefresh: stand-in for SmartRefreshLayout 1.x's RefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore(boolean success);
}
