// Stand-in for the maker's relocated Volley toolbox RequestFuture: a Future that the request's two listeners complete.
package org.evbenix.volley.toolbox;

import com.evbenix.ads.cache.AdError;
import com.evbenix.ads.cache.Request;
import com.evbenix.ads.cache.Response;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * An error reply is thrown from get() as an ExecutionException whose cause is the AdError. The
 * timeout of get(long, TimeUnit) runs on the wall clock.
 */
public class RequestFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {
    private final CompletableFuture<T> future = new CompletableFuture<T>();
    private Request<?> request;

    private RequestFuture() {
    }

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<E>();
    }

    /**
     * The request cancel() cancels.
     */
    public void setRequest(Request<?> request) {
        this.request = request;
    }

    @Override
    public void onResponse(T response) {
        future.complete(response);
    }

    @Override
    public void onErrorResponse(AdError error) {
        future.completeExceptionally(error);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (request != null) {
            request.getVolleyRequest().cancel();
        }
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }
}
