/*
 * Queue entry that ties an image request to the response that will receive it. Equality and hash
 * use only the type plus the request's address and file path, so a hash-based queue or set can
 * drop repeat requests even when their tags or responses differ.
 */
package com.obrebex.app.framework.model.pojo;

import com.obrebex.app.framework.bussiness.task.request.GetImageRequest;
import com.obrebex.app.framework.bussiness.task.response.GetImageResponse;

import java.util.Objects;

/**
 * 图片下载队列中的一项。类型、地址与存盘路径都相同的两项视为重复。
 */
public class ImageInfo {
	private ImageType imageType;
	private GetImageRequest request;
	private GetImageResponse response;

	public ImageInfo(ImageType imageType, GetImageRequest request, GetImageResponse response) {
		this.imageType = imageType;
		this.request = request;
		this.response = response;
	}

	public ImageType getImageType() {
		return imageType;
	}

	public GetImageRequest getRequest() {
		return request;
	}

	public GetImageResponse getResponse() {
		return response;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageInfo)) {
			return false;
		}
		ImageInfo other = (ImageInfo) o;
		// With a null request on either side, two entries match only if both requests are null and
		// the types agree; this keeps getUrl from being called on null.
		if (request == null || other.request == null) {
			return request == other.request && imageType == other.imageType;
		}
		// Example: two requests for the same address and same file path, but with different tags,
		// compare equal.
		return imageType == other.imageType && Objects.equals(request.getUrl(), other.request.getUrl())
				&& Objects.equals(request.getFilePath(), other.request.getFilePath());
	}

	@Override
	public int hashCode() {
		// Mirrors equals: a null request hashes on type alone, so entries that are equal always
		// hash the same.
		if (request == null) {
			return Objects.hash(imageType);
		}
		return Objects.hash(imageType, request.getUrl(), request.getFilePath());
	}
}
