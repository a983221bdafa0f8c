/*
 * Runs the login screen. It restores saved credentials into the fields, validates input, sends a
 * Volley login request, and on success stores the session and preferences before routing to a page
 * chosen from the fragment arguments or the account's car-binding state. When the device is not
 * yet bound to the push service, validateInput starts binding and a LoginWaitThread instead of
 * logging in. The login then fires from onBindResult once binding succeeds, or from the thread
 * after 15 seconds. Requests carry this fragment as their tag so that onDestroy can cancel them.
 * The static remember flags are written on a successful login and read back by fillSavedAccount.
 */
package com.welreria.telematics.asapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.welreria.telematics.asapp.CarBindRigestorActivity;
import com.welreria.telematics.asapp.MessageSettingActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.RigestorActivity;
import com.welreria.telematics.asapp.SuggestionActivity;
import com.welreria.telematics.asapp.entity.json.CarListInfo;
import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.task.PushMessageReceiver;
import com.welreria.telematics.asapp.task.UnreadMessageManager;
import com.welreria.telematics.asapp.util.AppBindUtil;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener, PushMessageReceiver.BindListener {

    private PreferenceHelper prefs;
    private CheckBox rememberPwdBox;
    private CheckBox autoLoginBox;
    /**
     * Static, so the choice outlives this fragment instance. fillSavedAccount restores the check
     * boxes from these flags when the session is already logged in, instead of reading
     * preferences.
     */
    public static boolean rememberPwdChecked = false;
    public static boolean loginSelfChecked = false;
    EditText userNameInput;
    EditText passwordInput;
    /**
     * Static password that fillSavedAccount places into the password field when the session is
     * already logged in.
     */
    public static String rememberedPassword;

    /**
     * Optional host callback set through setPageListener. Every use in this package checks it for
     * null first.
     */
    PageSwitchListener pageListener;

    public interface PageSwitchListener {
        /**
         * Callers pass either a view id turned into a string or a resolved string as the tag, and
         * a string resource id as the second argument.
         */
        void onSwitch(String tag, int visibility);
    }

    public LoginFragment() {
    }

    /**
     * Fallback timer for push binding. It polls once a second until setFinished(true) is called or
     * 15 seconds pass. Only in the timeout case does it log in in the background, using the
     * captured credentials and whatever push user id exists at that moment.
     */
    private class LoginWaitThread extends Thread {
        /**
         * Volatile so that a setFinished call made on another thread is seen by the polling loop
         * in run.
         */
        private volatile boolean finished = false;
        private String userName;
        private String password;

        public LoginWaitThread(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        @Override
        public void run() {
            Date preDate = new Date();
            // Example: a thread started at t=0 sleeps in one-second steps until the first check at
            // which at least 15000 ms have passed, then breaks, so the login fires after about 15
            // seconds. An interrupt only prints the stack trace, and the loop keeps waiting.
            while (!finished) {
                Date now = new Date();
                if (now.getTime() - preDate.getTime() < 15 * 1000) {// 15s后没有获取到pushInfo，就主动尝试登陆一次
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            // Checked again after the loop because finished may have been set during the last
            // sleep. In that case onBindResult or a newer wait thread has already taken over the
            // login.
            if (!finished) {
                requestLogin(true, userName, password,
                        PushMessageReceiver.getBaiduUserId(activity));
            }
        }
    }


    /**
     * A null result does nothing, and a non-empty error message only shows a toast. On success,
     * the session is stored, the unread count is refreshed, the remember choices and account
     * fields are saved to preferences, and then the next page is chosen.
     */
    void onLoginResult(UserInfo result) {
        if (result != null) {
            if (!AppUtils.isEmptyOrNullString(result.getErrorMessage())) {
                LogUtil.showShortToast(activity, result.getErrorMessage());
            } else {
                // The session is stored before routing because fetchCarList reads the user id and
                // token back from UserSession.
                UserSession.setUserInfo(activity, result);
                UserSession.setLogin(activity, true);
                UserSession.saveUserStatic(activity);

                prefs = new PreferenceHelper(activity);

                UnreadMessageManager.getInstance(activity).fetchUnreadCount();

                // Ticking auto-login forces the remember-password preference to true, the same
                // rule onCheckedChanged applies to the boxes on screen.
                if (autoLoginBox.isChecked()) {
                    prefs.putBoolean("isRemember", true);// 一旦打自动登陆，则密码一定要保留了
                    rememberPwdChecked = true;
                } else {
                    rememberPwdChecked = rememberPwdBox.isChecked();
                    prefs.putBoolean("isRemember", rememberPwdBox.isChecked());
                }
                loginSelfChecked = autoLoginBox.isChecked();
                prefs.putBoolean("isLoginSelf", autoLoginBox.isChecked());
                prefs.putString("token", result.getToken());
                // Compared with the stored username before it is overwritten below, so last_phone
                // is removed only when a different account logs in. A null username leaves it in
                // place.
                if (result.getUserName() != null
                        && !result.getUserName().equals(prefs.getString("username"))) {
                    prefs.remove("last_phone");
                }
                prefs.putString("username", result.getUserName());
                prefs.putString("password", result.getPassword());
                prefs.putBoolean("hasLogin", true);
                prefs.putString("userId", result.getUserId());
                prefs.putString("tokenExpiration", result.getTokenExpiration());

                // Arguments with a non-empty "x" take this branch. Here the reply's binding flag
                // is only saved, and routing depends on "from" or on UserSession.isHasBindCar
                // rather than on the reply.
                Bundle bdl = getArguments();
                if (bdl != null && !AppUtils.isEmptyOrNullString(bdl.getString("x"))) {
                    if ("true".equals(result.getBindingCar()) || "1".equals(result.getBindingCar())) {// true-已经绑定过车牌
                        prefs.putBoolean("hasBindCar", true);
                    }
                    // "from" holds a view or string resource id, and the default of -1 skips the
                    // direct jump. Example: from = R.id.tvSuggestion sets a component, so the
                    // suggestion screen starts and this activity finishes. from = R.string.message
                    // only switches the page and then falls through to hide the keyboard. An
                    // unknown id does nothing beyond hiding the keyboard.
                    int caseValue = bdl.getInt("from", -1);
                    if (caseValue > -1) {// 直接进入指定id的页面
                        Intent it = new Intent();
                        switch (caseValue) {
                            case R.id.tvSuggestion:// 意见和建议
                                it.putExtra("comeFromLogin", true);
                                it.setClass(activity, SuggestionActivity.class);
                                break;
                            case R.id.setting_tvMessageSetting:// 免扰模式
                                it.putExtra("comeFromLogin", true);
                                it.setClass(activity, MessageSettingActivity.class);
                                break;
                            case R.string.message:// 消息
                                if (pageListener != null) {
                                    pageListener.onSwitch(getString(R.string.message), R.string.message);
                                }
                                break;
                            default:
                                break;
                        }
                        // Only the two cases that call setClass give the intent a component. The
                        // early return skips the hideSoftInput at the end of the method, which is
                        // why the keyboard is hidden here first.
                        if (it.getComponent() != null) {// 已经指定了对应的activity页面
                            startActivity(it);
                            AppUtils.hideSoftInput(activity);
                            activity.finish();
                            return;
                        }
                    } else if (UserSession.isHasBindCar(activity)) {
                        if (pageListener != null) {
                            pageListener.onSwitch(String.valueOf(R.id.tv_user), R.string.myCar);
                        }
                    } else {
                        fetchCarList();
                    }
                } else {
                    // Without "x", routing follows the reply. "true" or "1" marks a bound car and
                    // switches to the car page. Any other value, including null, fetches the
                    // vehicle list, which then leads to the chooser or to plate binding.
                    if ("true".equals(result.getBindingCar()) || "1".equals(result.getBindingCar())) {// true-已经绑定过车牌
                        prefs.putBoolean("hasBindCar", true);
                        if (pageListener != null) {
                            pageListener.onSwitch(String.valueOf(R.id.tv_user), R.string.myCar);
                        }
                    } else {
                        fetchCarList();
                    }
                }

                AppUtils.hideSoftInput(activity);
            }
        }
    }

    /**
     * Sends the trimmed field contents and the current push user id. A background call does not
     * show the progress dialog.
     */
    private void startLogin(boolean background) {
        requestLogin(background, AppUtils.getTextTrimmed(userNameInput), AppUtils.getTextTrimmed(passwordInput), PushMessageReceiver.getBaiduUserId(activity));
    }

    /**
     * Builds the login parameter map with name, password and push device id, then queues a request
     * tagged with this fragment. Its listeners are created with this fragment.
     */
    private void requestLogin(boolean background, String userName, String password, String deviceNo) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", userName);
        params.put("password", password);
        params.put("deviceId", deviceNo);

        // Foreground calls show a progress dialog. Background calls return early once the fragment
        // is no longer added, since LoginWaitThread may call in after the screen is gone.
        // fillSavedAccount shows its own progress text before making a background call.
        if (!background) {
            showProgress("登录中，请稍候...");
        } else {
            if (!isAdded()) {
                return;
            }
        }

        // 创建一个自定义编码的请求，放入请求队列。
        JsonUTF8Request<UserInfo> myRequest = new JsonUTF8Request<UserInfo>(
                "https://ts-as.telematics.example/ASGW.Web/app/userinfo/loginV2.do", params, UserInfo.class,
                new LoginSuccessListener(this),
                new LoginErrorListener(this));
        // 设置一个标签，以后取消时可以用到该
        myRequest.setTag(this);
        // 将请求加入调度队列
        VolleyTool.getInstance(activity).getmRequestQueue().add(myRequest);
    }

    /**
     * Prefills the fields in one of three modes. A token-error argument refills both fields from
     * preferences and logs in again at once. A logged-out session restores the saved name, the
     * password only when remember was saved, and both boxes from preferences. A logged-in session
     * uses the static fields instead and clears the password when "x" is "unLogin".
     */
    private void fillSavedAccount() {
        Bundle bdl = getArguments();
        prefs = new PreferenceHelper(activity);
        String remeUser = prefs.getString("username");
        String remPwdStr = prefs.getString("password");
        if (bdl != null && bdl.getBoolean("key_token_error", false)) {
            userNameInput.setText(remeUser);
            userNameInput.setSelection(remeUser.length());
            passwordInput.setText(remPwdStr);
            showProgress("自动登录中，请稍候...");
            // This re-login sends the stored password directly without calling validateInput, so
            // it skips the field checks and the push-binding wait.
            requestLogin(true, remeUser, remPwdStr, PushMessageReceiver.getBaiduUserId(activity));
        } else {
            if (!UserSession.isLogin(activity)) {
                prefs = new PreferenceHelper(activity);
                boolean remenberPwd = prefs.getBoolean("isRemember");
                userNameInput.setText(remeUser);
                userNameInput.setSelection(remeUser.length());
                passwordInput.setText(remenberPwd ? remPwdStr : "");
                rememberPwdBox.setChecked(remenberPwd);
                boolean loginSelf = prefs.getBoolean("isLoginSelf");
                autoLoginBox.setChecked(loginSelf);
                if (loginSelf) {
                    autoLoginBox.setChecked(true);
                    bdl = getArguments();
                    if (bdl != null) {
                        AppUtils.isEmptyOrNullString(bdl.getString("x"));
                    }
                }
            } else {
                userNameInput.setText(remeUser);
                passwordInput.setText(rememberedPassword);
                rememberPwdBox.setChecked(rememberPwdChecked);
                autoLoginBox.setChecked(loginSelfChecked);
                if (bdl != null && "unLogin".equals(bdl.getString("x"))) {// 未登录，清理密码
                    passwordInput.setText("");
                }
            }
        }
    }

    /**
     * Checks, in order, an empty name, the name pattern, an empty password, the password length
     * and the network. The first failure shows its toast and focuses that field. It returns true
     * only when all checks pass and the device is already push-bound. If the device is unbound, it
     * starts binding plus a wait thread and returns false. With no network it returns false
     * without a message here.
     */
    private boolean validateInput() {
        boolean result = false;
        if (AppUtils.checkEditTextEmpty(activity, userNameInput)) {
            LogUtil.showShortToast(activity, activity.getString(R.string.warningInputUser));
            userNameInput.requestFocus();
        } else if (!AppUtils.matchesPattern("^[A-Za-z\\d_]{1,20}$", userNameInput.getText().toString())) {
            LogUtil.showShortToast(activity, activity.getString(R.string.warningInputUserLimit));
            userNameInput.requestFocus();
        } else if (AppUtils.checkEditTextEmpty(activity, passwordInput)) {
            LogUtil.showShortToast(activity, activity.getString(R.string.warningInputPwd));
            passwordInput.requestFocus();
        } else if (passwordInput.getText().toString().length() < 6) {
            LogUtil.showShortToast(activity, activity.getString(R.string.warningPwdTooShort));
            passwordInput.requestFocus();
        } else if (AppUtils.isNetworkAvailable(activity)) {
            if (!AppBindUtil.isBound(activity)) {
                // Any earlier wait thread is told to stop so that only the newest one can fire a
                // login.
                if (loginThread != null) {
                    loginThread.setFinished(true);
                }
                loginThread = new LoginWaitThread(AppUtils.getTextTrimmed(userNameInput),
                        AppUtils.getTextTrimmed(passwordInput));
                // This fragment is registered as the bind listener before push work starts, so the
                // bind result has a receiver.
                PushMessageReceiver.setBindListener(this);
                PushManager.startWork(activity.getApplicationContext(),
                        0, AppBindUtil.getMetaDataString(activity, "api_key"));
                showProgress("登录中，请稍候...");
                loginThread.start();
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Set only in validateInput when binding is started. onBindResult ignores bind results while
     * it is still null.
     */
    private LoginWaitThread loginThread;

    /**
     * Error code 0 runs the field checks again. If they pass, the wait thread is stopped and a
     * background login starts. Any other code leaves the wait thread to log in after its timeout.
     */
    @Override
    public void onBindResult(Context context, int errorCode, String appid,
                             String userId, String channelId, String requestId) {
        if (loginThread == null) return;
        switch (errorCode) {
            case 0:
                if (validateInput()) {
                    if (loginThread != null) {
                        loginThread.setFinished(true);
                    }
                    startLogin(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getStatusVisibility() {
        return View.VISIBLE;
    }

    @Override
    public CharSequence getRightText(Context c) {
        return c.getString(R.string.register);
    }

    /**
     * Row clicks and field focus bring up the keyboard, and row touches move the cursor to the
     * start or end of the field. The login and reset buttons use this fragment's onClick. Input is
     * capped at 30 characters for the name and 20 for the password.
     */
    @Override
    protected void initViews() {
        final View v = getView();
        v.findViewById(R.id.bt_resetPwd).setOnClickListener(this);
        v.findViewById(R.id.bt_login).setOnClickListener(this);

        userNameInput = (EditText) v.findViewById(R.id.edt_user);
        passwordInput = (EditText) v.findViewById(R.id.edt_pwd);

        v.findViewById(R.id.linear_user).setOnClickListener(new UserNameClickListener(this));
        v.findViewById(R.id.linear_user).setOnTouchListener(new UserNameTouchListener(this));

        userNameInput.setOnFocusChangeListener(new UserNameFocusListener(this));

        v.findViewById(R.id.linear_pwd).setOnClickListener(new PasswordClickListener(this));
        v.findViewById(R.id.linear_pwd).setOnTouchListener(new PasswordTouchListener(this));

        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));

        rememberPwdBox = (CheckBox) v.findViewById(R.id.cbox_remenberPwd);
        autoLoginBox = (CheckBox) v.findViewById(R.id.cbox_loginOwn);
        autoLoginBox.setOnCheckedChangeListener(this);
        rememberPwdBox.setOnCheckedChangeListener(this);
        // INVISIBLE keeps the box's layout space. Its checked state is still restored from
        // preferences and saved on login.
        autoLoginBox.setVisibility(View.INVISIBLE);

        userNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        userNameInput.addTextChangedListener(new UserNameWatcher(this));
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passwordInput.addTextChangedListener(new AppUtils.PasswordWatcher(
                passwordInput, getActivity(), activity.getResources().getString(R.string.warningPwdIllegalChar)));
    }

    /**
     * Requests the vehicle list with the session's user id and token. CarListSuccessListener and
     * CarListErrorListener2 handle the reply. Without a network it does nothing and shows no
     * message.
     */
    private void fetchCarList() {
        if (AppUtils.isNetworkAvailable(activity)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", UserSession.getUserInfo(activity).getUserId());
            params.put("token", UserSession.getUserInfo(activity).getToken());

            showDefaultProgress();

            // 创建一个自定义编码的请求，放入请求队列。
            JsonUTF8Request<CarListInfo> myRequest = new JsonUTF8Request<CarListInfo>(
                    "http://ts-as.telematics.example/ASGW.Web/app/binding/getVehicleInfoList.do", params, CarListInfo.class,
                    new CarListSuccessListener(this),
                    new CarListErrorListener2(this));
            // 设置一个标签，以后取消时可以用到该
            myRequest.setTag(this);
            // 将请求加入调度队列
            VolleyTool.getInstance(getActivity()).getmRequestQueue().add(myRequest);
        }
    }

    /**
     * Called by CarListSuccessListener when the account has no vehicles.
     */
    final void goToCarBind() {
        startActivity(new Intent(activity, CarBindRigestorActivity.class));
    }

    public void setPageListener(PageSwitchListener listener) {
        this.pageListener = listener;
    }

    /**
     * The header's right-hand action, labelled with the register text from getRightText, is routed
     * into this fragment's onClick.
     */
    @Override
    public View.OnClickListener getRightClickListener() {
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fillSavedAccount();
    }

    /**
     * Codes 100 (reset) and 101 (registration), both started from onClick, return the account in a
     * "bdl" bundle extra, and both fields are refilled from it. Non-OK results and other codes
     * change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                case 101:// 填入返回的用户名和密码
                    Bundle bdle = null;
                    bdle = (data == null ? null : data.getBundleExtra("bdl"));
                    if (bdle != null) {
                        userNameInput.setText(bdle.getString("username"));
                        passwordInput.setText(bdle.getString("password"));
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Keeps the two boxes consistent. Ticking auto-login ticks remember, and unticking any other
     * box, here remember, unticks auto-login. Each setChecked calls back into this method, but the
     * conditions stop the chain after one step. Example: unticking remember unticks auto-login,
     * whose callback arrives with false and does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cbox_loginOwn:
                if (isChecked) {
                    rememberPwdBox.setChecked(true);
                }
                break;
            default:
                if (!isChecked) {
                    if (autoLoginBox.isChecked()) {
                        autoLoginBox.setChecked(false);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            // Reset and registration open the same activity and differ only in request code 100 or
            // 101 and in whether the current name is passed. onActivityResult handles both
            // results.
            case R.id.bt_resetPwd:
                Intent intent = new Intent(activity, RigestorActivity.class);
                Bundle bdl = new Bundle();
                bdl.putInt("requestCode", 100);
                bdl.putString("username", AppUtils.getTextTrimmed(userNameInput));
                intent.putExtra("bdl", bdl);
                startActivityForResult(intent, 100);
                break;// 找回密码
            case R.id.bt_login:
                // When validateInput returns false it has either shown a message or started push
                // binding, in which case onBindResult or the wait thread performs the login later.
                if (validateInput()) {
                    startLogin(false);
                }
                break;
            case R.id.imgbtn_ok:
                Bundle bdle = new Bundle();
                bdle.putInt("requestCode", 101);// 从登录页面，直接进入用户注册
                Intent it = new Intent(activity, RigestorActivity.class);
                it.putExtra("bdl", bdle);
                startActivityForResult(it, 101);
                break;// 快速注册
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_login, container, false);
        return v;
    }

    /**
     * Cancelling by this tag covers both the login and the vehicle-list requests queued by this
     * fragment.
     */
    @Override
    public void onDestroy() {
        // 取消所有标签为tag的网络请求。
        VolleyTool.getInstance(activity).cancel(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
