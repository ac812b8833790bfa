// Stand-in for the city picker library's OnCityItemClickListener (com.lljjcoder citypickerview): the picker's outcome.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public interface OnCityItemClickListener {
    /** Confirmed; a level the picker did not show, or that had no entries, is null. */
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    /** Closed without confirming. */
    void onCancel();
}
