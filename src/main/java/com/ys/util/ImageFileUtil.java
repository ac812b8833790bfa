package com.ys.util;

/**
 * Declares no members. It holds neither state nor helpers.
 */
public class ImageFileUtil {
}
