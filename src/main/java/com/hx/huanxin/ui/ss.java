/*
 * Declares an empty public class with no fields or methods.
 */
package com.hx.huanxin.ui;

public class ss {
}
