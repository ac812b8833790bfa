// Stand-in for xUtils' ViewFinder (com.lidroid.xutils.view), which org.xutils keeps package-private:
// looks views up in a root view or an activity, optionally inside a parent view.
package com.lidroid.xutils.view;

import android.app.Activity;
import android.view.View;

public class ViewFinder {

    private View view;
    private Activity activity;

    public ViewFinder(View view) {
        this.view = view;
    }

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    public View findViewById(int id) {
        if (view != null) {
            return view.findViewById(id);
        }
        if (activity != null) {
            return activity.findViewById(id);
        }
        return null;
    }

    /**
     * With a parent id above 0 the view is looked up inside that parent; when there is no such
     * parent, or pid is 0, in the whole root.
     */
    public View findViewById(int id, int pid) {
        View parent = null;
        if (pid > 0) {
            parent = findViewById(pid);
        }
        if (parent != null) {
            return parent.findViewById(id);
        }
        return findViewById(id);
    }
}
