/*
 * Base FragmentActivity that wraps its context for Iconics and offers shared screen plumbing:
 * header buttons, an in-header search bar, no-data and no-internet panels, toasts, and thin
 * wrappers over RestUrl and HttpRestClient. Most view helpers come in pairs, one looking up
 * R.id.header or the content root of this activity and one taking an explicit root view, so
 * fragment layouts can reuse them. The search bar works only after initSearchBar has cached its
 * views; doSearch then swaps the header for the search field, and subclasses react through
 * performSearch and cancelSearch. The back key, btnBack and the header back button all route
 * through complete.
 */
package com.alnora;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnora.http.ConnectionDetector;
import com.alnora.http.HttpRestClient;
import com.alnora.http.JsonResponseHandler;
import com.alnora.http.RestUrl;
import com.alnora.util.IconUtil;
import com.loopj.android.http.RequestParams;
import com.mikepenz.iconics.context.IconicsContextWrapper;

/**
 * 基础Activity
 */
public class AwtFragmentActivity extends FragmentActivity {

    // 主线程
    private final Handler handler = new Handler();
    // 是否按了退出
    private boolean pressedBack = false;
    /**
     * Cached by initSearchBar and null until then, so showSearch, hideSearch and hideKeyboard need
     * it called first.
     */
    private TextView headerText;
    private EditText searchText;
    private View leftButtonContainer;
    private View rightButtonContainer;
    private View searchBarContainer;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Iconics before the activity uses it, so inflation goes
        // through the wrapper.
        super.attachBaseContext(IconicsContextWrapper.wrap(newBase));
    }

    protected void showHeader(String head, boolean backVisible) {
        showHeader(findViewById(R.id.header), head, backVisible);
    }

    public void showHeader(View view, String head, boolean backVisible) {
        // The view must contain R.id.header_text; passing false for backVisible adds nothing and
        // leaves any existing back button as it is.
        TextView header = (TextView) view.findViewById(R.id.header_text);
        header.setText(head);
        if (backVisible) {
            IconUtil.showBackButton(this, view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through complete, so a subclass override also governs this header
                    // button.
                    complete();
                }
            });
        }
    }

    protected void showAddButton(View.OnClickListener listener) {
        showAddButton(findViewById(R.id.header), listener);
    }

    public void showAddButton(View view, View.OnClickListener listener) {
        IconUtil.showAddButton(this, view, listener);
    }

    protected void showSearchButton() {
        showSearchButton(findViewById(R.id.header));
    }

    public void showSearchButton(View view) {
        IconUtil.showSearchButton(this, view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(v);
            }
        });
    }

    protected void showRightInfoButton(View.OnClickListener listener) {
        showRightInfoButton(findViewById(R.id.header), listener);
    }

    public void showRightInfoButton(View view, View.OnClickListener listener) {
        IconUtil.showRightInfoButton(this, view, listener);
    }

    public void showRightTextButton(int textId, View.OnClickListener listener) {
        // Unlike its siblings, this helper always targets this activity's R.id.header.
        IconUtil.showRightTextButton(this, findViewById(R.id.header), textId, listener);
    }

    protected void showLeftInfoButton(View.OnClickListener listener) {
        showLeftInfoButton(findViewById(R.id.header), listener);
    }

    public void showLeftInfoButton(View view, View.OnClickListener listener) {
        IconUtil.showLeftInfoButton(this, view, listener);
    }

    public void initSearchBar(CharSequence searchHint) {
        headerText = (TextView) findViewById(R.id.header_text);
        leftButtonContainer = findViewById(R.id.left_button_container);
        rightButtonContainer = findViewById(R.id.right_button_container);
        // Shown here, then toggled opposite the search bar by showSearch and hideSearch.
        rightButtonContainer.setVisibility(View.VISIBLE);
        searchBarContainer = findViewById(R.id.search_container);
        searchText = (EditText) findViewById(R.id.search_text);
        Button cancel = (Button) findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the query before cancelSearch runs, then restores the normal header.
                searchText.setText("");
                hideKeyboard();
                cancelSearch();
                hideSearch();
            }
        });
        searchText.setHint(searchHint);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed; other actions return false so
                // default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    performSearch(v);
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void showSearch() {
        // Header text and left container are null-checked because a layout may lack them, while
        // the right container, search bar and field are assumed present.
        if (headerText != null) {
            headerText.setVisibility(View.INVISIBLE);
        }
        if (leftButtonContainer != null) {
            leftButtonContainer.setVisibility(View.INVISIBLE);
        }
        rightButtonContainer.setVisibility(View.INVISIBLE);
        searchBarContainer.setVisibility(View.VISIBLE);
        searchText.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard without a user tap; hideKeyboard closes it on search or
        // cancel.
        mgr.showSoftInput(searchText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hook run after the keyboard is hidden when the search action fires; empty by default.
     */
    protected void performSearch(TextView v) {

    }

    /**
     * Hook run from the cancel button after the field is cleared and before the search bar is
     * hidden; empty by default.
     */
    protected void cancelSearch() {

    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // Requires initSearchBar to have run, because searchText supplies the window token.
        inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }

    private void hideSearch() {
        if (headerText != null) {
            headerText.setVisibility(View.VISIBLE);
        }
        if (leftButtonContainer != null) {
            leftButtonContainer.setVisibility(View.VISIBLE);
        }
        rightButtonContainer.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the search bar's space in the layout.
        searchBarContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * 搜索
     *
     * @param view view
     */
    public void doSearch(View view) {
        showSearch();
    }

    public boolean checkInternet() {
        // android.R.id.content is the activity's content root, so the lookups search the whole
        // screen.
        return checkInternet(findViewById(android.R.id.content));
    }

    /**
     * 无数据
     *
     * @param title   标题
     * @param content 内容
     */
    public void showNoData(int title, int content) {
        showNoData(findViewById(android.R.id.content), title, content);
    }

    public void hideNoData() {
        // A layout without R.id.no_data makes this a no-op.
        LinearLayout noData = (LinearLayout) findViewById(R.id.no_data);
        if (noData != null) {
            noData.setVisibility(View.GONE);
        }
    }

    public void hideNoData(View view) {
        LinearLayout noData = (LinearLayout) view.findViewById(R.id.no_data);
        if (noData != null) {
            noData.setVisibility(View.GONE);
        }
    }

    public void showNoData(View view, int title, int content) {
        LinearLayout noData = (LinearLayout) view.findViewById(R.id.no_data);
        if (noData != null) {
            noData.setVisibility(View.VISIBLE);

            // Title and content are string resource ids; the tips views are assumed present
            // whenever the no_data panel exists.
            TextView tipsTitle = (TextView) view.findViewById(R.id.tips_title);
            tipsTitle.setText(title);

            TextView tipsContent = (TextView) view.findViewById(R.id.tips_content);
            tipsContent.setText(content);
        }
    }

    public String url(String... urls) {
        return RestUrl.url(urls);
    }

    public RequestParams param(String... args) {
        return RestUrl.param(args);
    }

    public void get(String url, RequestParams params, JsonResponseHandler handler) {
        // These four request helpers all use the shared HttpRestClient instance; the overloads
        // without params pass null.
        HttpRestClient.getInstance().get(url, params, handler);
    }

    public void get(String url, JsonResponseHandler handler) {
        HttpRestClient.getInstance().get(url, null, handler);
    }

    public void post(String url, RequestParams params, JsonResponseHandler handler) {
        HttpRestClient.getInstance().post(url, params, handler);
    }

    public void post(String url, JsonResponseHandler handler) {
        HttpRestClient.getInstance().post(url, null, handler);
    }

    public boolean checkInternet(View view) {
        // Toggles the loading and no-data panels in opposite directions: connected shows loading
        // and hides no-data, otherwise loading hides and no-data shows with the no-internet texts.
        boolean hasInternet = false;
        LinearLayout noData = (LinearLayout) view.findViewById(R.id.no_data);
        RelativeLayout loadingContainer = (RelativeLayout) view.findViewById(R.id.loading_container);
        // The result rests only on ConnectionDetector.isConnected; missing views are skipped.
        if (ConnectionDetector.isConnected(this)) {
            if (noData != null) {
                noData.setVisibility(View.GONE);
            }
            if (loadingContainer != null) {
                loadingContainer.setVisibility(View.VISIBLE);
            }
            hasInternet = true;
        } else {
            if (loadingContainer != null) {
                loadingContainer.setVisibility(View.GONE);
            }
            if (noData != null) {
                noData.setVisibility(View.VISIBLE);

                TextView tipsTitle = (TextView) view.findViewById(R.id.tips_title);
                tipsTitle.setText(getString(R.string.no_internet_title));

                TextView tipsContent = (TextView) view.findViewById(R.id.tips_content);
                tipsContent.setText(getString(R.string.no_internet_content));
            }
        }
        return hasInternet;
    }

    /**
     * 监听按键(返回键默认关闭页面)
     *
     * @param keyCode 返回码
     * @param event   事件
     * @return 如果还需要处理就为false，否则为true
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            // Back is consumed and sent to complete; every other key gets the framework default.
            case KeyEvent.KEYCODE_BACK:
                complete();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 返回按钮
     *
     * @param view 按钮
     */
    public void btnBack(View view) {
        complete();
    }

    public void complete() {
        // Default just finishes; subclasses can override to change what every back path does.
        finish();
    }

    /**
     * 再按一次退出
     */
    public void checkExit() {
        // The first call sets pressedBack and shows a toast, and a second call before the posted
        // runnable clears the flag 2000 ms later finishes. Example: calls at 0 ms and 1500 ms
        // finish, calls at 0 ms and 2500 ms only toast again.
        if (pressedBack) {
            finish();
        } else {
            pressedBack = true;
            showQuickMessage(R.string.confirm_exit);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pressedBack = false;
                }
            }, 2000);
        }
    }

    public void showNoNetworkError() {
        // Long toast using the no-internet content string.
        showMessage(R.string.no_internet_content);
    }

    public void showQuickMessage(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showQuickMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
