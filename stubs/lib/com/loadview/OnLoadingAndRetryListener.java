// Stand-in for the loadview module's OnLoadingAndRetryListener (com.loadview): the listener a
// LoadViewHelper is made with; it asks for nothing.
package com.loadview;

public abstract class OnLoadingAndRetryListener {
}
