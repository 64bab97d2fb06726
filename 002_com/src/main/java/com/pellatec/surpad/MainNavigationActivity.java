/*
 * Runs the app's main menu screen. On creation it installs the event bus and starts the GNSS
 * manager, the update check, coordinate conversion, the command and cloud singletons, the map SDK,
 * voice and weather location. It then calls loadDataInBackground, which shows a blocking loading
 * dialog and runs ProjectStateChecker on a worker thread. Calling setLoadingVisible(false, true)
 * later hides that dialog and first runs autoConnectIfReady, which reads GpsSettings and points
 * the command, link and sensor singletons at the saved device before connecting. Menu buttons open
 * sub-menu screens after a click debounce, and event bus events update the connect icon, the
 * status texts and prompt dialogs.
 */
package com.pellatec.surpad;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.cloud.net.CloudClient;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.CommandSet;
import app.gnss.command.RtkDeviceType;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.command.SourceType;
import app.incline.GnssPositionManager;
import app.event.BoolStringEvent;
import app.event.FlagEvent;
import app.event.ClearEvent;
import app.event.TextEvent;
import app.survey.SensorHub;
import app.gnss.sim.StateListener.StateResult;
import lib.analytics.agent.StatisticsAgent;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTitle;
import com.pellatec.cad.activity.CADFunctionActivity;
import com.pellatec.device.activity.connect.DeviceConnectV2Activity;
import com.pellatec.project.GeoConvertClient;
import com.pellatec.project.ProjectManager;
import com.pellatec.setting.SettingSystemActivity;
import com.pellatec.software.VoicePrompter;
import com.pellatec.software.register.RestrictedRegionChecker;
import com.pellatec.software.update.UpdateManager;
import com.pellatec.software.weather.WeatherManager;
import com.pellatec.surpad.config.FloatButtonManager;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import java.util.HashMap;

