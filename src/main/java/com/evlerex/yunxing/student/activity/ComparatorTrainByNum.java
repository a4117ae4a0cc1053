/*
 * Orders FoundSchoolBean items by their train time, parsed as an integer with 0 as the fallback,
 * so that larger values sort first.
 */
package com.evlerex.yunxing.student.activity;

import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.util.StringUtils;

import java.util.Comparator;

class ComparatorTrainByNum implements Comparator {
    public int compare(Object object1, Object object2) {
        int trainTime2;
        int trainTime1;
        try {
            trainTime2 = StringUtils.StringToInt(((FoundSchoolBean) object2).getTraintime(), 0);
            trainTime1 = StringUtils.StringToInt(((FoundSchoolBean) object1).getTraintime(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed cast of either object ends here and reports the first object as smaller.
            return -1;
        }
        // This is descending order: train times 10 and 4 give 4 - 10 = -6, so the first item stays
        // ahead.
        return trainTime2 - trainTime1;
    }
}
