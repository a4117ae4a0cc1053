/*
 * Holds one question as strings: its type, its text, four options A to D, the answer, and a media
 * type and name. QuestionLoader fills instances from JSON through these setters.
 */
package com.evlerex.yunxing.guide.likao;

/**
 * 科一题目,由QuestionLoader从题库读出
 */
public class OneQuestion {
	/**
	 * Every field starts empty, so a key missing from the JSON leaves "" rather than null.
	 */
	private String type = "";
	private String question = "";
	private String optionA = "";
	private String optionB = "";
	private String optionC = "";
	private String optionD = "";
	/**
	 * The answer is text and is not checked against the four options here.
	 */
	private String answer = "";
	/**
	 * mediaType and mediaName are stored as given; nothing here loads the named media.
	 */
	private String mediaType = "";
	private String mediaName = "";

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getOptionA() {
		return optionA;
	}
	public void setOptionA(String optionA) {
		this.optionA = optionA;
	}
	public String getOptionB() {
		return optionB;
	}
	public void setOptionB(String optionB) {
		this.optionB = optionB;
	}
	public String getOptionC() {
		return optionC;
	}
	public void setOptionC(String optionC) {
		this.optionC = optionC;
	}
	public String getOptionD() {
		return optionD;
	}
	public void setOptionD(String optionD) {
		this.optionD = optionD;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getMediaType() {
		return mediaType;
	}
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
	public String getMediaName() {
		return mediaName;
	}
	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}
}
