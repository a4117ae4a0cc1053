/*
 * Reads one subject's question bank from a JSON asset and parses it into a list of OneQuestion, or
 * of ExamQuestion for subject 4.
 */
package com.evlerex.yunxing.guide.likao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evlerex.yunxing.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 从assets/questions/subjectN.json读取本地题库(N为1或4)
 */
public class QuestionLoader {
	private Context mContext;
	private int mSubject;

	public QuestionLoader(Context context, int subject) {
		mContext = context;
		mSubject = subject;
	}

	public ArrayList loadQuestions() {
		return load(mSubject);
	}

	private ArrayList load(int subject) {
		ArrayList list = new ArrayList();
		try {
			InputStream in = mContext.getAssets().open("questions/subject" + subject + ".json");
			// The whole file is collected as bytes first and decoded once, so a UTF-8 character
			// split across two 8 KB reads still decodes correctly.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// For example, subject 1 reads questions/subject1.json as OneQuestion, and subject 4
			// reads questions/subject4.json as ExamQuestion.
			Class<? extends OneQuestion> type = subject == 4 ? ExamQuestion.class : OneQuestion.class;
			list.addAll(JSON.parseArray(out.toString("UTF-8"), type));
		} catch (Exception e) {
			MyLog.e("yunxing", "题库读取失败:" + e);
		}
		return list;
	}
}
