/*
 * Posts each member request as JSON to the address from AnalysisDomain.analysisUrl and hands the
 * parsed reply to the caller's callback. The four public calls differ only in reply type and in
 * which callback method they adapt to Reply. post serializes on the calling thread, runs the
 * exchange on a shared worker pool and posts the outcome to the main looper. Client, pool and
 * media type are static and shared by all instances.
 */
package com.norvedex.membership.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.norvedex.callback.TraceQueryListener;
import com.norvedex.core.model.AnalysisDomain;
import com.norvedex.core.model.LastQuertTraceReponse;
import com.norvedex.membership.model.LoginRequest;
import com.norvedex.membership.model.LoginResponse;
import com.norvedex.membership.model.PositionRequest;
import com.norvedex.membership.model.QueryTraceRequest;
import com.norvedex.membership.model.QueryTraceResponse;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The member services of the trade platform over HTTPS: login, trade query, last trade and position report. Each
 * request is the model as JSON; the reply is read into its model and handed to the callback on the main thread.
 */
public class MemberShip {
	public enum RequestResult { REQUEST_SUCCESS, REQUEST_FAILED }

	public interface LoginCallback {
		void onRequestLogin(RequestResult result, LoginResponse response);

		void onError(int code, String message);

		void onOpenFail();
	}

	public interface QueryTraceCallback {
		void onRequestQuerryTrace(RequestResult result, QueryTraceResponse response);
	}

	public interface SendPositionListener {
		void onSendPositionResult(RequestResult result);
	}

	/**
	 * Common shape the public callbacks are adapted to, so post has one generic path.
	 */
	private interface Reply<T> {
		void on(RequestResult result, T body);
	}

	private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
	private static final ExecutorService WORKER = Executors.newCachedThreadPool();
	/**
	 * Tied to the main looper rather than the current thread's, so replies reach the main thread
	 * whichever thread built the instance.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());

	public MemberShip(Context context) {
	}

	public void doLogin(String url, LoginRequest request, final LoginCallback callback) {
		post(url, request, LoginResponse.class, callback::onRequestLogin);
	}

	public void queryTrace(String url, QueryTraceRequest request, final QueryTraceCallback callback) {
		post(url, request, QueryTraceResponse.class, callback::onRequestQuerryTrace);
	}

	public void qursyLastTrace(String url, QueryTraceRequest request, final TraceQueryListener listener) {
		post(url, request, LastQuertTraceReponse.class, listener::onLastFlowingResult);
	}

	public void sendPosition(String url, PositionRequest request, final SendPositionListener listener) {
		// The reply is parsed as a plain Object and dropped; only the result is passed on.
		post(url, request, Object.class, (result, body) -> listener.onSendPositionResult(result));
	}

	private <T> void post(String url, Object model, Class<T> type, Reply<T> reply) {
		// Serialized before queuing, so later changes to the model do not alter the request.
		final String body = JSON.toJSONString(model);
		WORKER.execute(() -> {
			RequestResult result = RequestResult.REQUEST_FAILED;
			T parsed = null;
			Request request = new Request.Builder().url(AnalysisDomain.analysisUrl(url))
					.post(RequestBody.create(JSON_TYPE, body)).build();
			// Only a 2xx status with a body counts; anything else leaves REQUEST_FAILED and a null
			// body, and the response is closed either way.
			try (Response response = CLIENT.newCall(request).execute()) {
				if (response.isSuccessful() && response.body() != null) {
					parsed = JSON.parseObject(response.body().string(), type);
					result = RequestResult.REQUEST_SUCCESS;
				}
			} catch (IOException | RuntimeException e) {
				// Network failures and replies fastjson cannot map end here, before result is set
				// to success.
				parsed = null;
			}
			// Copies are made because the lambda can capture only effectively final locals.
			final RequestResult r = result;
			final T p = parsed;
			main.post(() -> reply.on(r, p));
		});
	}
}
