/*
 * Sends the app's REST, upload and download requests through two AsyncHttpClient instances: one
 * for app and file servers, the other for the OSS download servers. Relative URLs are prefixed
 * with a base picked from one of three server lists. init fills those lists directly, or
 * initServer fills them from the JSON served at a bootstrap address in rawServers. The chosen base
 * is kept in a field and reused until a failed request clears it, so the next retry picks again.
 * Image loading adds a view-tag check and an optional cache, so a late result does not land on a
 * view that has been reused.
 */
package com.alnora.http;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnora.AwtApplication;
import com.alnora.Callback;
import com.alnora.FileCallback;
import com.alnora.ImageCallback;
import com.alnora.ProgressCallback;
import com.alnora.R;
import com.alnora.exception.NoSpaceException;
import com.alnora.service.CacheService;
import com.alnora.util.CompatibleUtil;
import com.alnora.util.FileUtil;
import com.alnora.util.ImageUtil;
import com.alnora.util.RandomUtil;
import com.alnora.view.dialog.InfoDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRestClient {

	/**
	 * Created on the first getInstance call and returned by later calls.
	 */
	private static HttpRestClient instance;
	/**
	 * Used for app-server JSON calls, uploads, bootstrap fetches and fetchImage downloads;
	 * ossClient serves only tryGetFromOss.
	 */
	private AsyncHttpClient client;
	private AsyncHttpClient ossClient;
	/**
	 * Candidate bases for each pool, replaced only by init and read by chooseServer.
	 */
	private List<String> servers;
	private List<String> fileServers;
	private List<String> ossServers;
	/**
	 * Bootstrap addresses, tried in array order by initServer until one answers with server lists.
	 */
	private String[] rawServers;
	/**
	 * Set only by init; while it is false, each choose method starts an initServer run.
	 */
	private boolean isInitialized = false;
	/**
	 * Retry limits count the extra attempts after the first one, so TRY_TIMES 3 allows up to four
	 * requests and OSS_TRY_TIMES 2 allows up to three.
	 */
	private static final int TRY_TIMES = 3;
	private static final int OSS_TRY_TIMES = 2;
	/**
	 * Current base for each pool; null means the next URL built for that pool picks a new one.
	 */
	private String fileServer;
	private String ossServer;
	private String server;

	private HttpRestClient() {
		client = new AsyncHttpClient();
		ossClient = new AsyncHttpClient();
	}

	public static HttpRestClient getInstance() {
		if (instance == null) {
			instance = new HttpRestClient();
		}
		return instance;
	}

	public void init(List<String> servers, List<String> fileServers,
			List<String> ossServers) {
		this.servers = servers;
		this.fileServers = fileServers;
		this.ossServers = ossServers;
		isInitialized = true;
	}

	public void rawGet(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}

	public void get(String url, RequestParams params,
			final JsonResponseHandler responseHandler) {
		tryGet(url, params, responseHandler, 0);
	}

	private void tryGet(final String url, final RequestParams params,
			final JsonResponseHandler responseHandler, final int retry) {
		// The base is resolved on every attempt, so after a failure has cleared server the retry
		// may go to a different app server.
		String absoluteUrl = getAbsoluteUrl(url);
		client.get(absoluteUrl, params, new JsonFailureHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				responseHandler.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				responseHandler.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// With retry starting at 0, attempts 0 to 3 run before the caller's onFailure is
				// reached. Clearing server first makes the next getAbsoluteUrl choose again.
				if (retry < TRY_TIMES) {
					server = null;
					tryGet(url, params, responseHandler, retry + 1);
				} else {
					responseHandler.onFailure(statusCode, headers, throwable,
							errorResponse);
				}
			}
		});
	}

	public void post(String url, RequestParams params,
			final JsonResponseHandler responseHandler) {
		tryPost(url, params, responseHandler, 0);
	}

	private void tryPost(final String url, final RequestParams params,
			final JsonResponseHandler responseHandler, final int retry) {
		// Same retry scheme as tryGet, with the same params posted again on each attempt.
		String absoluteUrl = getAbsoluteUrl(url);
		client.post(absoluteUrl, params, new JsonFailureHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				responseHandler.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				responseHandler.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				if (retry < TRY_TIMES) {
					server = null;
					tryPost(url, params, responseHandler, retry + 1);
				} else {
					responseHandler.onFailure(statusCode, headers, throwable,
							errorResponse);
				}
			}
		});
	}

	public void submitFile(String url, final File file,
			final Callback saveCallback) throws FileNotFoundException {
		submitFile(url, file, saveCallback, null);
	}

	/**
	 * failCallback runs when the file can't be read, or after the last attempt fails.
	 */
	public void submitFile(String url, final File file,
			final Callback saveCallback, final Callback failCallback) throws FileNotFoundException {
		trySubmitFile(url, file, saveCallback, failCallback, 0);
	}

	private void trySubmitFile(final String url, final File file,
			final Callback saveCallback, final Callback failCallback, final int retry) {
		// Params are rebuilt on every attempt, so the file is attached again for each retry.
		RequestParams params = new RequestParams();
		try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
			if (failCallback != null) {
				failCallback.process();
			}
			return;
		}
		// Uploads go to a file-server base; a failure clears fileServer so the retry picks from
		// fileServers again.
		client.post(getUploadAbsoluteUrl(url), params,
				new JsonFailureHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						if (retry < TRY_TIMES) {
							fileServer = null;
							trySubmitFile(url, file, saveCallback, failCallback, retry + 1);
						} else if (failCallback != null) {
							failCallback.process();
						}
					}

					// Only a JSON object response counts as success and triggers saveCallback.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (saveCallback != null) {
							saveCallback.process();
						}
					}
				});
	}

	/**
	 * Downloads raw bytes from an OSS base chosen for each attempt. On failure, ossServer is
	 * cleared and the request is retried until OSS_TRY_TIMES retries are used up, and then
	 * failCallback runs.
	 */
	private void tryGetFromOss(final String url,
			final FileCallback fileCallback,
			final ProgressCallback progressCallback,
			final Callback failCallback, final int retry) {
		ossClient.get(getAbsoluteOssUrl(url), null,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (fileCallback != null) {
							fileCallback.process(responseBody);
						}
					}

					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						// The percentage is computed in long before the int cast: 512 of 2048
						// bytes gives 51200 / 2048 = 25.
						if (progressCallback != null) {
							progressCallback
									.process((int) (bytesWritten * 100 / totalSize));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (retry < OSS_TRY_TIMES) {
							ossServer = null;
							tryGetFromOss(url, fileCallback, progressCallback,
									failCallback, retry + 1);
						} else {
							if (failCallback != null) {
								failCallback.process();
							}
						}
					}

				});
	}

	/**
	 * Unlike tryGetFromOss, the url is requested as given with no base prefix, and each retry
	 * reuses the same url on the app client.
	 */
	private void tryGetFromServer(final String url,
			final FileCallback fileCallback,
			final ProgressCallback progressCallback,
			final Callback failCallback, final int retry) {
		client.get(url, null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (fileCallback != null) {
					fileCallback.process(responseBody);
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				if (progressCallback != null) {
					progressCallback
							.process((int) (bytesWritten * 100 / totalSize));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (retry < TRY_TIMES) {
					tryGetFromServer(url, fileCallback, progressCallback,
							failCallback, retry + 1);
				} else {
					if (failCallback != null) {
						failCallback.process();
					}
				}
			}

		});
	}

	public void saveFileToDisk(String url, final File file,
			final Callback saveCallback) {
		saveFileToDisk(url, file, saveCallback, null);
	}

	/**
	 * If saving throws NoSpaceException, failCallback runs.
	 */
	public void saveFileToDisk(String url, final File file,
			final Callback saveCallback, final Callback failCallback) {
		// This download reports no progress. A failed download and a full disk both end in
		// failCallback, and saveCallback runs only after the bytes are written.
		tryGetFromOss(url, new FileCallback() {
			@Override
			public void process(byte[] responseBody) {
				try {
					FileUtil.saveFile(file, responseBody);
				} catch (NoSpaceException e) {
					if (failCallback != null) {
						failCallback.process();
					}
					return;
				}
				if (saveCallback != null) {
					saveCallback.process();
				}
			}
		}, null, new Callback() {
			@Override
			public void process() {
				if (failCallback != null) {
					failCallback.process();
				}
			}
		}, 0);
	}

	public void saveToDiskFromOss(String url, final File file,
			final Activity ctx, String downloadMsg,
			final Callback saveCallback, final Callback failCallback) {
		// The progress views are looked up in the given activity's layout; if either is absent,
		// the download runs without visible progress.
		final RelativeLayout progressPanel = (RelativeLayout) ctx
				.findViewById(R.id.progress_panel);
		final ProgressBar progressBar = (ProgressBar) ctx
				.findViewById(R.id.progress_bar);
		if (progressBar != null && progressPanel != null) {
			progressBar.setProgress(0);
			progressPanel.setVisibility(View.VISIBLE);
		}
		// The message is written into message_text before the download starts.
		if (downloadMsg != null) {
			TextView message_text = (TextView) ctx
					.findViewById(R.id.message_text);
			message_text.setText(downloadMsg);
		}
		tryGetFromOss(url, new FileCallback() {

			@Override
			public void process(byte[] responseBody) {
				// The panel is hidden before saving, so it disappears even when the disk turns out
				// to be full.
				if (progressPanel != null) {
					progressPanel.setVisibility(View.INVISIBLE);
				}
				try {
					FileUtil.saveFile(file, responseBody);
				} catch (NoSpaceException e) {
					InfoDialog.noSpace(ctx);
					return;
				}
				if (saveCallback != null) {
					saveCallback.process();
				}
			}
		}, new ProgressCallback() {

			@Override
			public void process(int progress) {
				if (progressBar != null) {
					progressBar.setProgress(progress);
				}
			}

		}, new Callback() {
			@Override
			public void process() {
				if (progressPanel != null) {
					progressPanel.setVisibility(View.INVISIBLE);
				}
				if (failCallback != null) {
					failCallback.process();
				}
			}
		}, 0);

	}

	public void setImage(final String url, final ImageView view,
			final Bitmap defaultImage, boolean cached) {
		setImage(url, view, defaultImage, null, cached);
	}

	public void fetchImage(final String url, final FileCallback fileCallback) {
		// The task does no background work; its onPostExecute starts the download of the url as
		// given, with no progress or failure callback.
		CompatibleUtil.startMyTask(new AsyncTask<Object, Object, Object>() {

			@SuppressWarnings("unchecked")
			@Override
			protected Object doInBackground(Object... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				tryGetFromServer(url, fileCallback, null, null, 0);
			}
		});
	}

	public void setImage(final String url, final ImageView view,
			final Bitmap defaultImage, final ImageCallback callback,
			final boolean cached) {
		// A view whose tag already equals url is left alone, so binding the same url again does
		// not start a second load.
		if (!url.equals(view.getTag())) {
			// The default image shows at once, and the tag records which url this view now waits
			// for; later steps compare against it.
			view.setImageBitmap(defaultImage);
			view.setTag(url);
			final CacheService cacheService = AwtApplication.getCacheService();
			CompatibleUtil.startMyTask(new AsyncTask<Object, Object, Object>() {

				@SuppressWarnings("unchecked")
				@Override
				protected Object doInBackground(Object... params) {
					// With cached false, no lookup happens and the null result forces a download.
					return cached ? cacheService.getImageFromCache(url) : null;
				}

				@Override
				protected void onPostExecute(Object result) {
					// The view may have been given another url while loading, here or during the
					// download. In that case this result is dropped so it cannot overwrite the
					// newer image.
					if (url.equals(view.getTag())) {
						if (result instanceof Bitmap) {
							view.setImageBitmap((Bitmap) result);
						} else {
							// On a cache miss, download from OSS, decode, cache the bitmap if
							// caching is on, then show it only if the view still waits for this
							// url.
							tryGetFromOss(url, new FileCallback() {
								@Override
								public void process(byte[] responseBody) {
									Bitmap bitmap = ImageUtil
											.decodeBitmap(responseBody);
									if (bitmap != null) {
										if (cached) {
											cacheService.addImageToCache(url,
													bitmap);
										}
										if (url.equals(view.getTag())) {
											view.setImageBitmap(bitmap);
										}
										// callback runs for every decoded bitmap even if the view
										// has moved on, but not when decoding or the download
										// fails.
										if (callback != null) {
											callback.process(bitmap);
										}
									}
								}
							}, null, new Callback() {
								@Override
								public void process() {
									// After the last failed attempt, the default image is stored
									// in the cache under url when caching is on, and it is set
									// again if the view still waits for this url.
									if (defaultImage != null) {
										if (cached) {
											cacheService.addImageToCache(url,
													defaultImage);
										}
										if (url.equals(view.getTag())) {
											view.setImageBitmap(defaultImage);
										}
									}
								}
							}, 0);
						}
					}
				}

			});
		}
	}

	public void setRawServers(String[] rawServers) {
		this.rawServers = rawServers;
	}

	private String getAbsoluteUrl(String relativeUrl) {
		String baseUrl = chooseAppServer();
		// Plain concatenation, so a base with no trailing slash joins directly with a relative
		// path that RestUrl starts with a slash.
		return String.format("%s%s", baseUrl, relativeUrl);
	}

	private String getUploadAbsoluteUrl(String relativeUrl) {
		String baseUrl = chooseFileServer();
		return String.format("%s%s", baseUrl, relativeUrl);
	}

	private String getAbsoluteOssUrl(String relativeUrl) {
		String baseUrl = chooseOssServer();
		return String.format("%s%s", baseUrl, relativeUrl);
	}

	public void initServer(final int index, final Callback completeCallback,
			final Callback failCallback) {
		// Fetches the bootstrap JSON from rawServers[index]; its app, file and oss arrays become
		// the three server pools through init.
		rawGet(rawServers[index], null, new JsonFailureHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JSONArray app = response.optJSONArray("app");
				JSONArray file = response.optJSONArray("file");
				JSONArray oss = response.optJSONArray("oss");
				List<String> servers = new ArrayList<String>();
				List<String> fileServers = new ArrayList<String>();
				List<String> ossServers = new ArrayList<String>();
				int i;
				for (i = 0; i < app.length(); i++) {
					servers.add(app.optString(i));
				}
				for (i = 0; i < file.length(); i++) {
					fileServers.add(file.optString(i));
				}
				for (i = 0; i < oss.length(); i++) {
					ossServers.add(oss.optString(i));
				}
				init(servers, fileServers, ossServers);
				if (completeCallback != null) {
					completeCallback.process();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Failover walks the array: with three addresses, a failure at 0 tries 1, then 2,
				// and only a failure at the last one calls failCallback.
				if (index < rawServers.length - 1) {
					initServer(index + 1, completeCallback, failCallback);
				} else {
					if (failCallback != null) {
						failCallback.process();
					}
				}
			}
		});
	}

	/**
	 * Sends a failure whose body is not JSON, such as an HTML error page, down the same path as a
	 * JSON one.
	 */
	private static class JsonFailureHandler extends JsonHttpResponseHandler {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// The cast selects the JSONObject overload, which carries the retry logic in each
			// anonymous subclass above.
			onFailure(statusCode, headers, throwable, (JSONObject) null);
		}
	}

	private void initServer(int index) {
		initServer(index, null, null);
	}

	/**
	 * Returns the cached app base or picks a new one. The pick uses the lists as they are at this
	 * moment, because initServer's results arrive later through init.
	 */
	private String chooseAppServer() {
		if (server != null) {
			return server;
		}
		if (!isInitialized) {
			initServer(0);
		}
		server = chooseServer(servers);
		return server;
	}

	private String chooseFileServer() {
		if (fileServer != null) {
			return fileServer;
		}
		if (!isInitialized) {
			initServer(0);
		}
		fileServer = chooseServer(fileServers);
		return fileServer;
	}

	private String chooseOssServer() {
		if (ossServer != null) {
			return ossServer;
		}
		if (!isInitialized) {
			initServer(0);
		}
		ossServer = chooseServer(ossServers);
		return ossServer;
	}

	/**
	 * Returns null for a null or empty list; otherwise returns the entry at the index
	 * RandomUtil.random gives for the list size.
	 */
	private String chooseServer(List<String> servers) {
		if (servers == null || servers.size() == 0) {
			return null;
		}
		int random = RandomUtil.random(servers.size());
		return servers.get(random);
	}
}
