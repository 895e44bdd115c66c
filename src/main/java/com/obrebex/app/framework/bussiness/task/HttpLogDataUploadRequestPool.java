/*
 * Runs a two-slot worker pool that sends queued HTTP requests and reports each outcome to its
 * response object through the UI thread. addTask puts a request/response pair at the head of a
 * shared waiting list, fails the oldest waiting entry once the list reaches 20, and starts a
 * worker in the first idle slot. Each worker repeatedly takes the newest waiting entry, checks
 * connectivity, sends it by GET, POST or DELETE, reads the body as text and chooses between a
 * no-more-items callback, a parse-then-success callback or an error callback. The waiting list is
 * also the lock for all slot bookkeeping, and a worker clears its slot's busy flag only while it
 * is still the thread recorded for that slot.
 */
package com.obrebex.app.framework.bussiness.task;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.JsonParser;
import com.obrebex.app.framework.bussiness.net.physics.Http;
import com.obrebex.app.framework.bussiness.net.physics.HttpErrorEnum;
import com.obrebex.app.framework.bussiness.net.physics.HttpWithHttpClient;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.HttpDataResponse;
import com.obrebex.app.framework.bussiness.task.result.BaseResult;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.system.NetStatusReceiver;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.model.SohuException;
import com.obrebex.app.live.model.pact.HttpInfo;
import com.obrebex.app.live.ui.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpLogDataUploadRequestPool {
	private static HttpLogDataUploadRequestPool instance = null;
	private final String TAG = "HttpLogDataUploadRequestPool : ";
	private final String DataTag = "data";// json中数据字段的键
	/**
	 * Number of worker slots; the three arrays below are indexed by slot id, and the duplicate
	 * check in addTask reads indices 0 and 1 directly, so it relies on this being 2.
	 */
	private final int POOL_SIZE = 2;
	/**
	 * Waiting entries with the newest at index 0; workers take from index 0, so service is
	 * newest-first, while overflow removes from the end, the oldest entry.
	 */
	private ArrayList<HttpInfo> mHttpPrepareQueue = new ArrayList<HttpInfo>();
	/**
	 * Entry each slot is handling now, or null after its worker found nothing to take; addTask
	 * reads it to reject a request already in flight.
	 */
	private HttpInfo[] mHttpProcessingArray = new HttpInfo[POOL_SIZE];
	private HttpThread[] mHttpThread = new HttpThread[POOL_SIZE];
	/**
	 * True while a slot is claimed; addTask sets it before starting the thread, so a second call
	 * made before the thread runs does not start another thread in that slot.
	 */
	private boolean[] mProcessingState = new boolean[POOL_SIZE];
	/**
	 * Checked after insertion: with 19 waiting, adding one makes the size 20, which is >= 20, so
	 * the oldest is removed and failed and 19 remain.
	 */
	private final int MAX_PREPARE_NUM = 20;
	private final String blankTag = "[]";
	private final String blankTagToo = "{}";
	private final String blankTagTooEither = "{";

	/**
	 * Lazily creates the shared pool; the static lock stops two concurrent first calls from
	 * creating two instances.
	 */
	public static synchronized HttpLogDataUploadRequestPool getInstance() {
		if (instance == null) {
			instance = new HttpLogDataUploadRequestPool();
		}
		return instance;
	}

	/**
	 * Static, so the log counter is shared by every instance of this class.
	 */
	private static int jsonIndex = 0;
	private final int JSON_MAX_INDEX = 10000;

	public HttpLogDataUploadRequestPool() {
	}

	/**
	 * Callers get every result, success or error, only through the callbacks on response; nothing
	 * is returned.
	 */
	public void addTask(HttpDataRequest basicHttpRequest, HttpDataResponse response) {
   
		synchronized (mHttpPrepareQueue) {
			HttpInfo httpinfo = new HttpInfo(basicHttpRequest, response);
            // An entry equal under HttpInfo.equals to one waiting or being handled is ignored, so
            // a repeated request yields one set of callbacks.
            if (mHttpPrepareQueue.contains(httpinfo) ||
                    (mHttpProcessingArray[0] != null && mHttpProcessingArray[0].equals(httpinfo)) ||
                            (mHttpProcessingArray[1] != null && mHttpProcessingArray[1].equals(httpinfo))
                    ) {
                return;
            }
			mHttpPrepareQueue.add(0, httpinfo);
			// 队列长度达到MAX_PREPARE_NUM时，移除最早加入的任务并回调错误
			int size = mHttpPrepareQueue.size();
			if (size >= MAX_PREPARE_NUM) {
				HttpInfo info = mHttpPrepareQueue.remove(size - 1);
				onRecvError(info.getResponse(), info.getRequest().getTag(),
						HttpReturnCode.ERROR_NET_ACCESS,
						getMessage(R.string.string_http_data_notstablenet));
			}
		}
		
		// 启动一个空闲的线程
		synchronized (mHttpPrepareQueue) {
			// Starts at most one thread per call; when both slots are busy nothing starts, and the
			// running workers reach the new entry when they loop back to the list.
			for (int i = 0; i < POOL_SIZE; i++) {
				if (!mProcessingState[i]) {
					mProcessingState[i] = true;
					mHttpThread[i] = new HttpThread(i);
					mHttpThread[i].start();
					break;
				}
			}
		}
	}

	/**
	 * Returns null on an empty list; workers call this while already holding the same monitor,
	 * which Java allows because the lock is reentrant.
	 */
	private HttpInfo pullOneTaskInHeadSync() {
		HttpInfo info = null;
		synchronized (mHttpPrepareQueue) {
			if (mHttpPrepareQueue.size() == 0) {
				info = null;
			} else {
				info = mHttpPrepareQueue.remove(0);
			}
		}
		return info;
	}

	/**
	 * Waiting entries are failed immediately, but a worker in the middle of a request still
	 * finishes it and delivers its callback before it sees the cancel flag.
	 */
	public void cancelAllThread() {
		// 将等待的任务全部置取消
		if(mHttpPrepareQueue.size() > 0){
			synchronized (mHttpPrepareQueue) {
				ArrayList<HttpInfo> list = new ArrayList<HttpInfo>();
				// The snapshot lets the list be emptied first, so no worker can take one of these
				// entries after it has been failed.
				list.addAll(mHttpPrepareQueue);
				mHttpPrepareQueue.clear();
				for (HttpInfo hi : list) {
					onRecvError(hi.getResponse(), hi.getRequest().getTag(),
							HttpReturnCode.ERROR_NET_ACCESS,
							getMessage(R.string.string_http_data_notstablenet));
				}
			}
		}
		// 将正在执行的线程置取消, 并将线程池处理状态置false
		for (int i = 0; i < POOL_SIZE; i++) {
			if (mProcessingState[i] && mHttpThread[i] != null) {
				mHttpThread[i].cancel();				
			}
			// Cleared for every slot, so the next addTask starts a fresh thread; the old worker
			// then sees it is no longer the recorded thread and leaves the new one's flag alone.
			mProcessingState[i] = false;
		}
	}

	private String getMessage(int stringId) {
		return Application.getInstance().getString(stringId);
	}

	/**
	 * Both callbacks are wrapped in a Runnable and handed to Application.runOnUIThread, so
	 * response methods are not called directly on the worker thread.
	 */
	private void onRecvError(final HttpDataResponse response,
			final String requestTag, final int code, final String tips) {
		Application.getInstance().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				response.onRefreshUiError(requestTag, code, tips);
			}
		});
	}

	private void onRecvOK(final HttpDataResponse response,
			final String requestTag, final int code,
			final HttpDataRequest basicHttpRequest) {
		Application.getInstance().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				response.onRefreshUi(requestTag, code, basicHttpRequest);
			}
		});
	}

	/*
	 * 输出JSON
	 */
	private void printJSONString(String string) {
		// Increments before logging, so the first index shown is 1; from 9999 the next call
		// reaches 10000, resets to 0 and logs [0].
		jsonIndex++;
		if (jsonIndex >= JSON_MAX_INDEX) {
			jsonIndex = 0;
		}
		String index = " [" + jsonIndex + "] ";
		SLog.i("json", index + "JSON数据  = " + string);
	}

	/**
	 * Worker bound to one slot id; it handles one entry per loop pass until the list is empty or
	 * cancel is set.
	 */
	private class HttpThread extends Thread {
		private int runId = 0;
		/**
		 * volatile so a flag set from cancelAllThread on another thread is seen at the next loop
		 * check.
		 */
		private volatile boolean cancel = false;

		public HttpThread(int runId) {
			super();
			this.runId = runId;
		}

		public void cancel() {
			this.cancel = true;
		}

		@Override
		public void run() {
			mProcessingState[runId] = true;
			while (!cancel) {

				synchronized (mHttpPrepareQueue) {
					// Taking the entry and recording it in the slot under one lock leaves no
					// moment where a request is in neither place, which the duplicate check in
					// addTask depends on.
					mHttpProcessingArray[runId] = pullOneTaskInHeadSync();
					if (mHttpProcessingArray[runId] == null) {
						// After a cancel, addTask may have put a newer thread in this slot; only
						// the recorded thread may mark the slot idle.
						if (mHttpThread[runId] == this) {
							mProcessingState[runId] = false;
						}
						return;
					}
				}
				Http http = null;
				HttpDataRequest httpRequest = mHttpProcessingArray[runId]
						.getRequest();
				final HttpDataResponse response = mHttpProcessingArray[runId]
						.getResponse();
				String sort = httpRequest.getSort();
				BaseResult result = null;
				// 首先判断网络连接是否成功
				if (NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
					onRecvError(response, httpRequest.getTag(),
							HttpReturnCode.ERROR_NO_NET,
							getMessage(R.string.string_http_data_nonet));
					// Fails this entry without sending it and moves straight to the next waiting
					// one.
					continue;
				}
				http = new HttpWithHttpClient();

				/**
				 * 给服务器发送请求
				 * 
				 */
				SLog.d("Sohu_Olympic_Url",
						"HttpData请求地址 : " + httpRequest.getUrl());
				// GET and POST match in any letter case, DELETE only in upper case; any other
				// method leaves result null and is reported below as an unstable network.
				if (sort.equalsIgnoreCase("GET")) {
					result = http.doGet(httpRequest);
				} else if (sort.equalsIgnoreCase("POST")) {
					result = http.doPost(httpRequest);
				} else if ("DELETE".equals(sort)) {
					result = http.doDelete(httpRequest);
				}

				if (result == null) {
					onRecvError(response, httpRequest.getTag(),
							HttpReturnCode.ERROR_NET_ACCESS,
							getMessage(R.string.string_http_data_notstablenet));
					continue;
				}
				// A success code with null data also falls to the else branch, where no case
				// matches and the unstable-network text is kept.
				if (result.getResultCode() == HttpErrorEnum.NET_STATUS_OK
						&& result.getData() != null) {
					String json = null;
					try {

						// Reads the whole body into one string with commons-io, using the platform
						// default charset because none is passed.
						json = IOUtils.toString(result.getData());
					} catch (IOException e) {
						SLog.e("HttpLogDataUploadRequestPool : ", e.getMessage(), e);
						onRecvError(response, httpRequest.getTag(),
								HttpReturnCode.ERROR_NET_ACCESS,
								getMessage(R.string.string_http_data_fail));
						continue;
					} catch (OutOfMemoryError e) {
						// Catching OutOfMemoryError from a very large body keeps this worker alive
						// and fails only this entry.
						onRecvError(response, httpRequest.getTag(),
								HttpReturnCode.ERROR_NET_ACCESS,
								getMessage(R.string.string_http_data_fail));
						continue;
					}

					// Only a body starting with '{' after trimming is parsed; an array or
					// plain-text body is reported as a data failure.
					if (json != null && json.trim().startsWith("{")) {
						json = json.trim();
						// 解析服务器返回的错误信息
						SohuException e = JsonParser.parseErrorMsg(json);
						// A non-null result means the body carried a server-side error, whose
						// message goes to the response as ERROR_SERVICE_FAIL.
						if (e == null) {
							try {
								JSONObject jsonSubObj = new JSONObject(json);
								// Throws JSONException when the "data" key is absent. It is caught
								// below and reported to the response as ERROR_JSON_EXCEPTION.
								String dataJson = jsonSubObj.getString(DataTag);
								// For a body like {"data":[]} the value matches "[]", so the
								// response gets STATUS_OK_NOMORE_ITEM and parseResult is never
								// called.
								if (dataJson.equals(blankTag)
										|| dataJson.equals(blankTagToo)) {
									onRecvOK(response, httpRequest.getTag(),
											HttpReturnCode.STATUS_OK_NOMORE_ITEM,
											httpRequest);
									continue;
								} else {
									// 转化成对应的POJOS
									try {
										// The response parses the whole trimmed body, not just the
										// data value; org.json and Gson failures both become
										// ERROR_JSON_EXCEPTION.
										response.parseResult(json,
												httpRequest.getTag(),
												httpRequest);
									} catch (JSONException e1) {
										SLog.e("HttpLogDataUploadRequestPool : ",
												e1.getMessage(), e1);
										onRecvError(
												response,
												httpRequest.getTag(),
												HttpReturnCode.ERROR_JSON_EXCEPTION,
												getMessage(R.string.string_http_data_fail));
										continue;
									}catch (JsonParseException e3) {//gson解析失败 会抛出此异常
										SLog.e("HttpLogDataUploadRequestPool : ", e3.getMessage(), e3);
										onRecvError(
												response,
												httpRequest.getTag(),
												HttpReturnCode.ERROR_JSON_EXCEPTION,
												getMessage(R.string.string_http_data_fail));
										continue;
									} 
									// Reached only when parseResult returned without throwing, so
									// success is never reported for a body that failed to parse.
									onRecvOK(response, httpRequest.getTag(),
											HttpReturnCode.STATUS_OK,
											httpRequest);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								onRecvError(response, httpRequest.getTag(),
										HttpReturnCode.ERROR_JSON_EXCEPTION,
										getMessage(R.string.string_http_data_fail));
								continue;
							} catch (OutOfMemoryError e2) {
								e2.printStackTrace();
								continue;
							}
						} else {
							// 服务器返回接口错误时
							onRecvError(response, httpRequest.getTag(),
									HttpReturnCode.ERROR_SERVICE_FAIL,
									e.getErrMsg());
							continue;
						}

					} else {
						onRecvError(response, httpRequest.getTag(),
								HttpReturnCode.ERROR_NET_ACCESS,
								getMessage(R.string.string_http_data_fail));
						continue;
					}
				} else {
					// Default text for codes not listed below; every case in this branch reports
					// ERROR_NET_ACCESS, only the message differs.
					String errMsg = getMessage(R.string.string_http_data_notstablenet);
					switch (result.getResultCode()) {
					case HttpErrorEnum.NET_ERROR_NO_CONNECT:
						errMsg = getMessage(R.string.string_http_data_nonet);
						break;
					case HttpErrorEnum.XAUTH_ERROR_NO_REGISTER:
						errMsg = getMessage(R.string.string_http_data_user_nocheck);
						break;
					case HttpErrorEnum.NET_ERROR_HTTP:
						errMsg = getMessage(R.string.string_http_data_notstablenet);
						break;
					case HttpErrorEnum.NET_ERROR_REQUEST_TIMEOUT:
						errMsg = getMessage(R.string.string_http_data_connent_timeout);
						break;
					case HttpErrorEnum.NET_ERROR_URL_ILLEAGLE:
						errMsg = getMessage(R.string.string_http_data_url_error);
						break;
					}
					onRecvError(response, httpRequest.getTag(),
							HttpReturnCode.ERROR_NET_ACCESS, errMsg);
				}
			}
			// Marks the slot idle once the thread was cancelled, unless a newer thread owns it.
			synchronized (mHttpPrepareQueue) {
				if (mHttpThread[runId] == this) {
					mProcessingState[runId] = false;
				}
			}
		}
	}
}
