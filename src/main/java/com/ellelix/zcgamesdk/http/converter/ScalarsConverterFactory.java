/*
 * Forwards request and response conversion to Retrofit's bundled scalars converter factory, under
 * this package's own class name.
 */
package com.ellelix.zcgamesdk.http.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 字符串与基本类型的转换，交给 retrofit converter-scalars
 */
public final class ScalarsConverterFactory extends Converter.Factory {

    private final Converter.Factory delegate = retrofit2.converter.scalars.ScalarsConverterFactory.create();

    public static ScalarsConverterFactory create() {
        return new ScalarsConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Gives converters only for String, primitive and boxed types; for any other type it
        // returns null, and Retrofit then asks the next registered factory.
        return delegate.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Follows the same rule for request bodies, so a String field goes out as plain text.
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
