/*
 * Orders FoundSchoolBean items by their level, parsed as an integer with 0 as the fallback, so
 * that higher levels sort first.
 */
package com.evlerex.yunxing.student.activity;

import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.util.StringUtils;

import java.util.Comparator;

class ComparatorTrainByLevel implements Comparator {
    public int compare(Object object1, Object object2) {
        int level2;
        int level1;
        try {
            level2 = StringUtils.StringToInt(((FoundSchoolBean) object2).getLevel(), 0);
            level1 = StringUtils.StringToInt(((FoundSchoolBean) object1).getLevel(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            // If either object is not a FoundSchoolBean, the cast throws and the first object is
            // reported as the smaller one.
            return -1;
        }
        // Subtracting the first from the second gives descending order: levels 3 and 5 give 5 - 3
        // = 2, so the second item sorts ahead.
        return level2 - level1;
    }
}
