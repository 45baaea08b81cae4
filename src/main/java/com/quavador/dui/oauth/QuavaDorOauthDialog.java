/*
 * Shows a full-screen dialog whose WebView hosts a login page and carries the user through two
 * network steps. The page calls the "auth" JavaScript bridge: onRequestLogin posts the phone
 * number and SMS code to the login API, saves the returned user id, JWT and remember value to
 * preferences, and then loads the authorization page. That page calls onRequestAuthCode, which
 * requests an authorization code with the PKCE parameters from the AuthorizeRequest and reads the
 * code or error from a 302 redirect. HTTP callbacks run off the main thread, so all spinner and
 * WebView work goes through mHandler, and failures appear as a toast inside the page. Login must
 * succeed before the code request for mOpenId to be set and sent.
 */
package com.quavador.dui.oauth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quavador.dui.oauth.utils.CommonUtil;
import com.quavador.dui.oauth.utils.OauthPreferenceUtil;
import com.quavador.dui.oauth.webview.BaseWebView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QuavaDorOauthDialog extends Dialog {

    private static final String TAG = "QuavaDorOauthDialog";
    /**
     * One shared set of fill-parent params, used for the content frame, the container and the
     * WebView alike.
     */
    private static final FrameLayout.LayoutParams MATCH =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Bound to the main looper, so the JavaScript bridge and the OkHttp callbacks can hand UI work
     * to the thread that owns the spinner and WebView.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private RelativeLayout webViewContainer;
    private ProgressDialog mSpinner;
    private BaseWebView mWebView;
    private FrameLayout mContent;

    private final AuthorizationListener mListener;
    private final String mUrl;
    /**
     * Supplies the scopes, redirect URI, state and code challenge for the authorization-code
     * request, and the redirect prefix its response is checked against.
     */
    private AuthorizeRequest mAuthRequest;

    /**
     * Track the in-flight login and auth-code requests, so a repeated request or dismiss() can
     * cancel them.
     */
    private Call mLoginCall;
    private Call mCall;

    /**
     * Set by a successful login, then read when the page asks for an auth code; stays null if no
     * login has succeeded in this dialog.
     */
    private String mOpenId;

    public QuavaDorOauthDialog(Context context, String url, AuthorizationListener listener,
                               AuthorizeRequest authorizeRequest) {
        // The translucent, title-less theme lets the page cover the whole screen while the host
        // activity shows through until content is drawn.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mUrl = url;
        mListener = listener;
        mAuthRequest = authorizeRequest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "123" + Thread.currentThread());
        // Created here but only shown by page-load and network callbacks; its message is changed
        // to match whichever step is running.
        mSpinner = new ProgressDialog(getContext(), AlertDialog.THEME_HOLO_DARK);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("页面加载中...");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContent = new FrameLayout(getContext());

        setUpWebView();

        // The WebView already holds the start URL when the frame is attached, so loading overlaps
        // with the dialog being shown.
        addContentView(mContent, MATCH);
    }

    private void setUpWebView() {
        webViewContainer = new RelativeLayout(getContext());

        // Built with the application context, so the WebView does not hold a reference to the
        // dialog's own context.
        mWebView = new BaseWebView(getContext().getApplicationContext());
        mWebView.setWebViewClient(new AuthWebViewClient());
        // The H5 page calls back into AuthJsInterface through the "auth" object
        mWebView.addJavascriptInterface(new AuthJsInterface(), "auth");
        mWebView.loadUrl(mUrl);
        mWebView.setLayoutParams(MATCH);
        // Kept invisible until the first onPageFinished, so the user sees only the spinner while
        // the page loads.
        mWebView.setVisibility(View.INVISIBLE);
        webViewContainer.addView(mWebView);
        mContent.addView(webViewContainer, MATCH);

    }

    /**
     * Drives the spinner and visibility around each page load, and treats any load error as fatal
     * to the whole flow.
     */
    private class AuthWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String
                failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            Log.e(TAG, "onReceivedError: " + description);
            // The listener hears about the failure before the dialog closes; no result is
            // delivered afterwards.
            mListener.onError(description);
            dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every navigation inside this WebView instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "Webview loading URL: " + url);
            super.onPageStarted(view, url, favicon);
            // Runs for every navigation, including the switch to the authorization page after
            // login.
            mSpinner.show();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mSpinner.dismiss();
            // Switching to a transparent background and showing the WebView only after the load
            // avoids showing a half-drawn page.
            mContent.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void dismiss() {
        // Cancelling both calls makes any pending onFailure see isCanceled() and return quietly.
        // Clearing the handler drops queued UI work that would otherwise touch the destroyed
        // WebView.
        super.dismiss();
        if (mSpinner != null && mSpinner.isShowing()) {
            mSpinner.dismiss();
        }
        if (mLoginCall != null) {
            mLoginCall.cancel();
        }
        if (mCall != null) {
            mCall.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        webViewContainer.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    /**
     * Methods exposed to page JavaScript as window.auth. WebView calls them on a background
     * thread, which is why the work they start posts its UI changes to mHandler.
     */
    class AuthJsInterface {
        @JavascriptInterface
        public void onRequestAuthCode() {
            Log.d(TAG, "onRequestAuthCode openid : " + mOpenId);
            requestAuthCode(mOpenId);
        }

        @JavascriptInterface
        public void onRequestLogin(String mobileNumber, String mobileCode) {
            Log.d(TAG, "onRequestLogin mobileNumber : " + mobileNumber);
            login(mobileNumber, mobileCode);
        }
    }

    /**
     * Sends the login, shows the spinner, and on success switches the page to the authorization
     * step; any failure is shown in the page and the dialog stays open.
     */
    private void login(String mobile, String code) {

        // A new login replaces any earlier one still running, so only the latest response is acted
        // on.
        if (mLoginCall != null) {
            mLoginCall.cancel();
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpinner.setMessage("登录中...");
                if (!mSpinner.isShowing()) {
                    mSpinner.show();
                }
            }
        });

        JSONObject json = new JSONObject();

        try {
            json.put("userName", mobile);
            json.put("password", "");
            json.put("smsCode", code);
            json.put("channel", OAuthSdk.getChannelName());
            json.put("client", "MOBILE");
            json.put("remem", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonStr = json.toString();  // json字符串
        Log.d(TAG, "jsonStr prepared");
        // The JSON goes in the body, and the app key is sent in the Auth-token header.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; " +
                "charset=utf-8"), jsonStr);

        String url = OAuthConstants.LOGIN_API;
        Request request = new Request
                .Builder()
                .url(url)
                .post(requestBody)
                .addHeader("Auth-token", OAuthConstants.getAppKey())
                .build();
        mLoginCall = OAuthSdk.getHttpClient().newCall(request);
        mLoginCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (call.isCanceled()) {
                    Log.d(TAG, "user cancelled");
                    return;
                }
                showError("网络错误，请重试");
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.d(TAG, "onResponse " + response);
                response.headers();
                int code = response.code();
                Log.d(TAG, "response.code()==" + code);
                final String body;
                try {
                    // string() reads the whole body into memory and closes the response; a read
                    // failure is reported as a network error.
                    body = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    showError("网络错误，请重试");
                    return;
                }
                Log.d(TAG, "body length : " + body.length());


                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        // A missing code defaults to "-1", so only an explicit "0" counts as
                        // success; otherwise the server's message is shown.
                        String resultCode = json.optString("code", "-1");
                        String msg = json.optString("message", "");
                        if (resultCode.equals("0")) {
                            // optString returns the text of "data" whether it is a nested object
                            // or a JSON-encoded string, and both forms parse again here.
                            String data = json.optString("data", "");
                            JSONObject j = new JSONObject(data);


                            // The user id becomes the openid that requestAuthCode later sends in
                            // the openID header.
                            mOpenId = j.optString("userId");
                            OauthPreferenceUtil.setOpenId(OAuthSdk.getContext(), mOpenId);

                            JSONObject tokenObj = j.optJSONObject("TOKEN");
                            String jwtToken = tokenObj.optString("value");
                            Log.d(TAG, "jwt token received");
                            OauthPreferenceUtil.setJwtToken(OAuthSdk.getContext(), jwtToken);

                            JSONObject rememObj = j.optJSONObject("Rmem-auth");
                            String remem = rememObj.optString("value");
                            Log.d(TAG, "remem value received");
                            OauthPreferenceUtil.setJwtRemem(OAuthSdk.getContext(), remem);

                            // WebView calls must run on the main thread, so the authorization page
                            // is loaded through the handler.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl(OAuthConstants.AUTH_H5);
                                }
                            });

                        } else {
                            showError(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showError("json解析出错");
                    }
                } else {
                    showError("网络错误，请重试");
                }
            }
        });
    }

    // The server answers with a 302 redirect to the redirect uri carrying the code or an error
    private void requestAuthCode(String openid) {
        // Replaces any auth-code request still in flight; the cancelled call's onFailure exits
        // through its isCanceled() check.
        if (mCall != null) {
            mCall.cancel();
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpinner.setMessage("授权中...");
                if (!mSpinner.isShowing()) {
                    mSpinner.show();
                }
            }
        });

        String scopeStr = "";

        String[] scopes = mAuthRequest.getScopes();

        // A null scope array falls back to the default permissions, and the scopes are joined with
        // spaces, e.g. {"read","write"} becomes "read write". An empty array leaves scope empty.
        if (scopes == null) {
            scopes = AuthorizationManager.DEFAULT_PERMISSIONS;
        }

        if (scopes != null && scopes.length > 0) {
            scopeStr = TextUtils.join(" ", scopes);
        }

        String url = OAuthConstants.GET_CODE_API + "?response_type=code&" +
                "client_id=" + OAuthSdk.getClientId() + "&redirect_uri=" +
                mAuthRequest.getRedirectUri() +
                "&scope=" + scopeStr +
                "&state=" + mAuthRequest.getState()
                + "&code_challenge=" + mAuthRequest.getCodeChallenge()
                + "&code_challenge_method=" + "S256";

        Request.Builder getCodeBuilder = new Request
                .Builder()
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // The openID header is sent only after a successful login in this dialog has set mOpenId.
        if (openid != null) {
            getCodeBuilder.addHeader("openID", openid);
        }
        Request getCodeRequest = getCodeBuilder.build();
        mCall = OAuthSdk.getHttpClient().newCall(getCodeRequest);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
                if (call.isCanceled()) {
                    Log.d(TAG, "user cancelled");
                    return;
                }
                showError("网络错误，请重试");
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.d(TAG, "onResponse " + response);
                Headers headers = response.headers();
                int code = response.code();
                Log.d(TAG, "response.code()==" + code);
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    showError("网络错误，请重试");
                    return;
                }
                Log.d(TAG, "body : " + body);
                // Only a 302 is treated as an answer; any other status, 200 included, shows the
                // generic network error.
                if (code == 302) {
                    String location = headers.get("Location");
                    Log.d(TAG, "location : " + location);
                    if (location.startsWith(mAuthRequest
                            .getRedirectUri())) {
                        Bundle values = CommonUtil.decodeUrl(location.replace(mAuthRequest
                                .getRedirectUri() + "?", ""));
                        if (values != null && !values.isEmpty()) {
                            // The server's error does not close the dialog; it is shown as a
                            // toast, so the user can try again from the page.
                            if (values.containsKey("error")) {
                                String error = values.getString("error");
                                Log.e(TAG, "error:" + error);
                                String errorDesc = null;
                                if (values.containsKey("error_description")) {
                                    errorDesc = values.getString("error_description");
                                    Log.e(TAG, "error_description:" + errorDesc);
                                }

                                final String finalErrorDesc = errorDesc;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i(TAG, "thread : " + Thread.currentThread());

                                        if (mSpinner != null && mSpinner.isShowing()) {
                                            mSpinner.dismiss();
                                        }
                                        // error_description is preferred when it is non-empty;
                                        // otherwise the bare error value is shown.
                                        if (!TextUtils.isEmpty(finalErrorDesc)) {
                                            if (mWebView != null) {
                                                mWebView.loadUrl("javascript:toast" +
                                                        "(" + toJsString(finalErrorDesc) + ")");
                                            }
                                        } else {
                                            if (mWebView == null) return;
                                            mWebView.loadUrl("javascript:toast" +
                                                    "(" + toJsString(error) + ")");
                                        }
                                    }
                                });

                            } else {
                                String authCode = values.getString("code");
                                String state = values.getString("state");

                                AuthorizationResult authorizationResult = new
                                        AuthorizationResult();
                                authorizationResult.setAuthCode(authCode);
                                authorizationResult.setState(state);
                                // The openid attached to the result is the one sent in this
                                // request's header, and may be null.
                                authorizationResult.setOpenId(openid);
                                // The listener is called on the OkHttp callback thread, before the
                                // dialog is dismissed on the main thread.
                                mListener.onSuccess(authorizationResult);

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mSpinner != null) {
                                            mSpinner.dismiss();
                                        }
                                        dismiss();

                                    }
                                });
                            }
                        } else {
                            Log.d(TAG, "empty value");
                            showError("网络错误，请重试");
                        }

                    } else {
                        showError("网络错误，请重试");
                    }
                } else {
                    showError("网络错误，请重试");
                }
            }
        });
    }

    /**
     * Reports a failure without closing the dialog: it stops the spinner and calls the page's own
     * toast function with the message.
     */
    private void showError(final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSpinner != null && mSpinner.isShowing()) {
                    mSpinner.dismiss();
                }
                String command = "javascript:toast(" + toJsString(error) + ")";
                mWebView.loadUrl(command);
            }
        });
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }
}
