/*
 * Static request helpers for one material: fetching its review, deleting it, and fetching its
 * detail. Each builds a one-entry form map, posts it to its own CUrl address and leaves parsing
 * and results to the caller's listener. Nothing is cached or returned.
 */
package com.ys.entity.service;

import com.ys.material.entity.EXPMaterialDetail;
import com.ys.material.entity.EXPMaterialReview;
import com.ys.util.CUrl;

import core.util.HttpUtil;
import core.util.PostResultListener;

import java.util.HashMap;
import java.util.Map;

public class MaterialService {
    /**
     * 获取材料点评的详情
     *
     * @param material_id
     * @param listener
     */
    public static void getMaterialReview(String material_id,
                                         PostResultListener<EXPMaterialReview> listener) {
        String url = CUrl.getMaterialReview;

        Map<String, String> kv = new HashMap<String, String>();

        // Concatenating with "" turns a null id into the text "null", so the request is still sent
        // with that value.
        kv.put("material_id", material_id + "");

        HttpUtil.post(kv, url, listener);
    }

    /**
     * 材料删除
     */
    public static void saveDeleteMaterial(String id,
                                          PostResultListener<String> listener) {
        // The deletion result arrives as a String in the listener; no local state changes here.
        String url = CUrl.saveDeleteMaterial;

        Map<String, String> kv = new HashMap<String, String>();

        kv.put("id", id + "");

        HttpUtil.post(kv, url, listener);
    }


    /**
     * 材料详情
     *
     * @param listener
     */
    public static void getMaterialDetail(String id,
                                         PostResultListener<EXPMaterialDetail> listener) {
        // Same pattern as the review lookup, but keyed by "id" instead of "material_id".
        String url = CUrl.getMaterialDetail;

        Map<String, String> kv = new HashMap<String, String>();

        kv.put("id", id + "");

        HttpUtil.post(kv, url, listener);
    }
}
