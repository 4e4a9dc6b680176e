/*
 * Scrolls the ranking list to the current city's row, chosen by the adapter's sort order:
 * ascending counts from the top as cityIndex + 1, while descending mirrors it as items.size() -
 * cityIndex.
 */
package com.alroza.weather.ui;

class ScrollToPositionTask implements Runnable {
    final RankingControlHandler owner;

    ScrollToPositionTask(RankingControlHandler handler) {
        this.owner = handler;
    }

    @Override
    public void run() {
        // Both targets equal the item's list index plus one. With 10 items and cityIndex 2, ascending
        // gives row 3; descending gives 10 - 2 = 8.
        if (this.owner.owner.ascending) {
            this.owner.owner.activity.recyclerView.scrollToPosition(this.owner.owner.activity.cityIndex + 1);
            // The second call puts that row at the top edge with zero offset; scrollToPosition
            // alone may only bring it into view.
            this.owner.owner.activity.layoutManager.scrollToPositionWithOffset(this.owner.owner.activity.cityIndex + 1, 0);
        } else {
            this.owner.owner.activity.recyclerView.scrollToPosition(this.owner.owner.items.size() - this.owner.owner.activity.cityIndex);
            this.owner.owner.activity.layoutManager.scrollToPositionWithOffset(this.owner.owner.items.size() - this.owner.owner.activity.cityIndex, 0);
        }
    }
}
