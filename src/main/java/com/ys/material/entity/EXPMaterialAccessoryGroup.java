/*
 * Groups the attachments of one material with its id, title, publish time and date strings, as one
 * serializable unit for list display.
 */
package com.ys.material.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EXPMaterialAccessoryGroup implements Serializable{
	public String material_id;
	
	public String mdStr;
	
	public String yearStr;
	
	public String ymStr;
	
	public String pub_time;
	
	public String title;
	public List<EXPMaterialAccessory> accessorys = new ArrayList<EXPMaterialAccessory>();
	
}
