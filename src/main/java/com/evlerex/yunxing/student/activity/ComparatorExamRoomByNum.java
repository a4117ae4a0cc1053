/*
 * Orders ExamRoomBean objects by student count, largest first.
 */
package com.evlerex.yunxing.student.activity;

import com.evlerex.yunxing.bean.ExamRoomBean;
import com.evlerex.yunxing.util.StringUtils;

import java.util.Comparator;

/**
 * 考场按学员人数比较器
 * 
 */
@SuppressWarnings({ "rawtypes" })
class ComparatorExamRoomByNum implements Comparator {
	// compare(30, 12) returns 12 - 30 = -18, so the room with 30 students comes first. Counts are
	// parsed with 0 as the second argument, and any exception returns -1.
	@Override
	public int compare(Object arg0, Object arg1) {
		try {
			ExamRoomBean room1 = (ExamRoomBean) arg0;
			ExamRoomBean room2 = (ExamRoomBean) arg1;
			int num1 = StringUtils
					.StringToInt(room1.getStudentnum(), 0);
			int num2 = StringUtils
					.StringToInt(room2.getStudentnum(), 0);
			return (num2 - num1);
		} catch (Exception E) {
			E.printStackTrace();
		}
		return -1;
	}
}
