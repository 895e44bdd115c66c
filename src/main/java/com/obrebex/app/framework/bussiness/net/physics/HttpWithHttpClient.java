/*
 * Performs HTTP GET, DELETE and POST calls and file downloads over Apache HttpClient. Data calls
 * return a BaseResult holding a result code and the response body; downloads report progress and
 * errors through DownloadResponse callbacks. Each public data call first runs copeErrors, which
 * checks the shared network status and the URL. It then builds the final URL with makeUrl, sends
 * the request through retryExecute for up to three attempts, and reads the body with readByte,
 * gunzipping it if the request asks. The latest request of each kind is kept in a field so the
 * abort methods can stop it, and the volatile cancel flag stops a running download between chunks.
 */
package com.obrebex.app.framework.bussiness.net.physics;

import com.obrebex.app.framework.bussiness.task.request.DownloadRequest;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.request.PostHttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.DownloadResponse;
import com.obrebex.app.framework.bussiness.task.result.BaseResult;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.system.NetStatusReceiver;
import com.obrebex.app.framework.utils.ApnUtil;
import com.obrebex.app.framework.utils.FileUtil;
import com.obrebex.app.framework.utils.HttpClientUtil;
import com.obrebex.app.framework.utils.MobileUtil;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.config.Constants;
import com.obrebex.app.live.model.UserStatisticsModel;
import com.obrebex.app.live.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.http.HttpParameters;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class HttpWithHttpClient implements Http {
    /**
     * Polled by download before each read, so setCancel(true) stops the copy loop. Download never
     * clears it, so later downloads on this instance stop before their first read until
     * setCancel(false) is called.
     */
    private volatile boolean isCancel = false;

    /**
     * Content-Type used for a POST body when the request gives a null or empty content type.
     */
    private final String encodeType = "application/x-www-form-urlencoded";

    /**
     * Number of attempts made by retryExecute. It counts down with a pre-decrement, so 3 gives
     * attempts with retry equal to 2, 1 and 0.
     */
    private static final int reTryLimitNum = 3;

    /**
     * Each field holds the most recent request of its kind so abortDownload, abortGetOrDel and
     * abortPost can abort it. A new call of the same kind overwrites the field, so only the latest
     * request can be aborted.
     */
    HttpRequestBase downloadRequest;
    HttpRequestBase getOrDelRequest;
    HttpRequestBase gifRequest;
    HttpPost postRequest;
    /**
     * Returns the copeErrors result when offline or the URL is empty; otherwise returns the
     * outcome of a GET built by getOrDelete.
     */
    @Override
    public BaseResult doGet(HttpDataRequest request) {
        BaseResult result = new BaseResult();
        result = copeErrors(request);
        if (result == null) {
            result = new BaseResult();
            result = getOrDelete(request, "GET");
        }

        return result;
    }

    /**
     * Same flow as doGet but sends an HTTP DELETE; any method string other than "GET" selects
     * DELETE in getOrDelete.
     */
    @Override
    public BaseResult doDelete(HttpDataRequest request) {
        BaseResult result = new BaseResult();
        result = copeErrors(request);
        if (result == null) {
            result = new BaseResult();
            result = getOrDelete(request, "DELETE");
        }

        return result;
    }

    /**
     * Builds the URL with its query parameters, sends it with retries and fills the result with a
     * code and the raw or gunzipped body. A non-200 status still reads and stores the body and
     * only sets the code to NET_ERROR_HTTP. Every exception and OutOfMemoryError is logged with
     * the URL and yields NET_ERROR_HTTP with no data.
     */
    private BaseResult getOrDelete(HttpDataRequest request, final String method) {
        BaseResult result = new BaseResult();
        InputStream inputStream = null;
        String urlAddr = request.getUrl();
        // 组装获取数据的cgi接口
        urlAddr = makeUrl(urlAddr, request.getUrlParams());
        SLog.d("finalUrl: " + urlAddr);
        if ("GET".equals(method)) {
            // Stored in the field before execution so abortGetOrDel can reach it while
            // retryExecute is blocked.
            getOrDelRequest = new HttpGet(urlAddr);
        } else {
            getOrDelRequest = new HttpDelete(urlAddr);
        }
        try {
            // The request returned by UserStatisticsModel replaces the field, so the abort methods
            // target the object that is actually executed.
            getOrDelRequest = UserStatisticsModel.getInstance().getStatisticsHeader(getOrDelRequest);
            HttpResponse response = retryExecute(getOrDelRequest);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result.setResultCode(HttpErrorEnum.NET_STATUS_OK);

            } else {
                result.setResultCode(HttpErrorEnum.NET_ERROR_HTTP);
            }
            HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();
            // readByte closes the stream itself, so the close in finally matters only when an
            // exception leaves the stream open.
            byte[] data = readByte(inputStream);

            // 解压缩开关
            if (request.isGzip()) {
                // When the request is flagged gzip, FileUtil.gzipDecoder inflates the whole body
                // in memory; otherwise the bytes are stored as received.
                result.setData(FileUtil.gzipDecoder(data));
            } else {
                result.setData(data);
            }

        } catch (OAuthMessageSignerException e) {
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } catch (OAuthExpectationFailedException e) {
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } catch (OAuthCommunicationException e) {
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } catch (ClientProtocolException e) {
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } catch (SocketTimeoutException e) {
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } catch (IOException e) {
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } catch (Exception e) {
            // The Exception clause catches anything not matched above, including runtime
            // exceptions. OutOfMemoryError is an Error rather than an Exception, so it needs its
            // own clause.
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } catch (OutOfMemoryError e) {
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SLog.e(e.toString(), e);
                }
            }
        }
        return result;

    }

    /**
     * Casts to PostHttpDataRequest, so callers must pass that subtype or a ClassCastException is
     * thrown. isGetPassport is passed as false, so the cmwap branch in post is not taken from
     * here.
     */
    @Override
    public BaseResult doPost(HttpDataRequest request) {
        BaseResult result = new BaseResult();
        result = copeErrors(request);
        if (result == null) {
            result = new BaseResult();
            result = post((PostHttpDataRequest) request, false);

        }

        return result;
    }

    /**
     * Builds a POST whose body is either the raw image bytes or the URL-encoded body parameters,
     * executes it, and fills the result like getOrDelete. Status 200 gives NET_STATUS_OK. Any
     * other status gives NET_ERROR_HTTP with the body still stored, and any thrown exception or
     * OutOfMemoryError gives NET_ERROR_HTTP.
     */
    private BaseResult post(PostHttpDataRequest request, boolean isGetPassport) {
        BaseResult result = new BaseResult();
        InputStream inputStream = null;
        String urlAddr = request.getUrl();
        // 组装获取数据的cgi接口
        urlAddr = makeUrl(urlAddr, request.getUrlParams());
        // URL parameters go into the query string and body parameters into the entity, so one
        // request can carry both.
        postRequest = new HttpPost(urlAddr);
        Map<String, String> params = request.getBodyParams();
        try {
            // 准备post提交信息
            AbstractHttpEntity entity;
            // Image uploads send getBytes() unchanged. Form encoding, and the log of the
            // parameters, apply only to non-image requests.
            if (request.isImage()) {
                entity = new ByteArrayEntity(request.getBytes());
            } else {
                String paramsStr = map2KeyValueString(params);
                SLog.d("finalUrl: " + urlAddr + paramsStr);
                entity = new StringEntity(paramsStr, "UTF-8");
            }
            String contentType = request.getContentType();
            // A null or empty content type falls back to application/x-www-form-urlencoded, image
            // bodies included.
            if (contentType != null && !"".equals(contentType)) {
                entity.setContentType(contentType);
            } else {
                entity.setContentType(encodeType);
            }
            postRequest.setEntity(entity);
            postRequest = UserStatisticsModel.getInstance().getStatisticsHeader(postRequest);
            if (params != null) {
                HttpParameters lHttpParameter = new HttpParameters();
                for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
                    String key = it.next();
                    String value = params.get(key);

                    lHttpParameter.put(key, value);

                }
            }

            HttpResponse response;

            String apnType = ApnUtil.getActivityApnType(Application.getInstance().getApplicationContext());
            // This path runs only when isGetPassport is true and the active APN is cmwap. It sends
            // one attempt on a fresh DefaultHttpClient with a 5 s connect timeout, a 10 s socket
            // read timeout and a 15 s wait for a pooled connection, instead of using the shared
            // client's retries.
            if (apnType != null && isGetPassport && apnType.equals("cmwap")) {
                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                HttpConnectionParams.setSoTimeout(httpParams, 10000);
                ConnManagerParams.setTimeout(httpParams, 15000);
                // 执行post操作，并得到返回信息
                response = new DefaultHttpClient(httpParams).execute(postRequest);
            } else {
                response = retryExecute(postRequest);
            }
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                result.setResultCode(HttpErrorEnum.NET_STATUS_OK);
            } else {
                result.setResultCode(HttpErrorEnum.NET_ERROR_HTTP);
            }

            HttpEntity responseEntity = response.getEntity();
            inputStream = responseEntity.getContent();
            byte[] data = readByte(inputStream);

            // 解压缩开关
            if (request.isGzip()) {
                result.setData(FileUtil.gzipDecoder(data));
            } else {
                result.setData(data);
            }

        } catch (OAuthMessageSignerException e) {
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } catch (OAuthExpectationFailedException e) {
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } catch (OAuthCommunicationException e) {
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } catch (ClientProtocolException e) {
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } catch (SocketTimeoutException e) {
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } catch (IOException e) {
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } catch (Exception e) {
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } catch (OutOfMemoryError e) {
            result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, urlAddr);
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SLog.e(e.toString(), e);
                }
            }
        }
        return result;
    }

    /**
     * Executes the request, retrying on failure; the last failure is rethrown.
     */
    @SuppressWarnings("static-access")
    private HttpResponse retryExecute(HttpUriRequest request) throws Exception {

        // Only the exception types listed below are retried, and any other runtime exception
        // propagates on the first attempt. A failed attempt is retried at once with the same
        // request object, with no delay.
        HttpResponse response = null;
        int retry = reTryLimitNum;

        // Example: retry goes from 3 to 2 for attempt 1, to 1 for attempt 2 and to 0 for attempt
        // 3. A failure while retry is 0 is rethrown, and a success breaks out with the response.
        while (--retry >= 0) {
            ClientConnectionManager ccm = null;
            try {

                SLog.w("retry", "retry==================" + retry);
                response =
                        HttpClientUtil.getHttpClient().execute(request);

                break;

            } catch (IllegalArgumentException e) {
                if (retry == 0) {
                    throw e;
                }
            } catch (UnsupportedEncodingException e) {
                if (retry == 0) {
                    throw e;
                }
            } catch (OutOfMemoryError e) {
                // OutOfMemoryError is retried like the I/O failures and is rethrown as an Error on
                // the third failure.
                if (retry == 0) {
                    throw e;
                }
            } catch (NullPointerException e) {
                if (retry == 0) {
                    throw e;
                }
            } catch (UnknownHostException e) {
                if (retry == 0) {
                    throw e;
                }
            } catch (ClientProtocolException e) {
                if (retry == 0) {
                    throw e;
                }
            } catch (SocketTimeoutException e) {
                if (retry == 0) {
                    throw e;
                }
            } catch (ConnectTimeoutException e) {
                if (retry == 0) {
                    throw e;
                }
            } catch (IOException e) {
                // IOException comes last because UnsupportedEncodingException,
                // UnknownHostException, ClientProtocolException, SocketTimeoutException and
                // ConnectTimeoutException are its subclasses and must be caught before it.
                if (retry == 0) {
                    throw e;
                }
            } finally {
                // 回收多余的connection
                ccm = HttpClientUtil.getHttpClient().getConnectionManager();
                // Runs after every attempt, successful or not, and closes connections on the
                // shared client whose keep-alive time has expired.
                if (ccm != null) {
                    ccm.closeExpiredConnections();
                }
            }
        }
        // Reached only after a successful execute, because a failure on the last attempt is
        // rethrown.
        return response;
    }

    /**
     * Joins the map into key=value pairs separated by &, URL-encoding only the values as UTF-8 and
     * inserting keys raw. Example: {name: "a b", id: "7"} gives "name=a+b&id=7" in the map's
     * iteration order. A null value becomes the encoded text "null", and a null map gives an empty
     * string.
     */
    private String map2KeyValueString(Map<String, String> map) throws UnsupportedEncodingException {
        if (map != null) {
            StringBuffer sb = new StringBuffer("");

            for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                String value = map.get(key);

                sb.append(key + "=" + URLEncoder.encode(String.valueOf(value), "utf-8") + "&");
            }

            // Drops the & left after the last pair; an empty map leaves the buffer empty, so
            // nothing is removed.
            if (sb.length() > 0) {
                sb = sb.deleteCharAt(sb.length() - 1);
            }

            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks and returns it as one array. A null
     * stream returns null and an empty stream returns a zero-length array. The stream is closed in
     * finally on success and on failure, so callers must not read it afterwards.
     */
    private byte[] readByte(InputStream inputStream) throws OutOfMemoryError, IOException {
        byte[] data = null;
        if (inputStream == null) {
            return data;
        } else {
            ByteArrayBuffer bytBuffer = new ByteArrayBuffer(0);
            byte[] temp = new byte[1024];
            try {
                while (true) {
                    int num = inputStream.read(temp, 0, 1024);
                    if (num == -1)
                        break;
                    bytBuffer.append(temp, 0, num);
                }
                return bytBuffer.toByteArray();
            } finally {
                // The return value is computed before finally runs, so clearing the buffer here
                // does not affect the array already returned by toByteArray.
                bytBuffer.clear();
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    SLog.e(e.toString(), e);
                }
            }
        }
    }

    /**
     * Returns an error result when offline or the URL is missing, otherwise null.
     */
    private BaseResult copeErrors(HttpDataRequest request) {
        BaseResult result = new BaseResult();
        // netStatus is a static field shared with NetStatusReceiver. The network check comes
        // first, so an offline device reports NET_ERROR_NO_CONNECT even when the URL is also
        // empty.
        if (NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
            result.setResultCode(HttpErrorEnum.NET_ERROR_NO_CONNECT);
        } else {
            String urlAddr = request.getUrl();
            if (urlAddr == null || "".equals(urlAddr)) {
                result.setResultCode(HttpErrorEnum.NET_ERROR_URL_ILLEAGLE);
            } else {
                return null;
            }
        }
        return result;
    }

    private String makeUrl(String url, Map<String, String> urlparams) {
        if (urlparams == null) {
            urlparams = new HashMap<String, String>();
        }
        StringBuilder url_params_builder = new StringBuilder();
        url_params_builder.append(url + "?");
        try {
            Iterator<String> iterator = urlparams.keySet().iterator();
            int size = urlparams.keySet().size();
            int i = 0;
            while (iterator.hasNext()) {
                i++;
                Object key = iterator.next();
                String value = urlparams.get(key);
                // The counter i tracks the position so that only the last entry omits the
                // following "&". Entries with null or empty values are skipped and add nothing.
                if (i == size) {
                    if (value != null && !"".equals(value)) {
                        url_params_builder.append(key + "="
                                + URLEncoder.encode(urlparams.get(key), "utf-8"));
                    }
                } else {
                    if (value != null && !"".equals(value)) {
                        url_params_builder.append(key + "="
                                + URLEncoder.encode(urlparams.get(key), "utf-8") + "&");
                    }
                }
            }
        } catch (Exception e) {
            // An encoding failure is only logged, and the URL built up to that point is returned.
            SLog.e(e.toString(), e);
        }
        return url_params_builder.toString();
    }

    /**
     * Downloads request.getDownloadUrl() into a temporary file at Constants.APK_TEMP_PATH, then
     * renames it to request.getFilePath(). Progress is reported through onRefresh(received, total)
     * and failures through onRefreshError with a localized message. Nothing is returned, so the
     * caller learns the outcome only from the callbacks.
     */
    @Override
    public void download(DownloadRequest request, DownloadResponse reponse) {

        // 先判断网络是否可用
        if (NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
            // The offline and empty-URL checks mirror copeErrors but report through the callback
            // with string resources instead of result codes.
            reponse.onRefreshError(Application.getInstance().getString(R.string.string_nonet_for_microinter));

        } else {
            String urlAddr = request.getDownloadUrl();
            if (urlAddr == null || "".equals(urlAddr)) {
                reponse.onRefreshError(Application.getInstance().getString(R.string.string_url_illeagle));
            } else {

                InputStream inputStream = null;
                FileOutputStream fos = null;

                // Stored in a field before execution so abortDownload can stop it from another
                // thread; the loop below checks isAborted after each read.
                downloadRequest = new HttpGet(urlAddr);

                try {

                    HttpResponse response = retryExecute(downloadRequest);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 判断连接已经连上
                        inputStream = response.getEntity().getContent();

                        // getContentLength returns -1 when the server sends no length. That value
                        // flows into totalSize and selects the rename-after-loop branch below.
                        final int totalSize = (int) response.getEntity().getContentLength();

                        // The space check runs before the SD-card presence check, but its result
                        // is used only once a card is known to exist.
                        boolean isFull = MobileUtil.isSDCardRealFull(totalSize);

                        if (MobileUtil.isSDCardExists() == false) {
                            reponse.onRefreshError(Application.getInstance().getString(R.string.sd_card_not_connected));

                        } else {

                            if (isFull) {
                                reponse.onRefreshError(Application.getInstance().getString(R.string.sd_card_full));
                            } else {

                                // 先下载到临时文件，完全下载下来后再改名正式文件，
                                // 这种方式可以避免目标文件下载中断，然后取到不完整的文件

                                File tempFile = FileUtil.makeDIRAndCreateFile(Constants.APK_TEMP_PATH);
                                fos = new FileOutputStream(tempFile);
                                byte[] byt = new byte[1024];
                                int readSize = 0;
                                int received = 0;

                                // isCancel is tested before read, so a cancel short-circuits
                                // without reading and leaves readSize at its last non-negative
                                // value.
                                while (!isCancel &&
                                        (readSize = inputStream.read(byt, 0, 1024)) != -1) {

                                    if (downloadRequest.isAborted()) {
                                        break;
                                    }

                                    received += readSize;
                                    fos.write(byt, 0, readSize);

                                    // With a known length the file is finished as soon as the byte
                                    // count matches. Example: totalSize 3000 arrives as 1024, 1024
                                    // and 952 bytes; after the third chunk received is 3000, the
                                    // temp file is closed and renamed, and onRefresh(3000, 3000)
                                    // reports completion. The next read returns -1 and ends the
                                    // loop.
                                    if (received == totalSize) {
                                        fos.flush();
                                        fos.close();
                                        File oldFile = new File(request.getFilePath());
                                        // A failed rename reports net_connect_error and stops the
                                        // loop; the temp file is left in place.
                                        if (!tempFile.renameTo(oldFile)) {
                                            reponse.onRefreshError(Application.getInstance()
                                                    .getString(R.string.net_connect_error));
                                            break;
                                        }
                                    }

                                    reponse.onRefresh(received, totalSize); // 刷新
                                }

                                // 服务器未返回长度时，读完后再改名
                                if (totalSize < 0 && readSize == -1) {
                                    // Both conditions are needed: readSize is -1 only when the
                                    // stream ended normally, not after a cancel or an abort break,
                                    // so a partly downloaded file is not renamed.
                                    fos.flush();
                                    fos.close();
                                    File oldFile = new File(request.getFilePath());
                                    if (!tempFile.renameTo(oldFile)) {
                                        reponse.onRefreshError(Application.getInstance()
                                                .getString(R.string.net_connect_error));
                                    } else {
                                        reponse.onRefresh(received, received); // 完成
                                    }
                                }

                            }
                        }

                    } else {
                        if (response.getEntity() != null) {
                            // On a non-200 status the body is consumed so the connection returns
                            // to the shared client before the error is reported.
                            response.getEntity().consumeContent();
                        }
                        reponse.onRefreshError(Application.getInstance()
                                .getString(R.string.net_connect_error));

                    }

                } catch (MalformedURLException e) {
                    SLog.e(e.toString(), e);
                    reponse.onRefreshError(Application.getInstance()
                            .getString(R.string.net_connect_error));

                } catch (SocketTimeoutException e) {
                    // A timeout, rethrown by retryExecute after its last attempt, gets its own
                    // message. This clause must come before IOException, its superclass.
                    SLog.e(e.toString(), e);
                    reponse.onRefreshError(Application.getInstance()
                            .getString(R.string.string_http_data_connent_timeout));

                } catch (IOException e) {
                    SLog.e(e.toString(), e);
                    reponse.onRefreshError(Application.getInstance()
                            .getString(R.string.net_connect_error));

                } catch (Exception e) {
                    SLog.e(e.toString(), e);
                    reponse.onRefreshError(Application.getInstance()
                            .getString(R.string.net_connect_error));
                } finally {
                    downloadRequest.abort(); // 未读完时不再读完剩余内容；已读完时无作用
                    // fos may already be closed after a rename; closing a FileOutputStream again
                    // has no effect.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            SLog.e(e.toString(), e);
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            SLog.e(e.toString(), e);
                        }
                    }
                }
            }

        }
    }

    /**
     * Aborts the GET or DELETE held in getOrDelRequest and does nothing before the first one has
     * been built.
     */
    public void abortGetOrDel() {
        if (getOrDelRequest != null) {
            getOrDelRequest.abort();
        }
    }

    /**
     * Aborts the POST held in postRequest and does nothing before the first post has been built.
     */
    public void abortPost() {
        if (postRequest != null) {
            postRequest.abort();
        }
    }

    /**
     * Aborts the request held in downloadRequest. A running copy loop sees isAborted() after its
     * current read and stops without renaming the file.
     */
    public void abortDownload() {
        if (downloadRequest != null) {
            downloadRequest.abort();
        }
    }

    /**
     * Logs the failing URL and exception, then overwrites the code on the same result object and
     * returns it, so any data already set on it is kept.
     */
    private BaseResult printErrorAndGetResult(BaseResult result, int resultCode, Throwable e, String urlAddr) {
        SLog.d("error url : " + urlAddr);
        SLog.e(e.toString(), e);
        result.setResultCode(resultCode);
        return result;
    }

    public boolean isCancel() {
        return isCancel;
    }

    /**
     * Written from one thread while download runs on another; because the field is volatile, the
     * loop's next check sees the new value.
     */
    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

}
