/*
 * Pairs a request with the response object that receives its outcome, and defines equality and
 * hashing on request fields alone. The response never takes part, so two items with equal requests
 * but different handlers are treated as one in sets and list lookups.
 */
package com.obrebex.app.live.model.pact;

import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.request.PostHttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.HttpDataResponse;

import java.util.Map;
import java.util.Objects;

/**
 * 请求队列中的一项。地址、方式、标记与参数都相同的两项视为重复。
 */
public class HttpInfo {
	private HttpDataRequest request;
	private HttpDataResponse response;

	public HttpInfo(HttpDataRequest request, HttpDataResponse response) {
		this.request = request;
		this.response = response;
	}

	public HttpDataRequest getRequest() {
		return request;
	}

	public HttpDataResponse getResponse() {
		return response;
	}

	/**
	 * Only POST requests carry body parameters; any other request yields null, so it matches a
	 * POST whose body map is null.
	 */
	private static Map<String, String> bodyParams(HttpDataRequest r) {
		return r instanceof PostHttpDataRequest ? ((PostHttpDataRequest) r).getBodyParams() : null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof HttpInfo)) {
			return false;
		}
		HttpDataRequest a = request, b = ((HttpInfo) o).request;
		// With either request null, two items are equal only when both are null.
		if (a == null || b == null) {
			return a == b;
		}
		// Objects.equals lets null match null in each field; Map equality ignores entry order.
		return Objects.equals(a.getUrl(), b.getUrl()) && Objects.equals(a.getSort(), b.getSort())
				&& Objects.equals(a.getTag(), b.getTag()) && Objects.equals(a.getUrlParams(), b.getUrlParams())
				&& Objects.equals(bodyParams(a), bodyParams(b));
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal items always get equal hashes.
		if (request == null) {
			return 0;
		}
		return Objects.hash(request.getUrl(), request.getSort(), request.getTag(), request.getUrlParams(), bodyParams(request));
	}
}
