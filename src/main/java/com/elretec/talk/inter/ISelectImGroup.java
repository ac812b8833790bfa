/*
 * Callback contract for picking an IM group: per-item notices, then final result.
 */
package com.elretec.talk.inter;

import com.elretec.talk.entity.ImGroupClass;

public interface ISelectImGroup {
    void onNext(String id, String name);

    void onCommplete(ImGroupClass result);

}
