/*
 * Comment entry whose identity is its id alone. equals and hashCode ignore every other field, so
 * two entries with the same id collapse in sets and match in list lookups.
 */
package com.ys.learnnews.entity;

import core.po.IdEntity;

/*
* 新闻评论对象
* */
public class EXPLearningNewsCommentList extends IdEntity{

    public String nick_name;
    public String to_nick_name;
    public String pubTimeDesc;
    public String content;
    public String user_id;
    public String user_photo;
    public int child_count = 0;
    public int comment_support = 0;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EXPLearningNewsCommentList)) {
            return false;
        }
        EXPLearningNewsCommentList u = (EXPLearningNewsCommentList) obj;
        // this.id must be non-null here and in hashCode, since both call methods on it.
        if (!this.id.equals(u.id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }
}
