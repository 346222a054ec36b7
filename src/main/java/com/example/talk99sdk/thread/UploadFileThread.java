/*
 * Uploads one local file on a background thread to the address in the "user_upload" system
 * property and reports the result to an UploadListener. The constructor stores the inputs and
 * reads the upload address. run() builds a POST request and, for images, first writes a smaller
 * recompressed copy. It then hands the request to the shared NoHttpRequest instance. The response
 * callback parses the JSON body into UploadResultBean and passes the listener either the error
 * text or a download address built from the "user_download" property and the returned id.
 * tempFilePath is shared between run() and the callbacks, so it is set before the request is sent.
 */
package com.example.talk99sdk.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.example.talk99sdk.bean.UploadResultBean;
import com.example.talk99sdk.config.SystemProperty;
import com.example.talk99sdk.listener.UploadListener;
import com.example.talk99sdk.network.NoHttpRequest;
import com.example.talk99sdk.network.NoHttpResponse;
import com.example.talk99sdk.network.RequestParams;
import com.example.talk99sdk.util.GsonHelper;
import com.example.talk99sdk.util.ImageUtil;
import com.example.talk99sdk.util.ScreenUtil;
import com.example.talk99sdk.util.StringUtil;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.SortedMap;
import java.util.TreeMap;

public class UploadFileThread extends Thread{
    /**
     * These type codes only choose how run() prepares the file: FILE_TYPE_IMAGE is compressed
     * first, while the other codes and any unknown value upload the file as given.
     */
    public static final int FILE_TYPE_IMAGE = 1;//文件类型，图片类型
    public static final int FILE_TYPE_AUDIO = 2;//文件类型，音频类型
    public static final int FILE_TYPE_VIDEO = 3;//文件类型，视频类型
    public static final int FILE_TYPE_OTHER = 4;//文件类型，其他类型

    private UploadListener uploadListener;//该监听表示上传结束后的回调
    private Context context;//上下文
    private NoHttpRequest noHttpRequest;//网络请求操作：NoHttp
    private String uploadUrl;//上传地址
    private String filePath;//文件路径
    private int fileType;//文件类型
    /**
     * When true, the file at tempFilePath is deleted after onSucceed runs; for images that is the
     * compressed copy, for other types it is the caller's own file at filePath.
     */
    private boolean needDelete;//是否需要删除
    private String tempFilePath;//上传完成后，删除文件的路径

    public UploadFileThread(Context context, String filePath, int fileType, boolean needDelete,
                            UploadListener uploadListener) {
        this.context = context;
        this.filePath = filePath;
        this.uploadListener = uploadListener;
        this.fileType = fileType;
        this.needDelete = needDelete;

        noHttpRequest = NoHttpRequest.getInstance();
        // Read once here, so a later change to the property does not affect a thread that already
        // exists; an unset property gives an empty address.
        uploadUrl = SystemProperty.getProperty("user_upload", "");
    }

    @Override
    public void run() {

        RequestParams params = new RequestParams(context, uploadUrl);
        params.setRequestMethod(RequestParams.RequestMethod.POST);

        SortedMap<String, String> sortedMap = new TreeMap<>();

        Bitmap bitmap;
        switch (fileType) {

            case FILE_TYPE_IMAGE:
                // The image is decoded scaled against the screen's width and height, then
                // recompressed with the argument 300, and the path of the written result replaces
                // filePath as the file to send.
                bitmap = ImageUtil.compressBySize(filePath, ScreenUtil.getScreenWidth(context),
                        ScreenUtil.getScreenHeight(context));
                tempFilePath = ImageUtil.compressByQuality(bitmap, 300);
                break;

            case FILE_TYPE_AUDIO:
            case FILE_TYPE_VIDEO:
            case FILE_TYPE_OTHER:
            default:
                tempFilePath = filePath;
                break;
        }
        // The size is logged as thousands and a three-digit remainder: 123456 bytes gives
        // "123.456KB", and %03d turns 5 bytes into "0.005KB" rather than "0.5KB".
        long fileLength = new File(tempFilePath).length();
        StringUtil.echoLogs("the size of file after compressed is:" + fileLength / 1000 + "." +
                String.format("%03d", fileLength % 1000) + "KB");

        // The file to send is passed as the "filePath" entry of the parameter map.
        sortedMap.put("filePath", tempFilePath);
        params.setParams(sortedMap);

        params.setAccept("application/json,text/javascript,*/*;q=0.01");
        params.setContentType("application/octet-stream");

        params.setResponse(new NoHttpResponse() {
            @Override
            public void onSucceed(Response response) {
                if (response != null) {
                    String result = response.get().toString();
                    if (!TextUtils.isEmpty(result)) {
                        UploadResultBean uploadResultBean = GsonHelper.fromJson(result, UploadResultBean.class);
                        if (uploadResultBean != null) {
                            // An error text is also passed to onSuccess (callers tell it from a
                            // download address), and then no address follows; with an empty or
                            // unparsable body the listener never fires.
                            if (!TextUtils.isEmpty(uploadResultBean.getError())) {
                                uploadListener.onSuccess(uploadResultBean.getError());
                            } else if (!TextUtils.isEmpty(uploadResultBean.getId())) {
                                // The address joins the download base and the id with the platform
                                // separator, so base "B" and id "42" give "B/42" on Android.
                                String downloadUrl = SystemProperty.getProperty("user_download", "") + File.separator
                                        + uploadResultBean.getId();
                                uploadListener.onSuccess(downloadUrl);
                            }
                        }
                    }
                }

                // This runs whenever onSucceed is called, even if the body was empty, unparsable
                // or carried an error.
                if (needDelete) {
                    new File(tempFilePath).delete();
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                // On failure the listener is not called; only the compressed image copy is deleted.
                StringUtil.echoLogs("request for connecting server is failed in UploadFileThread.run()");
                if (fileType == FILE_TYPE_IMAGE) {
                    new File(tempFilePath).delete();
                }
            }
        });
        // run() sets no result itself; the listener hears only through the callbacks attached
        // above.
        noHttpRequest.requestUploadFile(params);
    }
}
