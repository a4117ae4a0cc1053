/*
 * Sorts FoundSchoolBean items by descending student count. Unparseable counts are 0, so "40"
 * against "100" gives 60 and 100 comes first.
 */
package com.evlerex.yunxing.activity;

import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.util.StringUtils;

import java.util.Comparator;

class ComparatorByNum implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        int num;
        try {
            num = StringUtils.StringToInt(((FoundSchoolBean) arg1).getStudentnum(), 0) - StringUtils.StringToInt(((FoundSchoolBean) arg0).getStudentnum(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return num;
    }

}
