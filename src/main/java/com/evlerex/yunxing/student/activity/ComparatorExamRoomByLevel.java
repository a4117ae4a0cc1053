/*
 * Orders ExamRoomBean objects by pass rate, highest first.
 */
package com.evlerex.yunxing.student.activity;

import com.evlerex.yunxing.bean.ExamRoomBean;
import com.evlerex.yunxing.util.StringUtils;

import java.util.Comparator;

/**
 * 考场按通过率比较器
 * 
 */
@SuppressWarnings({ "rawtypes" })
class ComparatorExamRoomByLevel implements Comparator {
	// Parsed rates are truncated to int, so 85.9 and 85.2 both become 85 and compare equal.
	// compare(80, 90) returns 90 - 80 = 10, which places the 90 room first. Any exception returns
	// -1.
	@Override
	public int compare(Object arg0, Object arg1) {
		try {
			ExamRoomBean room1 = (ExamRoomBean) arg0;
			ExamRoomBean room2 = (ExamRoomBean) arg1;
			int level1 = (int) StringUtils.StringToDouble(
					room1.getPassrate(), 0);
			int level2 = (int) StringUtils.StringToDouble(
					room2.getPassrate(), 0);
			return (level2 - level1);
		} catch (Exception E) {
			E.printStackTrace();
		}
		return -1;
	}
}
