package com.alroza.weather.ui;

class ScrollToPositionTask implements Runnable {
    final RankingScrollHandler owner;

    ScrollToPositionTask(RankingScrollHandler handler) {
        this.owner = handler;
    }

    @Override
    public void run() {
        // Both targets equal the item's list index plus one. With 10 items and offset 2, ascending
        // gives row 3; descending gives 10 - 2 = 8.
        if (this.owner.owner.ascending) {
            this.owner.owner.activity.recyclerView.scrollToPosition(this.owner.owner.activity.offset + 1);
            // This puts the target row flush with the top. The plain scrollToPosition only makes
            // it visible.
            this.owner.owner.activity.layoutManager.scrollToPositionWithOffset(this.owner.owner.activity.offset + 1, 0);
        } else {
            this.owner.owner.activity.recyclerView.scrollToPosition(this.owner.owner.items.size() - this.owner.owner.activity.offset);
            this.owner.owner.activity.layoutManager.scrollToPositionWithOffset(this.owner.owner.items.size() - this.owner.owner.activity.offset, 0);
        }
    }
}
