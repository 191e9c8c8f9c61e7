/*
 * Volley StringRequest that sends a WBC2sParams object as form fields and decodes the reply text.
 * The URL goes through Urls.resolve once at construction. getParams walks the object's class chain
 * by reflection each time it is called, and parseNetworkResponse turns the bytes into the String
 * the listener receives.
 */
package cn.ralsavik.needit.net;

import cn.ralsavik.needit.model.c2s.WBC2sParams;
import cn.ralsavik.needit.utils.Urls;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 把请求对象的字段（含父类的 token）作为表单参数提交的 StringRequest
 */
public class WBNormalStringRequest extends StringRequest {

	/**
	 * Read when Volley asks for parameters, not at construction, so changes made to it before
	 * sending still go out.
	 */
	private final WBC2sParams request;

	public WBNormalStringRequest(int method, String url, WBC2sParams request,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, Urls.resolve(url), listener, errorListener);
		this.request = request;
	}

	/**
	 * 每个非 static、值不为 null 的字段：字段名 -> String.valueOf(值)
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		// Goes from the concrete class up to Object, so inherited fields are included; if a
		// subclass and a parent both declare a field with the same name, the parent's value wins,
		// because it is put into the map later.
		for (Class<?> c = request.getClass(); c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				try {
					Object value = field.get(request);
					if (value != null) {
						params.put(field.getName(), String.valueOf(value));
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return params;
	}

	/**
	 * 服务器的 JSON 是 UTF-8：响应头没给 charset 时按 UTF-8 解码（Volley 默认 ISO-8859-1）
	 */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// The charset is unknown to the platform, so the platform default charset is used
			// instead.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
