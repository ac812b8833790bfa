/*
 * One submitted material awaiting or after review, with review status, reviewer, review text and
 * its attachments.
 */
package com.ys.material.entity;

import core.po.IdEntity;

import java.util.ArrayList;
import java.util.List;

public class EXPMaterialReview extends IdEntity {
	
	public String title;
	
	public String pub_time;
	
	public String review_status;
	
	public String review_user_id;
	
	public String review_info;
	
	public String material_id;
	
	public List<EXPMaterialAccessory> accessorys = new ArrayList<EXPMaterialAccessory>();
	
	
}
