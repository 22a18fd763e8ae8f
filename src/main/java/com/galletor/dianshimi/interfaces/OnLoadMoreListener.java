/*
 * One-method callback interface; implementers supply onLoadMore, which takes no arguments and
 * returns nothing.
 */
package com.galletor.dianshimi.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
