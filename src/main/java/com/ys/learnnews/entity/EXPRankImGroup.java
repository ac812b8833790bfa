/*
 * Group ranking entry. Its ScoreRank name is the group name, and its score is avg_integral as
 * stored, which may be null.
 */
package com.ys.learnnews.entity;

import core.po.IdEntity;

import java.math.BigDecimal;

/*
* 群组榜单
* */
public class EXPRankImGroup extends IdEntity implements ScoreRank{

    public String name;
    public String logo;
    public BigDecimal avg_integral;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public BigDecimal getAvgIntegral() {
        return avg_integral;
    }

}
