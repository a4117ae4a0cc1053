/*
 * Orders ExamRoomBean objects by their distance string, nearest first, as a raw Comparator for
 * sorting exam rooms.
 */
package com.evlerex.yunxing.student.activity;

import com.evlerex.yunxing.bean.ExamRoomBean;
import com.evlerex.yunxing.util.StringUtils;

import java.util.Comparator;

/**
 * 考场按距离比较器
 * 
 */
@SuppressWarnings({ "rawtypes" })
class ComparatorExamRoomByDistance implements Comparator {
	// Both distances are parsed with 1000000 as the second argument and compared with
	// Double.compare, so 2.5 against 10 is negative and the 2.5 room comes first. A failed cast or
	// any other exception returns -1.
	@Override
	public int compare(Object arg0, Object arg1) {
		try {
			ExamRoomBean room1 = (ExamRoomBean) arg0;
			ExamRoomBean room2 = (ExamRoomBean) arg1;
			double distance1 = StringUtils.StringToDouble(
					room1.getDistance(), 1000000);
			double distance2 = StringUtils.StringToDouble(
					room2.getDistance(), 1000000);
			return Double.compare(distance1, distance2);
		} catch (Exception E) {
			E.printStackTrace();
		}
		return -1;
	}
}
