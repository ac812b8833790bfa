/*
 * A comment with its reply list. child_count is a separate field and is not derived from
 * childComments, which starts empty rather than null.
 */
package com.ys.learnnews.entity;

import core.po.IdEntity;

import java.util.ArrayList;
import java.util.List;

/*
* 新闻评论对象
* */
public class EXPLearningNewsCommentDetail extends IdEntity{

    public String nick_name;
    public String to_nick_name;
    public String pubTimeDesc;
    public String content;
    public String user_id;
    public String user_photo;
    public int child_count = 0;
    public int comment_support = 0;

    public List<EXPLearningNewsCommentList> childComments = new ArrayList<>();

}
