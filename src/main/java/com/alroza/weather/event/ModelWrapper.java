/*
 * Wraps one RankingModel, set in the constructor and exposed through getModel with no setter.
 */
package com.alroza.weather.event;

import com.alroza.weather.mode.RankingModel;

/**
 * 排行模块
 */

public class ModelWrapper {
    private RankingModel model;

    public ModelWrapper(RankingModel model) {
        this.model = model;
    }

    public RankingModel getModel() {
        return model;
    }
}
