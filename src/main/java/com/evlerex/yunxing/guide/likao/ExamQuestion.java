/*
 * Adds an explanation string, empty by default, to the fields inherited from OneQuestion.
 */
package com.evlerex.yunxing.guide.likao;

/**
 * 科四题目,比科一多一条解释
 */
public class ExamQuestion extends OneQuestion {
	private String explain = "";

	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
}
