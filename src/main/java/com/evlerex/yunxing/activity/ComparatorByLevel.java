/*
 * Sorts FoundSchoolBean items by descending level, with unparseable levels counted as 0. For
 * example, "3" against "5" gives 2, so "5" comes first.
 */
package com.evlerex.yunxing.activity;

import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.util.StringUtils;

import java.util.Comparator;

class ComparatorByLevel implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        int num;
        try {
            num = StringUtils.StringToInt(((FoundSchoolBean) arg1).getLevel(), 0) - StringUtils.StringToInt(((FoundSchoolBean) arg0).getLevel(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return num;
    }

}
