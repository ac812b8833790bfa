/*
 * Serializable name and value pair, one entry in a card result's logItems list.
 */
package com.ys.entity;

import java.io.Serializable;

public class EXPIntegralCardGetLogItem implements Serializable {

	public String value;

	public String name;
}
