/*
 * Holds three Integer values (image, tvtext, intro) with getters and setters, plus a toString that
 * prints all three fields.
 */
package com.cydeza.model;

public class TextBook {
	private Integer image;
	private Integer tvtext;
	private Integer intro;

	public Integer getIntro() {
		return intro;
	}

	public void setIntro(Integer intro) {
		this.intro = intro;
	}

	public Integer getImage() {
		return image;
	}

	public void setImage(Integer image) {
		this.image = image;
	}

	public Integer getTvtext() {
		return tvtext;
	}

	public void setTvtext(Integer tvtext) {
		this.tvtext = tvtext;
	}

	@Override
	public String toString() {
		return "TextBook [image=" + image + ", tvtext=" + tvtext + ", intro=" + intro + "]";
	}
}
