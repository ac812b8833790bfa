/*
 * Full news article: the EXPNews fields plus study, comment-setting and collect data, and a
 * comment list that starts empty.
 */
package com.ys.learnnews.entity;

import java.util.ArrayList;
import java.util.List;

/*
* 具体新闻对象
* */
public class EXPLearningNewsDetail extends EXPNews{

    public Boolean isStudy;
    public Boolean comment_open; //是否开放评论
    public Boolean comment_review; //是否评论审核
    public int collect;
    public List<EXPLearningNewsCommentList> comments = new ArrayList<>();

}
