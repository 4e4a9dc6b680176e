/*
 * Orders ranking entries by ascending US AQI. compare delegates to compareByDistance, which
 * returns only the sign of the difference; for example, 35 against 80 gives -1.
 */
package com.alroza.weather.ui;

import java.util.Comparator;

import com.alroza.weather.mode.RankingModel;

class RankingComparator implements Comparator<RankingModel> {
    final RankingCallback owner;

    RankingComparator(RankingCallback callback) {
        this.owner = callback;
    }

    @Override
    public int compare(RankingModel model, RankingModel other) {
        return compareByDistance(model, other);
    }

    public int compareByDistance(RankingModel first, RankingModel second) {
        float distA = first.getUsaAqi();
        float distB = second.getUsaAqi();
        float distSub = distA - distB;
        if (distSub == 0.0f) {
            return 0;
        }
        if (distSub < 0.0f) {
            return -1;
        }
        if (distSub > 0.0f) {
            return 1;
        }
        // Reached only when the difference is NaN, where the cast yields 0 and the pair counts as
        // equal.
        return (int) distSub;
    }
}
