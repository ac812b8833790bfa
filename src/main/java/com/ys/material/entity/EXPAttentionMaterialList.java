/*
 * Material list entry that also carries its attached files, in the files list.
 */
package com.ys.material.entity;

import java.util.ArrayList;
import java.util.List;

public class EXPAttentionMaterialList extends EXPMaterialList {
	public List<EXPMaterialAccessory> files = new ArrayList<EXPMaterialAccessory>();
}
