/*
 * Common ranking view: a display name and a BigDecimal score, shared by the user and group ranking
 * entries.
 */
package com.ys.learnnews.entity;

import java.math.BigDecimal;

/**
 * 积分榜单条目接口
 */
public interface ScoreRank {
    public String getName();
    public BigDecimal getAvgIntegral();
}
