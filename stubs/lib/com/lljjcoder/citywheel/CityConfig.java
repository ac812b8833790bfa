// Stand-in for the city picker library's CityConfig (com.lljjcoder citypickerview): how the picker dialog looks and what it preselects.
package com.lljjcoder.citywheel;

import android.content.Context;

public class CityConfig {

    /** Which levels the picker shows: province only, province and city, or all three. */
    public enum WheelType {
        PRO, PRO_CITY, PRO_CITY_DIS
    }

    private final String title;
    private final int titleTextSize;
    private final String titleTextColor;
    private final String titleBackgroundColor;
    private final String confirmText;
    private final int confirmTextSize;
    private final String confirmTextColor;
    private final String cancelText;
    private final int cancelTextSize;
    private final String cancelTextColor;
    private final WheelType wheelType;
    private final boolean showBackground;
    private final int visibleItemsCount;
    private final String province;
    private final String city;
    private final String district;
    private final int customItemLayout;
    private final int customItemTextViewId;

    private CityConfig(Builder b) {
        title = b.title;
        titleTextSize = b.titleTextSize;
        titleTextColor = b.titleTextColor;
        titleBackgroundColor = b.titleBackgroundColor;
        confirmText = b.confirmText;
        confirmTextSize = b.confirmTextSize;
        confirmTextColor = b.confirmTextColor;
        cancelText = b.cancelText;
        cancelTextSize = b.cancelTextSize;
        cancelTextColor = b.cancelTextColor;
        wheelType = b.wheelType;
        showBackground = b.showBackground;
        visibleItemsCount = b.visibleItemsCount;
        province = b.province;
        city = b.city;
        district = b.district;
        customItemLayout = b.customItemLayout;
        customItemTextViewId = b.customItemTextViewId;
    }

    public String getTitle() { return title; }
    public int getTitleTextSize() { return titleTextSize; }
    public String getTitleTextColor() { return titleTextColor; }
    public String getTitleBackgroundColor() { return titleBackgroundColor; }
    public String getConfirmText() { return confirmText; }
    public int getConfirmTextSize() { return confirmTextSize; }
    public String getConfirmTextColor() { return confirmTextColor; }
    public String getCancelText() { return cancelText; }
    public int getCancelTextSize() { return cancelTextSize; }
    public String getCancelTextColor() { return cancelTextColor; }
    public WheelType getWheelType() { return wheelType; }
    public boolean isShowBackground() { return showBackground; }
    public int getVisibleItemsCount() { return visibleItemsCount; }
    public String getDefaultProvinceName() { return province; }
    public String getDefaultCityName() { return city; }
    public String getDefaultDistrict() { return district; }
    public int getCustomItemLayout() { return customItemLayout; }
    public int getCustomItemTextViewId() { return customItemTextViewId; }

    /**
     * Fluent builder. Cyclic scrolling is accepted for compatibility; the stand-in shows plain
     * lists, which do not wrap around.
     */
    public static class Builder {
        private String title = "选择地区";
        private int titleTextSize = 18;
        private String titleTextColor = "#000000";
        private String titleBackgroundColor = "#E9E9E9";
        private String confirmText = "确定";
        private int confirmTextSize = 16;
        private String confirmTextColor = "#0000FF";
        private String cancelText = "取消";
        private int cancelTextSize = 16;
        private String cancelTextColor = "#000000";
        private WheelType wheelType = WheelType.PRO_CITY_DIS;
        private boolean showBackground = true;
        private int visibleItemsCount = 5;
        private String province;
        private String city;
        private String district;
        private int customItemLayout;
        private int customItemTextViewId;

        public Builder(Context context) {
        }

        public Builder title(String v) { title = v; return this; }
        public Builder titleTextSize(int v) { titleTextSize = v; return this; }
        public Builder titleTextColor(String v) { titleTextColor = v; return this; }
        public Builder titleBackgroundColor(String v) { titleBackgroundColor = v; return this; }
        public Builder confirmText(String v) { confirmText = v; return this; }
        public Builder confirmTextSize(int v) { confirmTextSize = v; return this; }
        public Builder confirTextColor(String v) { confirmTextColor = v; return this; }
        public Builder cancelText(String v) { cancelText = v; return this; }
        public Builder cancelTextSize(int v) { cancelTextSize = v; return this; }
        public Builder cancelTextColor(String v) { cancelTextColor = v; return this; }
        public Builder setCityWheelType(WheelType v) { wheelType = v == null ? WheelType.PRO_CITY_DIS : v; return this; }
        public Builder showBackground(boolean v) { showBackground = v; return this; }
        public Builder visibleItemsCount(int v) { visibleItemsCount = v; return this; }
        public Builder province(String v) { province = v; return this; }
        public Builder city(String v) { city = v; return this; }
        public Builder district(String v) { district = v; return this; }
        public Builder provinceCyclic(boolean v) { return this; }
        public Builder cityCyclic(boolean v) { return this; }
        public Builder districtCyclic(boolean v) { return this; }
        public Builder setCustomItemLayout(int layoutId) { customItemLayout = layoutId; return this; }
        public Builder setCustomItemTextViewId(int textViewId) { customItemTextViewId = textViewId; return this; }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
