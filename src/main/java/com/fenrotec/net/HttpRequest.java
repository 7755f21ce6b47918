package com.fenrotec.net;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the account server: its parameters, address and method, and what to do with the
 * answer. DataManager.requestHttp sends it; the answer {"code":0,"msg":"...","data":...} comes back
 * on the main thread as onSuccess(data read as T) or onFailed(code, msg).
 */
public abstract class HttpRequest<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private String url;
    private boolean post;

    public abstract void onSuccess(T result);

    public abstract void onFailed(int code, String msg);

    public HttpRequest<T> addParameter(Map<String, String> parameters) {
        this.parameters.putAll(parameters);
        return this;
    }

    /** Sends the parameters as a form body; without it they go in the query. */
    public HttpRequest<T> post() {
        post = true;
        return this;
    }

    public HttpRequest<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    /** Sends the request on the calling thread and returns the server's answer. */
    public JSONObject send() throws Exception {
        Request.Builder request = new Request.Builder();
        if (post) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                form.add(parameter.getKey(), parameter.getValue());
            }
            request.url(url).post(form.build());
        } else {
            HttpUrl.Builder query = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                query.addQueryParameter(parameter.getKey(), parameter.getValue());
            }
            request.url(query.build());
        }
        return new JSONObject(CLIENT.newCall(request.build()).execute().body().string());
    }

    /** The answer's data read as this request's type: String, or a type built from the JSON data. */
    @SuppressWarnings("unchecked")
    public T read(Object data) throws Exception {
        Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type == String.class) {
            return (T) String.valueOf(data);
        }
        return (T) type.getConstructor(JSONObject.class).newInstance((JSONObject) data);
    }
}