public class MainNavigationActivity extends GeoEventBaseActivity implements
        View.OnClickListener, WeatherManager.WeatherCallback {

    /**
     * Holds the loading dialog only while it is shown. Hiding dismisses it and sets it back to
     * null, so a second hide does nothing and never touches a stale dialog.
     */
    private Dialog loadingDialog;

    private final int codeOne = 0x1;

    private final int codeTwo = 0x2;

    private final int codeThree = 0x3;
    
    private final int codeFour = 0x4;

    /**
     * Weather results from onResult arrive here as what = codeTwo with a Boolean in obj. The
     * handler is built while the activity is constructed, so its messages are handled on the
     * thread that created the activity rather than on the thread that called onResult.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new MainMessageHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12321 triggers a floating button check with true, unlike the false passed
        // from onWindowFocusChanged. Every other request code is ignored.
        switch (requestCode) {
            case 12321:
                FloatButtonManager.getInstance().checkFloatButton(true);
                break;
            default:
                break;
        }
    }

    /*~~~~~~~~~~~~~~~刷新界面状态~~~~~~~~~~~~~~~*/
    private void updateConnectIcon(boolean isConnected) {
        Button connectButton = ((Button) this.findViewById(R.id.Button_Connect));
        if (isConnected) {
            Drawable menuImage = getResources().getDrawable(R.drawable.icon_ufo_main_menu_gnss_on);
            menuImage.setBounds(0, 0, menuImage.getIntrinsicWidth(),
                    menuImage.getIntrinsicHeight());
            connectButton.setCompoundDrawablesWithIntrinsicBounds(null, menuImage, null, null);
        } else {
            Drawable menuImage = getResources().getDrawable(R.drawable.icon_ufo_main_menu_gnss_off);
            menuImage.setBounds(0, 0, menuImage.getIntrinsicWidth(),
                    menuImage.getIntrinsicHeight());
            connectButton.setCompoundDrawablesWithIntrinsicBounds(null, menuImage, null, null);
        }
    }

    /*~~~~~~~~~~~~~~~对话框~~~~~~~~~~~~~~~*/
    void showCoordLimitDialog(String date) {
        String msg = StringFormatter.format("%s:%s",
                getString(R.string.string_coordsystem_par_limit_date), date);
        GeoDialogHelper dialog = new GeoDialogHelper(this,
                getString(R.string.dialog_prompt),
                msg,
                getString(R.string.button_ok), null);
        dialog.setCancelable(false);
        dialog.show2();
    }

    /*~~~~~~~~~~~~~~~设置菜单图片~~~~~~~~~~~~~~~*/
    private void setMenuButtonIcon(int nResourceID_Button, int nResourceID_Img) {
        Button button = (Button) this.findViewById(nResourceID_Button);
        if (button == null)
            return;

        //Get button's height
        float height = button.getHeight();

        //尺寸异常的话退出
        if (height >= button.getWidth())
            return;

        //将图片静态大小设置为按钮高度的65%,但不能大于80dp
        int len = (int) ((double) height * 0.65);

        int maxLen = (int) AppUtils.dpToPxForActivity(80);
        if (len > maxLen)
            len = maxLen;

        Drawable img = getResources().getDrawable(nResourceID_Img);
        // The icon is a square len by len. setCompoundDrawables keeps these bounds as given,
        // whereas the intrinsic-bounds setter used for the connect icon would replace them.
        img.setBounds(0, 0, len, len);
        button.setCompoundDrawablePadding(0);
        button.setCompoundDrawables(null, img, null, null);
        button.invalidate();
    }

    /**
     * Connects only when the saved link has what it needs. Geo or South receivers stop on flag 0
     * with an empty Bluetooth address or flag 1 with an empty WiFi name. Plain GPS stops when its
     * source is LOCAL or no port name is saved, and any other device type never auto-connects. The
     * settings are reloaded first, so values saved by other screens are seen.
     */
    private void autoConnectIfReady() {
        GpsSettings.getInstance().load();
        if (GpsSettings.getInstance().getRtkType().isGeo() ||
                GpsSettings.getInstance().getRtkType().isSouth()) {
            if (GpsSettings.getInstance().getFlag() == 0
                    && GpsSettings.getInstance().getBluetoothAddress().isEmpty())
                return;

            if (GpsSettings.getInstance().getFlag() == 1
                    && GpsSettings.getInstance().getWifiName().isEmpty())
                return;
        } else if (GpsSettings.getInstance().getRtkType() == RtkDeviceType.TYPE_GPS) {
            if (GpsSettings.getInstance().getFlag() == SourceType.LOCAL.getCode()
                    || GpsSettings.getInstance().getComName().isEmpty()) {
                return;
            }
        } else {
            return;
        }

        //自动连接
        GnssManager.getInstance().setRunning(true);
        applyDeviceLinkConfig();
    }

    /**
     * Points the command handler and link controller at the saved RTK type, and the command set
     * and sensor hub at the saved total station type. It then narrows the saved source to one that
     * the RTK type accepts and builds the argument for connectTo.
     */
    @SuppressWarnings("Duplicates")
    private void applyDeviceLinkConfig() {
        //根据设置应用设备型号、连接形式
        GpsSettings settings = GpsSettings.getInstance();
        CommandHandler.getInstance().selectByType(settings.getRtkType());
        LinkController.getInstance().selectByType(settings.getRtkType());
        CommandSet.getInstance().setDeviceType(settings.getTotalStationType());
        SensorHub.getInstance().setType(settings.getTotalStationType());

        String arg = "";
        SourceType type = SourceType.fromCode(settings.getFlag());
        // Sources each type falls back from: M5 Geo keeps Bluetooth or WiFi, RTK Geo and S321 also
        // keep COM and DEMO, South keeps only Bluetooth, and a total station keeps Bluetooth or
        // COM, with anything else becoming Bluetooth. GPS keeps COM or UBLOX_COM and otherwise
        // becomes LOCAL. For example, a total station saved with WiFi is switched to Bluetooth,
        // and other RTK types keep their saved source.
        switch (settings.getRtkType()) {
            case TYPE_M5_GEO:
                if (type != SourceType.BLUETOOTH && type != SourceType.WIFI)
                    type = SourceType.BLUETOOTH;
                break;
            case TYPE_RTK_GEO:
            case TYPE_RTK_S321:
                if (type != SourceType.BLUETOOTH && type != SourceType.WIFI
                        && type != SourceType.COM && type != SourceType.DEMO)
                    type = SourceType.BLUETOOTH;
                break;
            case TYPE_RTK_SOUTH:
                if (type != SourceType.BLUETOOTH)
                    type = SourceType.BLUETOOTH;
                break;
            case TYPE_TOTAL_STATION:
                if (type != SourceType.BLUETOOTH && type != SourceType.COM)
                    type = SourceType.BLUETOOTH;
                break;
            case TYPE_GPS:
                if (type != SourceType.COM && type != SourceType.UBLOX_COM)
                    type = SourceType.LOCAL;
                break;
            default:
                break;
        }
        GnssManager.getInstance().setLinkType(type);

        // The argument is the demo config, "name|address" for Bluetooth, the WiFi name, or
        // "port|baud" for either serial source. LOCAL and any other source leave it as the empty
        // string.
        switch (type) {
            case DEMO:
                arg = settings.getDemoDeviceConfig();
                break;
            case BLUETOOTH:
                // With no saved Bluetooth name the method returns before connecting, even though
                // the link type was already set above.
                if (settings.getBluetoothName().length() <= 0)
                    return;

                arg = StringFormatter.format("%s|%s", settings.getBluetoothName(), settings.getBluetoothAddress()
                );
                break;
            case WIFI:
                arg = settings.getWifiName();
                break;
            case COM:
            case UBLOX_COM:
                arg = StringFormatter.format("%s|%s", settings.getComName(), settings.getComBaud());
                break;
        }

        //连接设备
        GnssManager.getInstance().connectTo(arg);
        GnssManager.getInstance().disconnect();
    }

    /**
     * The dialog is shown without auto-connect, and the project check runs on its own thread so
     * the UI thread is not blocked.
     */
    private void loadDataInBackground() {
        setLoadingVisible(true, false);
        new Thread(new ProjectStateChecker(this)).start();
    }

    /**
     * Sends the four header buttons and the six first-level menu buttons to onClick. The title bar
     * then shows only its right button.
     */
    @Override
    protected void initViews() {
        setClickListener(R.id.Button_Cad, this);
        setClickListener(R.id.Button_Connect, this);
        setClickListener(R.id.Button_Settings, this);
        setClickListener(R.id.Button_Exit, this);

        //生成一级菜单
        setClickListener(R.id.button_menu_project, this);
        setClickListener(R.id.button_menu_device, this);
        setClickListener(R.id.button_menu_adjust, this);
        setClickListener(R.id.button_menu_survey, this);
        setClickListener(R.id.button_menu_road, this);
        setClickListener(R.id.button_menu_tools, this);

        GeoTitle geoTitle = (GeoTitle) this.findViewById(R.id.geoTitle);
        geoTitle.setButtonsVisible(false);
        geoTitle.setRightButtonVisible(true);
    }

    /**
     * Time in epoch milliseconds of the last click that was let through. It starts at 0, so the
     * first click is always accepted.
     */
    private long lastClickTime = 0;

    /**
     * Returns true, meaning drop the click, when the gap since the last accepted click is between
     * 1 and 799 ms. A gap of zero or less, as after a clock set back, counts as accepted and
     * resets the reference. Example: last at 1000 and click at 1500 gives a gap of 500, which is
     * dropped; a click at 1900 gives 900, is accepted and becomes the new reference.
     */
    public boolean isClickTooFrequent() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long diffTime = currentClickTime - lastClickTime;
        if (0 < diffTime && diffTime < 800) {
            flag = true;
        } else {
            flag = false;
            lastClickTime = currentClickTime;
        }
        return flag;
    }

    @Override
    public void onClick(View item) {
        // Drops a repeated tap so one gesture cannot start the same screen twice.
        if (isClickTooFrequent())
            return;

        switch (item.getId()) {
            case R.id.button_menu_project:
                //项目菜单
                startActivity(new Intent(this, ProjectEventActivity.class));
                break;
            case R.id.button_menu_device:
                //设备菜单
                startActivity(new Intent(this, DeviceEventActivity.class));
                break;
            case R.id.button_menu_adjust:
                //校正菜单
                startActivity(new Intent(this, AdjustEventActivity.class));
                break;
            // The survey and road screens open only when sendRegisterMessage returns false. A true
            // result consumes the click without navigating.
            case R.id.button_menu_survey:
                //测量菜单
                if (GnssManager.getInstance().sendRegisterMessage())
                    return;

                startActivity(new Intent(this, SurveyEventActivity.class));
                break;
            case R.id.button_menu_road:
                //道路菜单
                if (GnssManager.getInstance().sendRegisterMessage())
                    return;

                startActivity(new Intent(this, RoadEventActivity.class));
                break;
            case R.id.button_menu_tools:
                //工具菜单
                startActivity(new Intent(this, ToolsEventActivity.class));
                break;
            case R.id.Button_Cad:
                //CAD功能
                startActivity(new Intent(this, CADFunctionActivity.class));
                break;
            case R.id.Button_Connect:
                //连接蓝牙、WiFi
                startActivity(new Intent(this, DeviceConnectV2Activity.class));
                break;
            case R.id.Button_Settings:
                //基本设置
                startActivity(new Intent(this, SettingSystemActivity.class));
                break;
            case R.id.Button_Exit:
                //退出
                confirmExit();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //事件总线注册
        // The default bus can be installed once per process; a later creation keeps it.
        try {
            // Hides the bus's log messages for events that have no subscriber.
            EventBus.builder().logNoSubscriberMessages(false).installDefaultEventBus();
        } catch (EventBusException alreadyInstalled) {
        }
        // The bus is installed before super.onCreate runs.
        super.onCreate(savedInstanceState);

        //初始化相关
        AppUtils.debugEnabled = RestrictedRegionChecker.getInstance().isDebugEnabled();

        //界面参数
        setContentView(R.layout.activity_ufo_main_navigation);

        //App相关信息
        SplashActivity.initAppInfo(MainNavigationActivity.this);
        //获取实例、初始化
        GnssManager.getInstance().init(MainNavigationActivity.this);

        //背景动画
        AnimationDrawable anim = (AnimationDrawable) ((ImageView) findViewById(R.id.button_About))
                .getBackground();
        anim.start();


        //检查更新
        UpdateManager update = new UpdateManager(this,
                AppUtils.currentAppId.getAppName(), false);
        // Starts a new update check only when no download is already in progress.
        if (!update.isDownloading()) {
            update.checkForUpdate(true);
        }

        //坐标转换初始化
        GeoConvertClient.init(this);
        //指令成员实例化
        CommandManager.getInstance();
        //云服务初始化
        CloudClient.getInstance();

        // The map SDK must be initialized with the application context before any MapView is
        // constructed; the view built here is not kept.
        SDKInitializer.initialize(getApplicationContext());
        new MapView(this);

        //语音
        VoicePrompter.getInstance().init(getApplicationContext());
        // This activity is registered as the weather callback before location starts, so the first
        // result reaches onResult.
        WeatherManager.getInstance().setCallback(MainNavigationActivity.this);
        WeatherManager.getInstance().startLocation(this);

        //耗时事情另开多线程处理
        loadDataInBackground();
    }

    // EventBus event
    public void onEventMainThread(BoolStringEvent event) {
        // The event's flag is taken as the connection state. Each connect is also logged to
        // analytics as "ConnectDevice" with the app name, version and link type.
        boolean isConnected = event.getFlag();
        updateConnectIcon(isConnected);

        if (isConnected) {
            HashMap<String, String> map = new HashMap<>();
            map.put("AppName", AppUtils.currentAppId.getAppName());
            map.put("AppVersion", AppUtils.version);
            map.put("LinkerType", GnssManager.getInstance().getLinkType().name());
            StatisticsAgent.logEvent(this, "ConnectDevice", map);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent to the exit confirmation instead of finishing the activity.
        // Any other key falls through to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 返回键
            confirmExit();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page timing that onPageStart in onResume began.
        StatisticsAgent.onPageEnd("MainNavigationActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Reapplies state that other screens may have changed: the title icons, the full-screen
        // flag from SystemConfig, the project name and the connect icon derived from the GNSS
        // state.
        GeoTitle title = (GeoTitle) this.findViewById(R.id.geoTitle);
        title.refreshIcon();

        //更新全屏
        SystemConfig sysConfig = SystemConfig.getInstance();
        if (sysConfig.isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        StatisticsAgent.onPageStart("MainNavigationActivity");
        // The weather callback is set again because onStop removes it.
        WeatherManager.getInstance().setCallback(MainNavigationActivity.this);

        //项目
        title.setTitle(ProjectManager.getInstance().getName());
        //蓝牙、WiFi
        updateConnectIcon(StateResult.SUCCESS==GnssManager.getInstance().getState());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches from the weather manager; the callback is set in onCreate and onResume.
        WeatherManager.getInstance().removeCallback(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Icons are sized here rather than in onCreate because setMenuButtonIcon needs button
        // sizes, which exist only after layout.
        setMenuButtonIcon(R.id.button_menu_project, R.drawable.main_menu_ufo_project);
        setMenuButtonIcon(R.id.button_menu_device, R.drawable.main_menu_ufo_device);
        setMenuButtonIcon(R.id.button_menu_adjust, R.drawable.main_menu_ufo_adjust);
        setMenuButtonIcon(R.id.button_menu_survey, R.drawable.main_menu_ufo_survey);
        setMenuButtonIcon(R.id.button_menu_road, R.drawable.main_menu_ufo_road);
        setMenuButtonIcon(R.id.button_menu_tools, R.drawable.main_menu_ufo_tools);

        FloatButtonManager.getInstance().checkFloatButton(false);
    }

    // Entry points used by the message handler and the background checker
    static void callSetLoadingVisible(MainNavigationActivity activity, boolean visible, boolean autoConnect) {
        activity.setLoadingVisible(visible, autoConnect);
    }

    static void callShowCoordLimitDialog(MainNavigationActivity activity, String date) {
        activity.showCoordLimitDialog(date);
    }

    // 设置加载数据时的提示框
    void setLoadingVisible(boolean visible, boolean autoConnect) {
        // Showing always builds a new dialog that neither a touch outside nor the back key can
        // close. Hiding runs autoConnectIfReady before the dismiss, so the dialog stays up while
        // the connection is configured.
        if (visible) {
            loadingDialog = new Dialog(this, R.style.new_circle_progress);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(R.layout.layout_loadingdata);

            loadingDialog.show();
        } else {
            if (autoConnect) {
                autoConnectIfReady();
            }

            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onResult(boolean b) {
        Message message = handler.obtainMessage();
        message.what = codeTwo;
        message.obj = b;
        handler.sendMessage(message);
    }

    // EventBus event
    public void onEventMainThread(FlagEvent event) {
        if (event == null)
            return;

        // Every non-null FlagEvent is treated as a disconnect, whatever its content.
        boolean isConnected = false;
        updateConnectIcon(isConnected);
    }

    // EventBus event
    public void onEventMainThread(TextEvent event) {
        if (event == null)
            return;

        // The prompt is owned by AppUtils.currentActivity rather than this activity. It shows the
        // event's text with only an OK button and cannot be cancelled.
        GeoDialogHelper dialog = new GeoDialogHelper(AppUtils.currentActivity,
                getString(R.string.dialog_prompt), event.getText(),
                getString(R.string.button_ok), null);
        dialog.setCancelable(false);
        dialog.show2();
    }

    // ~~~~~~~~~~~~~~~退出前操作~~~~~~~~~~~~~~~
    private void confirmExit() {
        // A successful GNSS state with a Geo receiver gets an exit dialog whose power-off checkbox
        // is handed to PowerOffConfirmListener. In every other case a plain OK/Cancel dialog uses
        // ExitConfirmListener.
        if (StateResult.SUCCESS == GnssManager.getInstance().getState() &&
                GpsSettings.getInstance().getRtkType().isGeo()) {
            LinearLayout powerOffPanel = (LinearLayout) this.getLayoutInflater().inflate(
                    R.layout.layout_exit, null);
            CheckBox powerOffCheckBox = (CheckBox) powerOffPanel
                    .findViewById(R.id.checkBox_RtkPowerOff);

            GeoDialogHelper dialog = new GeoDialogHelper(this, powerOffPanel,
                    getString(R.string.dialog_title_exit_program),
                    getString(R.string.button_ok),
                    getString(R.string.button_cancel));

            dialog.setCallback(new PowerOffConfirmListener(this, powerOffCheckBox));
            dialog.show2();
            return;
        }

        GeoDialogHelper normalExitDialog = new GeoDialogHelper(this,
                getString(R.string.dialog_title_exit_program), null,
                getString(R.string.button_ok),
                getString(R.string.button_cancel));
        normalExitDialog.setCallback(new ExitConfirmListener(this));
        normalExitDialog.show2();
    }

    // EventBus event
    public void onEventMainThread(com.pellatec.project.event.TextEvent event) {
        if (event == null)
            return;

        // Same prompt as for app.event.TextEvent, shown for the project package's own TextEvent
        // type.
        GeoDialogHelper dialog = new GeoDialogHelper(AppUtils.currentActivity,
                getString(R.string.dialog_prompt), event.getText(),
                getString(R.string.button_ok), null);
        dialog.setCancelable(false);
        dialog.show2();
    }

    // EventBus event
    public void onEventMainThread(ClearEvent event) {
        if (event == null)
            return;

        // Redraws the differential age, appended to its label, and the solution text from the
        // current GnssPositionManager values.
        GnssPositionManager gnssData = GnssPositionManager.getInstance();
        setTextValue(R.id.textView_Age,
                getString(R.string.main_survey_title_age) + String.valueOf(gnssData.getAgeOfDiff()));
        setTextValue(R.id.textView_State, gnssData.getSolutionText());
    }

    /**
     * The dialog's EditText is handed to PasswordConfirmListener together with this activity, and
     * the dialog has OK and Cancel buttons.
     */
    final void showPasswordInputDialog() {
        View view = this.getLayoutInflater().inflate(R.layout.layout_dialog_password_input, null);
        EditText editText = (EditText) view.findViewById(R.id.edit_coordinate_password);
        GeoDialogHelper dialog = new GeoDialogHelper(this, view,
                getString(R.string.string_input_password),
                getString(R.string.button_ok),
                getString(R.string.button_cancel));
        dialog.setCallback(new PasswordConfirmListener(this, editText));
        dialog.show2();
    }
}
