/*
 * Wraps Retrofit's RxJava2 call adapters so that failures of Single and Observable calls are
 * rewritten before subscribers see them. get asks the delegate factory for an adapter and wraps it
 * for those two return types. Each adapted call records the HTTP method and full URL of its
 * request and, on error, passes the throwable with them to a shared ResponseAndErrorVerifier. The
 * verifier maps it through the first matching ExceptionsMapper and shows the result to every
 * registered Interceptor. Instances come only from Builder, whose lists fix the order in which
 * mappers and interceptors are consulted.
 */
package com.evritix.cryptotrader.common.retrofit;

import com.evritix.cryptotrader.common.retrofit.exceptions.NetworkRequestException;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.exceptions.Exceptions;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
    private RxJava2CallAdapterFactory delegate;
    private final ResponseAndErrorVerifier verifier;

    /**
     * Converts low-level failures into app exceptions; canMap is asked first, and map is called
     * only on the first mapper that accepts.
     */
    public interface ExceptionsMapper {

        boolean canMap(Throwable error, String method, String endpoint);

        RuntimeException map(Throwable error, String method, String endpoint);
    }

    public interface ResponseExceptionMapper {

        void checkForErrors(Object body, String method, String endpoint);

    }

    /**
     * Observes each final error after mapping, without replacing it.
     */
    public interface Interceptor {
        void doOnError(Throwable t);
    }

    private ErrorHandlingCallAdapterFactory(RxJava2CallAdapterFactory delegate, List<ExceptionsMapper> exceptionsMappers,
                                            List<ResponseExceptionMapper> responseExceptionMappers, List<Interceptor> interceptors) {
        this.delegate = delegate;
        this.verifier = new ResponseAndErrorVerifier(exceptionsMappers, responseExceptionMappers, interceptors);
    }

    @Override public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // A null delegate adapter is returned as is. Return types other than Single and Observable
        // get the delegate's adapter unwrapped.
        final CallAdapter adapter = delegate.get(returnType, annotations, retrofit);
        if (adapter != null) {
            final Class<?> type = getRawType(returnType);
            if (type == Single.class) {
                return new SingleCallAdapter<>(adapter, verifier);
            } else if (type == Observable.class) {
                return new ObservableCallAdapter<>(adapter, verifier);
            }
        }
        return adapter;
    }

    private static class ResponseAndErrorVerifier {
        private List<ExceptionsMapper> exceptionsMappers;
        private List<ResponseExceptionMapper> responseExceptionMappers;
        private List<Interceptor> interceptors;

        public ResponseAndErrorVerifier(List<ExceptionsMapper> exceptionsMappers,
                                        List<ResponseExceptionMapper> responseExceptionMappers, List<Interceptor> interceptors) {
            this.exceptionsMappers = exceptionsMappers;
            this.responseExceptionMappers = responseExceptionMappers;
            this.interceptors = interceptors;
        }

        /**
         * Errors that are already NetworkRequestException skip mapping. Others go through the
         * mappers in registration order and stop at the first match, so an earlier broad mapper
         * shadows later specific ones. If none match, the original error is kept.
         */
        public RuntimeException mapError(final Throwable error, String method, String endpoint) {
            Throwable verifiedError = error;
            if (!(verifiedError instanceof NetworkRequestException)) {
                for (ExceptionsMapper mapper : exceptionsMappers) {
                    if (mapper.canMap(verifiedError, method, endpoint)) {
                        verifiedError = mapper.map(verifiedError, method, endpoint);
                        break;
                    }
                }
            }
            // Every interceptor sees the mapped error, so logging and sign-out react to app
            // exceptions rather than raw transport errors.
            for (Interceptor interceptor : interceptors) {
                interceptor.doOnError(verifiedError);
            }
            // Exceptions.propagate throws a non-runtime throwable wrapped in a RuntimeException
            // rather than returning; the return statement only satisfies the compiler.
            if (!(verifiedError instanceof RuntimeException)) {
                return Exceptions.propagate(verifiedError);
            } else {
                return (RuntimeException) verifiedError;
            }
        }

        public <RESPONSE> void verifyResponse(final RESPONSE response, String method, String endpoint) {
        }
    }

    private static class SingleCallAdapter<RESPONSE> implements CallAdapter<RESPONSE, Single<RESPONSE>> {
        private final CallAdapter<RESPONSE, Single<RESPONSE>> delegate;
        private ResponseAndErrorVerifier verifier;

        public SingleCallAdapter(CallAdapter<RESPONSE, Single<RESPONSE>> delegate, ResponseAndErrorVerifier verifier) {
            this.delegate = delegate;
            this.verifier = verifier;
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        @Override
        public Single<RESPONSE> adapt(final Call<RESPONSE> call) {
            // Method and URL are read once here, at adapt time, and captured by the lambdas for
            // error mapping.
            Request request = call.request();
            final String method = request.method();
            final String endpoint = request.url().toString();
            // onErrorResumeNext replaces a failure with a Single that fails with the mapped
            // exception.
            return delegate.adapt(call)
                            .doOnSuccess(response -> verifier.verifyResponse(response, method, endpoint))
                            .onErrorResumeNext((Throwable error) -> Single.error(verifier.mapError(error, method, endpoint)));
        }
    }

    private static class ObservableCallAdapter<RESPONSE> implements CallAdapter<RESPONSE, Observable<RESPONSE>> {
        private final CallAdapter<RESPONSE, Observable<RESPONSE>> delegate;
        private ResponseAndErrorVerifier verifier;

        public ObservableCallAdapter(CallAdapter<RESPONSE, Observable<RESPONSE>> delegate, ResponseAndErrorVerifier verifier) {
            this.delegate = delegate;
            this.verifier = verifier;
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        @Override
        public Observable<RESPONSE> adapt(final Call<RESPONSE> call) {
            Request request = call.request();
            final String method = request.method();
            final String endpoint = request.url().toString();
            // Same scheme as the Single adapter, applied to each emission and to the Observable's
            // terminal error.
            return delegate.adapt(call)
                             .doOnNext(response -> verifier.verifyResponse(response, method, endpoint))
                             .onErrorResumeNext((Throwable error) -> Observable.error(verifier.mapError(error, method, endpoint)));
        }
    }

    /**
     * Collects the delegate, mappers and interceptors; each add keeps insertion order, which is
     * the order used at runtime.
     */
    public static class Builder {
        private RxJava2CallAdapterFactory delegate;
        private List<ExceptionsMapper> exceptionsMappers;
        private List<ResponseExceptionMapper> responseExceptionMappers;
        private List<Interceptor> interceptors;

        public Builder(RxJava2CallAdapterFactory delegate) {
            this.delegate = delegate;
            this.exceptionsMappers = new ArrayList<>(4);
            this.responseExceptionMappers = new ArrayList<>(4);
            this.interceptors = new ArrayList<>(4);
        }

        public Builder addResponseExceptionMapper(ResponseExceptionMapper mapper) {
            responseExceptionMappers.add(mapper);
            return this;
        }

        public Builder addExceptionMapper(ExceptionsMapper mapper) {
            exceptionsMappers.add(mapper);
            return this;
        }
        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * The builder's own lists are handed to the factory, so adding to this builder afterwards
         * also changes that factory.
         */
        public ErrorHandlingCallAdapterFactory build() {
            return new ErrorHandlingCallAdapterFactory(delegate, exceptionsMappers, responseExceptionMappers, interceptors);
        }
    }
}
