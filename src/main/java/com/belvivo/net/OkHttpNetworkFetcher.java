package com.belvivo.net;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 * Fresco 通过 OkHttp 下载网络图片
 */
public class OkHttpNetworkFetcher extends BaseNetworkFetcher<FetchState> {

	private final OkHttpClient okHttpClient;

	public OkHttpNetworkFetcher(OkHttpClient okHttpClient) {
		this.okHttpClient = okHttpClient;
	}

	@Override
	public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
		return new FetchState(consumer, context);
	}

	@Override
	public void fetch(FetchState fetchState, final NetworkFetcher.Callback callback) {
		final Call call = okHttpClient.newCall(new Request.Builder().url(fetchState.getUri().toString()).get().build());
		fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
			@Override
			public void onCancellationRequested() {
				call.cancel();
				callback.onCancellation();
			}
		});
		call.enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onResponse(Response response) {
				ResponseBody body = response.body();
				try {
					if (!response.isSuccessful()) {
						callback.onFailure(new IOException("Unexpected HTTP code " + response.code()));
						return;
					}
					long contentLength = body.contentLength();
					callback.onResponse(body.byteStream(), contentLength < 0 ? 0 : (int) contentLength);
				} catch (Exception e) {
					callback.onFailure(e);
				} finally {
					try {
						body.close();
					} catch (IOException e) {
					}
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				callback.onFailure(e);
			}
		});
	}
}
