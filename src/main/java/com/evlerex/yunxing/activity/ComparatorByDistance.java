/*
 * Sorts FoundSchoolBean items by ascending distance. Unparseable distances count as 1000000.0, so
 * they come last: "2.5" against "10" gives -1.
 */
package com.evlerex.yunxing.activity;

import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.util.StringUtils;

import java.util.Comparator;

class ComparatorByDistance implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        double num;
        try {
            num = StringUtils.StringToDouble(((FoundSchoolBean) arg1).getDistance(), 1000000.0) - StringUtils.StringToDouble(((FoundSchoolBean) arg0).getDistance(), 1000000.0);
            return num > 0 ? -1 : num < 0 ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
