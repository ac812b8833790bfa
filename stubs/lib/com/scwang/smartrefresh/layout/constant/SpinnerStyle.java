// Stand-in for SmartRefreshLayout's SpinnerStyle (com.scwang.smartrefresh.layout.constant): how a
// refresh header or footer shows while it is pulled open.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** The status text stays at the edge next to the content, as if the view slides in. */
    Translate,
    /** The status text stays centred while the view grows with the pull. */
    Scale
}
