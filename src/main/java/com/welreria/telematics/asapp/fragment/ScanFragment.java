/*
 * Runs a barcode scanning screen. It shows a camera preview decoded by CaptureActivityHandler, an
 * animated scan line, and a crop box mapped to camera pixels, and it beeps and vibrates on
 * success. onResume and onPause open and close the camera for each scanning session. Dialog and
 * network callbacks call them directly to stop scanning while something covers the screen, and to
 * restart it afterwards. Decoded text with a fixed layout is split into material and serial
 * numbers and sent, with the last known location, to a label lookup. The reply opens
 * ScanResultActivity.
 */
package com.welreria.telematics.asapp.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.welreria.telematics.asapp.MainActivityNew;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.ScanResultActivity;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.entity.json.QRLabel;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.GuideDialog;
import com.welreria.telematics.asapp.view.MessageDialog;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.CaptureActivityHandler;

import java.io.IOException;
import java.util.HashMap;

public class ScanFragment extends BaseFragment implements
        DialogInterface.OnCancelListener, SurfaceHolder.Callback, MessageDialog.ButtonClickCallback {

    /**
     * camera预览的containter
     */
    private RelativeLayout captureContainer = null;
    /**
     * 扫描框
     */
    private RelativeLayout cropLayout = null;
    /**
     * 扫描边界的宽度
     */
    private int cropWidth = 0;
    /**
     * 扫描边界左边的宽度
     */
    private int cropLeft = 0;
    /**
     * 扫描边界的高度
     */
    private int cropHeight = 0;
    /**
     * 扫描边界上边的高度
     */
    private int cropTop = 0;
    /**
     * 中间扫描线
     */
    private ImageView scanLine;
    /**
     * 移动动画
     */
    private TranslateAnimation scanLineAnimation;
    /**
     * Created in initCamera once the camera opens and set to null by closeCamera, so each scanning
     * session gets a new handler.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * Set in onAttach; the cast requires the host activity to be a MainActivityNew.
     */
    MainActivityNew mainActivity;

    /**
     * Read from preferences in showFirstRunGuide; it is true until a guide dialog has been closed
     * or cancelled once.
     */
    private boolean firstRun = false;
    /**
     * Runs the delayed guide display and camera stop tasks.
     */
    private Handler handler = new Handler();
    /**
     * camera是否准备好
     */
    private boolean cameraReady;

    /**
     * Recomputed in each onResume; it is false when the ringer is not in normal mode, and then
     * initBeep creates no player.
     */
    private boolean beepEnabled;
    /**
     * 扫描成功后是否震动
     */
    private boolean vibrateEnabled;
    /**
     * 扫描成功后的声音播放
     */
    private MediaPlayer beepPlayer;
    /**
     * 提示Dialog
     */
    private MessageDialog dialog;
    /**
     * 帮助Dialog
     */
    GuideDialog guideDialog;

    /**
     * 百度地图请求
     */
    private LocationClient locationClient;
    /**
     * 提示对话框
     */
    MessageDialog locationDialog;

    boolean active = true;


    /**
     * Builds the help dialog, initialises the camera manager and starts the scan line, then offers
     * the first-run guide. cameraReady starts false, so the first onResume waits for
     * surfaceCreated.
     */
    @Override
    protected void initViews() {
        View view = getView();
        createHelpDialog();
        CameraManager.init(mainActivity.getApplication());
        cameraReady = false;
        captureContainer = (RelativeLayout) view.findViewById(R.id.capture_containter);
        cropLayout = (RelativeLayout) view.findViewById(R.id.capture_crop_layout);
        scanLine = (ImageView) view.findViewById(R.id.capture_scan_line);
        // The line stays put horizontally and sweeps vertically from half the parent's height
        // above its place to half below; in a 400 px parent that is -200 to +200 px.
        scanLineAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        scanLineAnimation.setRepeatCount(Animation.INFINITE);
        scanLineAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scanLineAnimation.setRepeatMode(Animation.RESTART);
        // One sweep takes 2.8 s and restarts from the top without end.
        scanLineAnimation.setDuration(2800);
        scanLineAnimation.setFillEnabled(true);
        scanLineAnimation.setFillAfter(true);
        scanLineAnimation.setFillBefore(true);
        scanLine.startAnimation(scanLineAnimation);
        showFirstRunGuide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan, container, false);
    }

    @Override
    protected void onProgressCancel() {
        onResume();
    }

    /**
     * @see com.welreria.telematics.asapp.fragment.BaseFragment#getRightText(android.content.Context)
     */
    @Override
    public CharSequence getRightText(Context context) {
        return context.getString(R.string.scan_help);
    }

    /**
     * @see com.welreria.telematics.asapp.fragment.BaseFragment#getStatusVisibility()
     */
    @Override
    public int getStatusVisibility() {
        return View.INVISIBLE;
    }

    /**
     * @see com.welreria.telematics.asapp.fragment.BaseFragment#getRightClickListener()
     */
    @Override
    public View.OnClickListener getRightClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 扫描成功后处理结果
     *
     * @param content
     */
    public void onScanResult(String content) {
        // Feedback comes before validation, so malformed codes also beep and vibrate.
        beepAndVibrate();
        handleScanContent(content);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivityNew) activity;
    }

    @Override
    public void onDestroy() {
        // Nulling the released player lets initBeep build a new one on a later resume.
        super.onDestroy();
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
    }

    @Override
    public void onPause() {
        // Every pause, including those forced by dialogs and by the label request, stops decoding
        // and closes the camera.
        super.onPause();
        LogUtil.logErrorWithTag("", "扫描fragment暂停");
        closeCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logErrorWithTag("", "扫描fragment恢复");
        // While the side menu is open the camera is not opened; a stop task closes any open camera
        // 100 ms later instead.
        if (!mainActivity.isMenuShowing()) {
            LogUtil.logErrorWithTag("", "扫描菜单未打开");
            SurfaceView surfaceView = (SurfaceView) getView().findViewById(R.id.capture_preview);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            // If the surface already exists the camera opens now; otherwise surfaceCreated opens
            // it once the surface is ready.
            if (cameraReady) {
                initCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            beepEnabled = true;
            AudioManager audioService = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
            // Silent or vibrate ringer modes turn the beep off for this session.
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                beepEnabled = false;
            }
            initBeep();
            vibrateEnabled = true;
            // Restarts the scan line, which closeCamera cancelled.
            scanLineAnimation.reset();
            scanLineAnimation.startNow();
        } else {
            LogUtil.logErrorWithTag("", "扫描菜单已打开");
            handler.postDelayed(new ScanStopTask(this), 100);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.logErrorWithTag("", "扫描fragment开始");
        // Registers the location receiver and starts the location client; onStop undoes both.
        startLocation();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logErrorWithTag("", "扫描fragment停止");
        // Pairs with the registerReceiver call that startLocation makes in onStart.
        activity.unregisterReceiver(receiver);
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    public void setCropLeft(int left) {
        this.cropLeft = left;
    }

    public void setCropTop(int top) {
        this.cropTop = top;
    }

    public void setCropWidth(int width) {
        this.cropWidth = width;
    }

    public void setCropHeight(int height) {
        this.cropHeight = height;
    }

    /**
     * @return the cropLeft
     */
    public int getCropLeft() {
        return cropLeft;
    }

    /**
     * @return the cropTop
     */
    public int getCropTop() {
        return cropTop;
    }

    /**
     * @return the cropWidth
     */
    public int getCropWidth() {
        return cropWidth;
    }

    /**
     * @return the cropHeight
     */
    public int getCropHeight() {
        return cropHeight;
    }

    /**
     * @return the captureHandler
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    /**
     * 初始化照相机
     *
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Opens the camera and converts the on-screen crop box into camera resolution coordinates
        // for the decoder.
        try {
            CameraManager.get().openDriver(surfaceHolder);
            Point point = CameraManager.get().getCameraResolution();
            // Width and height are taken swapped from the camera resolution, so a 1280x720
            // resolution gives width 720 and height 1280.
            int width = point.y;
            int height = point.x;

            // Each crop value is scaled by camera size over container size with integer division;
            // a crop left of 100 px in a 360 px wide container, with width 720, gives 100*720/360
            // = 200. A zero container size throws ArithmeticException, which the RuntimeException
            // catch below handles.
            int x = cropLayout.getLeft() * width / captureContainer.getWidth();
            int y = cropLayout.getTop() * height / captureContainer.getHeight();

            int cropWidth1 = cropLayout.getWidth() * width
                    / captureContainer.getWidth();
            int cropHeight1 = cropLayout.getHeight() * height
                    / captureContainer.getHeight();

            setCropLeft(x);
            setCropTop(y);
            setCropWidth(cropWidth1);
            setCropHeight(cropHeight1);

        } catch (IOException ioe) {
            // Any failure to open or size returns before the decoding handler is created, so no
            // decoding starts.
            return;
        } catch (RuntimeException e) {
            return;
        }
        // An existing handler is kept; closeCamera nulls it, so each new session creates a fresh
        // one.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, mainActivity);
        }
    }

    /**
     * Starts ScanResultActivity with the status and texts as extras. Status 0 is used for
     * malformed codes, 1 for a not-found tip and 2 for a found label.
     */
    void openResultScreen(String materialNumber, String serialNumber, int status, String errorMsg, String errorMsgCause) {
        Intent intent = new Intent(mainActivity, ScanResultActivity.class);
        intent.putExtra("intent_key_scan_result_status", status);
        intent.putExtra("intent_key_scan_result_matnr", materialNumber);
        intent.putExtra("intent_key_scan_result_serial_num", serialNumber);
        intent.putExtra("intent_key_scan_error_msg", errorMsg);
        intent.putExtra("intent_key_scan_error_msg_cause", errorMsgCause);
        mainActivity.startActivity(intent);
    }

    /**
     * Created with the fragment, registered in startLocation and unregistered in onStop.
     */
    private BroadcastReceiver receiver = new ScanReceiver(this);

    /**
     * Sends the label lookup with the user's session, the code parts and the last known location;
     * replies go to the response and error listeners.
     */
    private void requestLabelInfo(String materialNumber, String serialNumber) {
        BDLocation bdLocation = LocationApplication.getLastLocation();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", UserSession.getUserId(activity));
        param.put("token", UserSession.getToken(activity));
        param.put("martrlid", materialNumber);
        param.put("martrlSerNum", serialNumber);
        param.put("ID", "");
        param.put("userId", UserSession.getUserId(activity));
        param.put("labelId", "1");
        param.put("zipcode", "");
        param.put("telphone", "");
        param.put("dataType", "0");
        param.put("source", "0");
        // Without a known location every location field is sent as an empty string; null address
        // parts also become empty strings.
        if (bdLocation != null) {
            param.put("lng", "" + bdLocation.getLongitude());
            param.put("lat", "" + bdLocation.getLatitude());
            param.put("province", bdLocation.getProvince() == null ? "" : bdLocation.getProvince());
            param.put("city", bdLocation.getCity() == null ? "" : bdLocation.getCity());
            param.put("district", bdLocation.getDistrict() == null ? "" : bdLocation.getDistrict());
            param.put("address", bdLocation.getAddrStr() == null ? "" : bdLocation.getAddrStr());
        } else {
            param.put("lng", "");
            param.put("lat", "");
            param.put("province", "");
            param.put("city", "");
            param.put("district", "");
            param.put("address", "");
        }
        JsonUTF8Request<QRLabel> labelRequest = new JsonUTF8Request<QRLabel>("https://api.example/ASGW.Web/app/qrlabel/getLabelInfoByUser.do", param, QRLabel.class,
                new QRLabelResponseListener(this, materialNumber, serialNumber),
                new QRLabelErrorListener(this));
        // The class name tag allows this fragment's queued requests to be cancelled by tag.
        labelRequest.setTag(getClass().getSimpleName());
        VolleyTool.getInstance(mainActivity).getmRequestQueue().add(labelRequest);
    }

    private void handleScanContent(String text) {
        // The expected layout is 73 characters: a 40-character material field, a space at index
        // 40, then a 32-character serial. For example "ABC" followed by 37 spaces, one space and
        // 32 characters passes.
        if (text != null && text.length() == 73 && text.charAt(40) == ' ') {
            String materialNumber = text.substring(0, 40);
            String serialNumber = text.substring(41, text.length());
            // A material field made only of spaces is rejected.
            if (serialNumber.length() == 32 && !TextUtils.isEmpty(materialNumber.trim())) {
                // Progress is shown and scanning paused while the request is outstanding; the
                // listeners resume it.
                showDefaultProgress();
                requestLabelInfo(materialNumber.trim(), serialNumber);
                onPause();
            } else {
                // Malformed content opens the result screen with status 0 and empty texts, and no
                // request is sent.
                openResultScreen("", "", 0, "", "");
            }
        } else {
            openResultScreen("", "", 0, "", "");
        }
    }

    private void startLocation() {
        // Only this action is registered, for the location results that ScanReceiver checks.
        IntentFilter filter = new IntentFilter("com.welreria.telematics.asapp.action");
        activity.registerReceiver(receiver, filter);
        // The location client belongs to the application and is shared; this method only starts
        // it.
        locationClient = ((LocationApplication) (activity.getApplication())).locationClient;
        locationClient.start();
    }

    private void showFirstRunGuide() {
        // On the first run only, builds the guide dialog. Showing it pauses scanning, and closing
        // or cancelling it stores the seen flag and resumes. The show is posted 100 ms later.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        firstRun = preferences.getBoolean("sp_key_first", true);
        if (firstRun) {
            guideDialog = new GuideDialog(mainActivity);
            guideDialog.setOnDismissListener(new FirstRunDismissListener(this, preferences));
            guideDialog.setOnCancelListener(new FirstRunCancelListener(this, preferences));
            guideDialog.setOnShowListener(new PauseOnShowListener(this));
        }
        if (firstRun) {
            handler.postDelayed(new GuideShowTask(this), 100L);
        }
    }

    private void createHelpDialog() {
        // This dialog reports its button to onButtonClick and a cancel to onCancel, and both
        // resume scanning.
        dialog = new MessageDialog(mainActivity);
        dialog.setButtonListener(this);
        dialog.setOnCancelListener(this);
    }

    final void showLocationError() {
        // The location dialog is built once and reused on later errors; exceptions from show are
        // printed and ignored.
        if (locationDialog == null) {
            locationDialog = new MessageDialog(activity);
            locationDialog.setButtonTexts(new String[]{activity.getString(R.string.error_get_location_ok)});
            locationDialog.setMessage(activity.getString(R.string.error_get_location));
            locationDialog.setButtonListener(new LocationDialogListener(this));
        }
        try {
            locationDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 停止解码、扫描线动画并关闭相机
     */
    final void closeCamera() {
        // The null checks let this run before initViews or after an earlier close; it is called
        // from onPause and from ScanStopTask.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        if (scanLineAnimation != null) {
            scanLineAnimation.cancel();
        }
        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
        }
    }

    /**
     * 准备扫描成功提示音
     */
    private void initBeep() {
        // Creates the player only once, and only while beeping is on. It loads the raw beep
        // resource at half volume and prepares it, so beepAndVibrate can start it directly. On
        // IOException the player is dropped and no beep plays.
        if (beepEnabled && beepPlayer == null) {
            // The hardware volume keys then adjust the music stream that the beep uses.
            mainActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(0.5f, 0.5f);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    private void beepAndVibrate() {
        // Beeps only if a player was prepared; the vibration lasts 200 ms.
        if (beepEnabled && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new ReplayOnCompletionListener(this);

    /**
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the message dialog resumes scanning.
        onResume();
    }

    /**
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag prevents a second open while the surface is already marked ready; onResume also
        // uses it to decide whether to wait for this callback.
        if (!cameraReady) {
            cameraReady = true;
            initCamera(holder);
        }
    }

    /**
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Marks the surface as gone, so the next onResume registers the callback and waits for a
        // new surface.
        cameraReady = false;
    }

    /**
     * @see com.welreria.telematics.asapp.view.MessageDialog.ButtonClickCallback#onButtonClick(android.view.View)
     */
    @Override
    public void onButtonClick(View v) {
        // Only the single-button id is handled: it dismisses the message dialog and resumes
        // scanning.
        switch (v.getId()) {
            case R.id.dialog_1btn_tv_btn:
                dialog.dismiss();
                onResume();
                break;
        }
    }
}
