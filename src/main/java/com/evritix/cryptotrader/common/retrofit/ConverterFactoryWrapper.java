/*
 * Only response bodies are wrapped; request bodies use Gson's converter unchanged. Gson's
 * converter is looked up once for each responseBodyConverter call, and every conversion it then
 * does runs inside the try block below.
 */
package com.evritix.cryptotrader.common.retrofit;

import com.evritix.cryptotrader.common.retrofit.exceptions.JsonConvertException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Delegates to the Gson converter factory. A response body that Gson cannot read (not JSON, or
 * JSON of another shape) is rethrown as JsonConvertException, which JsonConvertExceptionsMapper
 * picks up.
 */
public class ConverterFactoryWrapper extends Converter.Factory {
    private final GsonConverterFactory delegate;

    public ConverterFactoryWrapper(GsonConverterFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, ?> converter = delegate.responseBodyConverter(type, annotations, retrofit);
        // Any exception from Gson's converter, including one raised while reading the body, comes
        // out as a JsonConvertException built around the original.
        return (Converter<ResponseBody, Object>) value -> {
            try {
                return converter.convert(value);
            } catch (Exception e) {
                throw new JsonConvertException(e);
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Requests are not wrapped, so a failure while writing a body surfaces as Gson's own
        // exception.
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
