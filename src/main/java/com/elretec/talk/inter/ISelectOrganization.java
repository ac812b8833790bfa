/*
 * Callback contract for picking an organization: per-id notices, then the final result.
 */
package com.elretec.talk.inter;

import com.elretec.talk.entity.ExportOrganizationEntity;

public interface ISelectOrganization {
    void onNext(String id);

    void onCommplete(ExportOrganizationEntity result);

}
