/*
 * Reads the whole body as text, parses it as a JSON object and either throws ApiException or
 * converts data with one shared Gson instance; the same converter logic serves every declared
 * type.
 */
package com.ellelix.zcgamesdk.http.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 解开 {"code":0,"msg":"...","data":...}：code 为 0 时把 data 转成接口声明的类型，否则抛出带 msg 的 ApiException
 */
public final class GsonConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    public static GsonConverterFactory create() {
        return new GsonConverterFactory();
    }

    /**
     * Returns a converter for every type and never null, so Retrofit never reaches a response
     * converter factory registered after this one.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                try {
                    // The body is read fully into memory and must parse as a JSON object with a
                    // numeric code, for example {"code":0,"data":{...}}.
                    JsonObject root = JsonParser.parseString(body.string()).getAsJsonObject();
                    int code = root.get("code").getAsInt();
                    if (code != 0) {
                        JsonElement msg = root.get("msg");
                        throw new ApiException(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
                    }
                    JsonElement data = root.get("data");
                    // Absent or JSON-null data gives null, so a call can succeed with a null body;
                    // {"code":0,"msg":"ok"} yields null.
                    return data == null || data.isJsonNull() ? null : gson.fromJson(data, type);
                } finally {
                    // Closes the body both after a normal return and after an ApiException or
                    // parse error.
                    body.close();
                }
            }
        };
    }
}
