/*
 * Describes one picture of the gallery: id, caption, link, count text, original image,
 * description, pixel size and a more flag.
 */
package com.obrebex.app.live.model;

/**
 * 图库的一张图
 */
public class Pin {
	private String id;
	private String subTitle;
	private String url;
	/**
	 * Held as text, so code that needs a number must parse it.
	 */
	private String count;
	private String originalImage;
	private String desc;
	/**
	 * Width and height default to 0 when never set, so a ratio derived from them meets a zero
	 * divisor on unset instances.
	 */
	private int width;
	private int height;
	/**
	 * Defaults to false when never set.
	 */
	private boolean more;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getOriginalImage() {
		return originalImage;
	}

	public void setOriginalImage(String originalImage) {
		this.originalImage = originalImage;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}
}
