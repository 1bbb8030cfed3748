package com.alnora.http;

import android.content.Context;
import android.widget.Toast;

import com.alnora.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Routes a JSON object reply by its integer code field to one overridable hook per known code, and
 * turns request failures into a short toast. Subclasses override only the hooks they need, and
 * each hook does nothing by default.
 */
public class JsonResponseHandler extends JsonHttpResponseHandler {

	private static final int CODE_SUCCESS = 1;
	private static final int CODE_ERROR = -1;
	private static final int CODE_SESSION_ERROR = 2;
	private static final int CODE_EXIST = 100;
	private static final int CODE_NOT_EXIST = 101;
	private static final int CODE_NO_RIGHT = 103;

	private Context ctx;

	public JsonResponseHandler(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// A missing code, or one that cannot be read as a number, becomes 0; no constant matches
		// 0, so the reply goes to handleResponse with code 0.
		int code = response.optInt("code", 0);
		if (code == CODE_SUCCESS) {
			onSuccess(response);
		} else if (code == CODE_ERROR) {
			onError(response);
		} else if (code == CODE_EXIST) {
			onExist(response);
		} else if (code == CODE_NOT_EXIST) {
			onNonExist(response);
		} else if (code == CODE_SESSION_ERROR) {
			onSessionError(response);
		} else if (code == CODE_NO_RIGHT) {
			onNoRight(response);
		} else {
			handleResponse(code, response);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		// A subclass returns false from isHandleFailure to suppress the error toast entirely, or
		// overrides handleFailure to replace it.
		if (isHandleFailure()) {
			handleFailure(errorResponse);
		}
	}

	protected boolean isHandleFailure() {
		return true;
	}

	/**
	 * response may be null, because HttpRestClient's failure handler passes null when the body is
	 * not JSON.
	 */
	protected void handleFailure(JSONObject response) {
		showServerOrConnectError();
	}

	protected void handleResponse(int code, JSONObject response) {

	}

	protected void onSuccess(JSONObject response) {

	}

	protected void onError(JSONObject response) {

	}

	protected void onExist(JSONObject response) {

	}

	protected void onNonExist(JSONObject response) {

	}

	protected void onSessionError(JSONObject response) {

	}

	protected void onNoRight(JSONObject response) {

	}

	protected void showServerOrConnectError() {
		showQuickMessage(R.string.server_connect_error);
	}

	/**
	 * The quick variants show a short toast and the showMessage variants a long one, all in the
	 * context given to the constructor.
	 */
	protected void showQuickMessage(int msgId) {
		Toast.makeText(ctx, msgId, Toast.LENGTH_SHORT).show();
	}

	protected void showQuickMessage(String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
	}

	protected void showMessage(int msgId) {
		Toast.makeText(ctx, msgId, Toast.LENGTH_LONG).show();
	}

	protected void showMessage(String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
	}
}
