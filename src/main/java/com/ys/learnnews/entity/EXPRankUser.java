/*
 * User ranking entry. The ScoreRank name is trueName, not nickName, and the score is the int
 * integral wrapped as a BigDecimal; for example, 85 becomes 85.
 */
package com.ys.learnnews.entity;

import core.po.IdEntity;

import java.math.BigDecimal;

/*
* 用户榜单
* */
public class EXPRankUser extends IdEntity implements ScoreRank{

    public String trueName;
    public String nickName;
    public String avatar;
    public int integral =0;

    @Override
    public String getName() {
        return trueName;
    }

    @Override
    public BigDecimal getAvgIntegral() {
        return new BigDecimal(integral);
    }

}
