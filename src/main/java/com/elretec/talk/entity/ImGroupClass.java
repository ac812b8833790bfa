/*
 * Holds a serializable group category; childCount starts at -1 and isLast starts at false.
 */
package com.elretec.talk.entity;

import java.io.Serializable;

public class ImGroupClass implements Serializable {
	public String name;
	public Boolean isLast = false;
	public String id;

	public int childCount = -1;
	public String pname;
	public String sequence;

	public String getId(){
		return id;
	}
}
