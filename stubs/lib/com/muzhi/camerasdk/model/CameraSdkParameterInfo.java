// Stand-in for the camera SDK's CameraSdkParameterInfo (com.muzhi.camerasdk): the photo picker's request and result,
// carried in a Bundle under "extra_camerasdk_parameter".
package com.muzhi.camerasdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CameraSdkParameterInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int max_image = 9;
    private ArrayList<String> image_list = new ArrayList<>();

    /** How many images the picker lets the user tick (at least 1). */
    public void setMax_image(int max_image) {
        this.max_image = max_image;
    }

    public int getMax_image() {
        return max_image;
    }

    /** The chosen image paths, in the order they were ticked; set by the picker. */
    public ArrayList<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(ArrayList<String> image_list) {
        this.image_list = image_list;
    }
}
