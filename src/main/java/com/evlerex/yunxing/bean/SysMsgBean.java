/*
 * Holds one system message: author, content, creation time, id, title and url as strings, plus two
 * ints for the message type and the popup state.
 */
package com.evlerex.yunxing.bean;

public class SysMsgBean {

	private String author = "";
	private String content = "";
	private String create_time = "";
	private String id = "";
	/**
	 * Both int fields default to 0 when no setter runs, so a stored 0 cannot be told apart from an
	 * unset value.
	 */
	private int msg_type;
	private int popup_isclose;
	private String title = "";
	private String url = "";

	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * The underscored field names carry into the accessor names, as in getCreate_time and
	 * getMsg_type.
	 */
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}
	public int getPopup_isclose() {
		return popup_isclose;
	}
	public void setPopup_isclose(int popup_isclose) {
		this.popup_isclose = popup_isclose;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
