/*
 * Declares an empty public class with no fields or methods.
 */
package com.ys.material.activity;

public class c {
}
