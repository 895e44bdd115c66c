/*
 * Runs HTTP data requests on at most two worker threads, which take work from a shared prepare
 * list whose monitor guards all queue and slot bookkeeping. addTask drops a request equal to one
 * already queued or running, puts new work at the front and evicts the oldest past the cap, then
 * starts a worker in the first free slot. Each worker pulls from the front, sends the request by
 * its sort as GET, POST or DELETE, and turns the result into a success or error callback posted to
 * the UI thread. cancelAllThread fails every queued request and tells running workers to stop
 * after their current request.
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
import com.obrebex.app.framework.utils.SToast;
import com.obrebex.app.live.model.SohuException;
import com.obrebex.app.live.model.pact.HttpInfo;
import com.obrebex.app.live.ui.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDataRequestPool {

	/* 单例 */
	private static HttpDataRequestPool instance = null;

	public synchronized static HttpDataRequestPool getInstance() {
		if (instance == null) {
			instance = new HttpDataRequestPool();
		}
		return instance;
	}

	private final String TAG = "HttpDataRequestPool : ";
	private final String DataTag = "data";
	private final int POOL_SIZE = 2;
	private final String blankTag = "[]";
	private final String blankTagToo = "{}";
	/**
	 * After trimming, a body must begin with this character, so a top-level JSON array or plain
	 * text is rejected before any parsing.
	 */
	private final String blankTagTooEither = "{";

	private ArrayList<HttpInfo> mHttpPrepareQueue = new ArrayList<HttpInfo>();
	/**
	 * These three arrays are indexed by slot id 0 to POOL_SIZE-1; a slot's flag is true from the
	 * moment addTask claims it until its thread finds the queue empty.
	 */
	private HttpInfo[] mHttpProcessingArray = new HttpInfo[POOL_SIZE];
	private HttpThread[] mHttpThread = new HttpThread[POOL_SIZE];
	private boolean[] mProcessingState = new boolean[POOL_SIZE];// 是否正在执行任务

	public HttpDataRequestPool() {
	}

	public void addTask(HttpDataRequest request, HttpDataResponse response) {
		// 如果正在处理的task中已经存在相同的task 则不在重复添加
		synchronized (mHttpPrepareQueue) {
			HttpInfo httpinfo = new HttpInfo(request, response);
			// Only slots 0 and 1 are checked here, so this test must grow if POOL_SIZE is raised.
			if (mHttpPrepareQueue.contains(httpinfo) || (mHttpProcessingArray[0] != null && mHttpProcessingArray[0].equals(httpinfo))
					|| (mHttpProcessingArray[1] != null && mHttpProcessingArray[1].equals(httpinfo))) {// 两者中其中一个存在好了
				return;
			} else {
				// Newest requests go to index 0, and workers also pull from index 0, so the most
				// recent request runs first.
				mHttpPrepareQueue.add(0, httpinfo);
				int length = mHttpPrepareQueue.size();
				// With 19 queued, adding one gives 20, so the last (oldest) entry is removed and
				// its caller gets an error; after addTask the list holds at most 19.
				if (length >= MAX_PREPARE_NUM) {// 队列个数达到20个
					HttpInfo removeInfo = mHttpPrepareQueue.remove(length - 1);
					onRecvError(removeInfo.getResponse(), removeInfo.getRequest().getTag(), HttpReturnCode.ERROR_NET_ACCESS, getMessage(R.string.string_http_data_notstablenet));
				}
			}
		}

		// 开启一条线程执行请求
		synchronized (mHttpPrepareQueue) {
			// If both slots are busy, no thread is started and the new task waits for a running
			// worker to pull it.
			for (int i = 0; i < POOL_SIZE; i++) {
				if (mProcessingState[i] == false) {
					mProcessingState[i] = true;
					mHttpThread[i] = new HttpThread(i);
					mHttpThread[i].start();
					break;
				}
			}
		}
	}

	private final int MAX_PREPARE_NUM = 20;// 最大请求数量

	// 从准备队列头同步取出一个HttpTask
	private HttpInfo pullOneTaskInHeadSync() {
		// Returns null on an empty list; the caller in run already holds this monitor, and Java
		// monitors are reentrant.
		synchronized (mHttpPrepareQueue) {
			int num = mHttpPrepareQueue.size();
			if (num == 0) {
				return null;
			}
			return mHttpPrepareQueue.remove(0);
		}
	}

	public void cancelAllThread() {
		// Callbacks go over a copy made after the list is cleared, so the list is already empty
		// while they are posted.
		if (mHttpPrepareQueue.size() > 0) {// 删除所有队列信息并回调
			synchronized (mHttpPrepareQueue) {
				ArrayList<HttpInfo> backupQueue = new ArrayList<HttpInfo>();
				backupQueue.addAll(mHttpPrepareQueue);
				mHttpPrepareQueue.clear();
				for (HttpInfo hi : backupQueue) {
					onRecvError(hi.getResponse(), hi.getRequest().getTag(), HttpReturnCode.ERROR_NET_ACCESS, getMessage(R.string.string_http_data_notstablenet));
				}
			}
		}
		for (int i = 0; i < POOL_SIZE; i++) {
			if (mProcessingState[i] && mHttpThread[i] != null) {
				mHttpThread[i].cancel();
			}
			// The slot is freed at once, so a later addTask may start a new thread there while the
			// cancelled one still finishes its current request.
			mProcessingState[i] = false;
		}
	}

	/* 线程池 */
	private class HttpThread extends Thread {
		private int runId = 0;// 线程编号 0,1
		private volatile boolean cancel = false;

		public HttpThread(int id) {
			runId = id;
		}

		public void cancel() {
			cancel = true;
		}

		@Override
		public void run() {
			mProcessingState[runId] = true;

			while (cancel != true) {
				// 取出一个任务执行
				synchronized (mHttpPrepareQueue) {
					// Stored under the lock so the duplicate test in addTask sees the request
					// while it is in flight.
					mHttpProcessingArray[runId] = pullOneTaskInHeadSync();
					if (mHttpProcessingArray[runId] == null) {
						if (mHttpThread[runId] == this) {
							mProcessingState[runId] = false;
						}
						return;
					}
				}

				HttpDataRequest request = mHttpProcessingArray[runId].getRequest();
				HttpDataResponse response = mHttpProcessingArray[runId].getResponse();

				String sort = request.getSort();
				BaseResult result = null;

				// With no network each pulled request gets an error and the loop goes on, so the
				// whole queue is drained with errors.
				if (NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
					onRecvError(response, request.getTag(), HttpReturnCode.ERROR_NO_NET, getMessage(R.string.string_http_data_nonet));

					continue;
				}

				Http http = new HttpWithHttpClient();
				SLog.d("Sohu_Olympic_Url", "HttpData请求地址 : " + request.getUrl());
				// Get请求
				if (sort.equalsIgnoreCase("GET")) {
					result = http.doGet(request);
				}
				// Post请求
				else if (sort.equalsIgnoreCase("POST")) {
					result = http.doPost(request);
				}
				// Delete请求
				else if ("DELETE".equals(sort)) {
					result = http.doDelete(request);

				}

				// A null result also covers a sort that matched none of the branches, since GET
				// and POST are compared ignoring case but DELETE must match exactly.
				if (result == null) {
					onRecvError(response, request.getTag(), HttpReturnCode.ERROR_NET_ACCESS, getMessage(R.string.string_http_data_notstablenet));

					continue;
				}

				// Success needs both an OK code and a body; an OK code with null data falls to the
				// switch and keeps the default unstable-network message.
				if (result.getResultCode() == HttpErrorEnum.NET_STATUS_OK && result.getData() != null) {
					// 若请求数据成功
					String json = null;
					try { 
						json = IOUtils.toString(result.getData());
					} catch (IOException e) {
						SLog.e(TAG, e.getMessage(), e);

						onRecvError(response, request.getTag(), HttpReturnCode.ERROR_NET_ACCESS, getMessage(R.string.string_http_data_fail));

						continue;
					} catch (OutOfMemoryError e) {

						onRecvError(response, request.getTag(), HttpReturnCode.ERROR_NET_ACCESS, getMessage(R.string.string_http_data_fail));

						continue;
					}
					// For example an empty body or "[1,2]" fails here as a data failure.
					if (json == null || !json.trim().startsWith(blankTagTooEither)) {
						onRecvError(response, request.getTag(), HttpReturnCode.ERROR_NET_ACCESS, getMessage(R.string.string_http_data_fail));

						continue;
					}
					json = json.trim();
					// A non-null model means the server reported an error, which skips data
					// parsing and goes to the service-failure branch below.
					SohuException sohuExceptionModel = JsonParser.parseErrorMsg(json);

					if (sohuExceptionModel == null) {

						try {
							JSONObject dataResult = new JSONObject(json);
							// A body without a data field makes getString throw, which is caught
							// below as a JSON error. For {"data":[]} the caller gets
							// STATUS_OK_NOMORE_ITEM and parseResult is never called.
							if (dataResult.getString(DataTag).equals(blankTag) || dataResult.getString(DataTag).equals(blankTagToo)) {
								onRecvOK(response, request.getTag(), HttpReturnCode.STATUS_OK_NOMORE_ITEM, request);
							} else {
								try {
									response.parseResult(json, request.getTag(), request);
								} catch (JSONException e) {
									SLog.e(TAG, e.getMessage(), e);
									onRecvError(response, request.getTag(), HttpReturnCode.ERROR_JSON_EXCEPTION, getMessage(R.string.string_http_data_fail));

									continue;
								} catch (JsonParseException e) {
									SLog.e(TAG, e.getMessage(), e);
									onRecvError(response, request.getTag(), HttpReturnCode.ERROR_JSON_EXCEPTION, getMessage(R.string.string_http_data_fail));

									continue;
								}
								// Success is posted only after parseResult returns without
								// throwing.
								onRecvOK(response, request.getTag(), HttpReturnCode.STATUS_OK, request);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onRecvError(response, request.getTag(), HttpReturnCode.ERROR_JSON_EXCEPTION, getMessage(R.string.string_http_data_fail));

							continue;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							onRecvError(response, request.getTag(), HttpReturnCode.ERROR_JSON_EXCEPTION, getMessage(R.string.string_http_data_fail));

							continue;
						}
					} else {
						onRecvError(response, request.getTag(), HttpReturnCode.ERROR_SERVICE_FAIL, sohuExceptionModel.getErrMsg());
					}
				} else {
					// 返回string 进行处理
					int resId = R.string.string_http_data_notstablenet;
					// Codes not listed here keep the unstable-network message.
					switch (result.getResultCode()) {
					case HttpErrorEnum.NET_ERROR_NO_CONNECT:
						resId = R.string.string_http_data_nonet;
						break;
					case HttpErrorEnum.XAUTH_ERROR_NO_REGISTER:
						resId = R.string.string_http_data_user_nocheck;
						break;

					case HttpErrorEnum.NET_ERROR_HTTP:
						resId = R.string.string_http_data_notstablenet;
						break;
					case HttpErrorEnum.NET_ERROR_REQUEST_TIMEOUT:
						resId = R.string.string_http_data_connent_timeout;
						break;
					case HttpErrorEnum.NET_ERROR_URL_ILLEAGLE:
						resId = R.string.string_http_data_url_error;
						break;

					default:
						break;
					}
					onRecvError(response, request.getTag(), HttpReturnCode.ERROR_NET_ACCESS, getMessage(resId));

				}
			}

			// Reached only after cancel; the flag is cleared only if no newer thread has taken
			// this slot, so a replacement thread stays marked as running.
			synchronized (mHttpPrepareQueue) {
				if (mHttpThread[runId] == this) {
					mProcessingState[runId] = false;
				}
			}
		}
	}

	private String getMessage(int res) {
		return Application.getInstance().getString(res);
	}

	/**
	 * 接受到错误消息
	 * 
	 * @param response
	 * @param tag
	 * @param httpReturnCode
	 * @param msg
	 */
	private void onRecvError(final HttpDataResponse response, final String tag, final int httpReturnCode, final String msg) {
		Application.getInstance().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// When the response does not handle the error (returns false), the message is
				// shown as a short toast instead.
				if (!response.onRefreshUiError(tag, httpReturnCode, msg)) {
					SToast.ToastShort(msg);
				}
			}
		});
	}

	/**
	 * 接受到成功消息
	 * 
	 * @param response
	 * @param tag
	 * @param httpReturnCode
	 * @param request
	 */
	private void onRecvOK(final HttpDataResponse response, final String tag, final int httpReturnCode, final HttpDataRequest request) {
		Application.getInstance().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				response.onRefreshUi(tag, httpReturnCode, request);
			}
		});
	}

	/********************* 测试使用 ************************/
	private static int jsonIndex = 0;

	/**
	 * @param json
	 */
	private void printJSONString(String json) {

		// The counter runs 1 to 9999 and then wraps: from 9999 it becomes 10000, which is reset to
		// 0.
		jsonIndex++;
		if (jsonIndex >= JSON_MAX_INDEX) {
			jsonIndex = 0;
		}
		String index = " [" + jsonIndex + "] ";
		SLog.i("json", index + "JSON数据  = " + json);
	}

	private final int JSON_MAX_INDEX = 10000;
}
