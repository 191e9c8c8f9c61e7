/*
 * Sends POST requests through one shared Volley queue and reports each outcome to a callback.
 * doNet parses the reply with Gson into the class the request names, then routes it to onSuccess
 * or onFail by its status. doNetWithOrgResp hands back the raw text instead. Both queue the
 * request and return it.
 */
package cn.ralsavik.needit.net;

import android.content.Context;

import cn.ralsavik.needit.model.c2s.WBC2sParams;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.LogUtil;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

public class WBConnectNet {
    public static final String TAG = WBConnectNet.class.getSimpleName();
    private final RequestQueue mQueue;
    private final Gson mGson = new Gson();//服务器返回的JSON数据封装类
    private static WBConnectNet instance;
    private static Context mContext;

    //强制后来者用getInstance()
    private WBConnectNet(Context ctx) {
        mQueue = Volley.newRequestQueue(ctx);

    }

    /**
     * Creates the instance lazily, so the queue is built from the Context given on the first call;
     * later calls only overwrite mContext.
     */
    public static WBConnectNet getInstance(Context ctx) {
        mContext = ctx;
        if (instance == null) {
            instance = new WBConnectNet(ctx);
        }

        return instance;
    }

    //connect net
    public <T extends WBS2cParams> Request doNet(final WBC2sParams request, final Callback<T> callback) {//调用者尽量在UI还存在时调用此函数
        LogUtil.e("网络请求:", request.getUrl());
        StringRequest req = new WBNormalStringRequest(Request.Method.POST, request.getUrl(), request, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.e("response:", response);
                try {
                    // If the body is empty, Gson returns null, and the status check below throws;
                    // that lands in the catch as onFail(2, ...).
                    T params = (T) mGson.fromJson(response, request.getResponseClazz());
                    // Only status 1 counts as success; for example, a parsed status of 0 goes to
                    // onFail(0, its error message).
                    if (params.getStatus() == 1) {
                        callback.onSuccess(params);
                    } else {
                        callback.onFail(params.getStatus(), params.getErr_msg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail(2, "网络错误");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Transport failures use code -1, which keeps them apart from server statuses and
                // parse failures (code 2); the message can be null.
                callback.onFail(-1, error.getMessage());
            }
        });

        mQueue.add(req);
        return req;

    }

    //connect net
    public <T extends WBS2cParams> Request doNetWithOrgResp(final WBC2sParams request, final CallbackOrgData<String> callback) {//调用者尽量在UI还存在时调用此函数
        LogUtil.e("网络请求:", request.getUrl());
        StringRequest req = new WBNormalStringRequest(Request.Method.POST, request.getUrl(), request, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // No status check is done here, so replies that report an error still reach
                // onSuccess.
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                callback.onFail(-1, error.getMessage());
            }
        });
        mQueue.add(req);
        return req;

    }


    public interface Callback<T> {
        void onSuccess(T result);

        void onFail(int errorCode, String errorMsg);
    }

    /**
     * onSuccess takes the response body as a String.
     */
    public interface CallbackOrgData<T> {
        void onSuccess(String result);

        void onFail(int errorCode, String errorMsg);
    }

}
