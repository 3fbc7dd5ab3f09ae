/*
 * Holds one notice article: id, title, content, thumbnail picture, creation time and author.
 * Fields are public and boxed, so articleID and createTime stay null until set, and toString
 * prints every field, including the whole content.
 */
package com.torvavel.cdservice.entity.bridge;

public class VillageNoticeBean {
	public Long articleID;
	public String title;
	public String content;
	public String thumbPic;
	public Long createTime;
	public String author;

	/**
	 * No-argument constructor so an empty notice can be created and then filled field by field.
	 */
	public VillageNoticeBean() {
	}

	public Long getArticleID() {
		return articleID;
	}

	public String getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public String getThumbPic() {
		return thumbPic;
	}

	public String getTitle() {
		return title;
	}

	public void setArticleID(Long articleID) {
		this.articleID = articleID;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setThumbPic(String thumbPic) {
		this.thumbPic = thumbPic;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "VillageNoticeBean [articleID=" + articleID + ", title=" + title + ", content=" + content + ", thumbPic=" + thumbPic + ", createTime=" + createTime + ", author=" + author + "]";
	}
}
