/*
 * Callback reporting that a dragged item moved from one position to another.
 */
package com.ixnenor.wallet.newxifu.customview;

public interface DragItemChangeListener {

    public void onDragItemChange(int from, int to);
}
