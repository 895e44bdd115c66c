/*
 * Lists the four image kinds that image-load callbacks report on.
 */
package com.obrebex.app.framework.model.pojo;

public enum ImageType {
	ICON_IMAGE, SMALL_IMAGE, LARGE_IMAGE, DETAIL_LARGE_IMAGE
}
