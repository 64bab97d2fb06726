/*
 * Abstract base for parsers of receiver responses, kept as one process-wide instance through
 * getInstance. It holds the shared work-mode config, settings status, receiver status info and
 * state flags that other classes read through the accessors. Subclasses supply processLine,
 * getState and getField. selectByType swaps the instance by device family, and reset restores all
 * shared state to defaults.
 */
package app.gnss.command;

import app.model.CommandType;
import app.model.StatusInfo;
import app.model.WorkModeConfig;

import com.pellatec.base.AppUtils;
import com.pellatec.software.VoicePrompter;
import com.pellatec.ufopad.R;

/**
 * 对接收机发送的指令进行解析
 */
public abstract class LinkController {
    /**
     * Created lazily by getInstance and replaced by selectByType; code that keeps an old reference
     * goes on reading the replaced object.
     */
    private static LinkController instance = null;       // 命令解析器实例
    public WorkModeConfig config;                        // 工作模式配置
    public CommandType status;                     // 主机设置状态
    public StatusInfo info;     // 接收机状态信息
    protected boolean ready;                                  // 解析器是否准备好？
    protected boolean gnssReady;                              // GNSS模块是否准备完成
    protected boolean rtkFixed;                               // 是否已获取固定解
    protected boolean logging;                                // 是否正在采集
    protected boolean recording;                              // 是否正在记录
    protected boolean dirty;                                  // 工作模式是否被修改
    protected boolean paused;                                 // 是否处于暂停状态
    protected boolean running;                                // 通道是否处于工作状态

    {
        // This initializer runs for every subclass construction, so a parser created by
        // selectByType starts with new config objects and all flags false, just as after reset().
        config = new WorkModeConfig();
        status = new CommandType();
        info = new StatusInfo();
        ready = false;
        gnssReady = false;
        rtkFixed = false;
        logging = false;
        recording = false;
        paused = false;
        dirty = false;
        running = false;
    }

    /**
     * 获实例对象
     *
     * @return 解析器实例
     */
    public static LinkController getInstance() {
        // The first call builds a CadElement and resets it. Later calls return whatever instance
        // selectByType last installed.
        if (instance == null) {
            instance = new CadElement();
            instance.reset();
        }
        return instance;
    }

    /**
     * 根据设备类型选择解析器对象
     *
     * @param deviceType 设备型号
     */
    public void selectByType(RtkDeviceType deviceType) {
        // The instance is replaced only when the current getState() differs from the value
        // expected for the family. That value is 0 for the GEO, M5 and default types, which use
        // CadElement, and 2 for both south types, which use ReceiverMessageParser. For example, a
        // current instance reporting 2 with TYPE_RTK_GEO is replaced by a new CadElement.
        switch (deviceType) {
            case TYPE_RTK_GEO:
            case TYPE_RTK_S321:
                if (instance == null || instance.getState() != 0)
                    instance = new CadElement();
                break;
            case TYPE_M5_GEO:
                if (instance == null || instance.getState() != 0)
                    instance = new CadElement();
                break;
            case TYPE_RTK_SOUTH:
            case TYPE_RTK_SOUTH_HEX:
                if (instance == null || instance.getState() != 2)
                    instance = new ReceiverMessageParser();
                break;
            default:
                if (instance == null || instance.getState() != 0)
                    instance = new CadElement();
                break;
        }
    }

    /**
     * 进行解析
     *
     * @param strText 待解析的字符串
     */
    public abstract void processLine(String strText);

    /**
     * 获取当前解析状态
     *
     * @return 当前解析状态
     */
    public abstract int getState();

    /**
     * 获取指定位置分隔好的数据
     *
     * @param index 数据位置，起始为0
     * @return 分隔好的数据
     */
    public abstract String getField(int index);

    /**
     * 报出链路类型
     */
    protected void showLinkType() {
        // Link types not listed here produce no voice prompt.
        switch (config.dataLinkConfig.linkType) {
            /*报出链路类型*/
            case Network:
                VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.string_link_network));
                break;
            case UHF:
                VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.string_link_radio));
                break;
            case ExtendSerialPort:
                VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.string_link_external_radio));
                break;
            case ExtendSource:
                VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.title_bluetooth_datalink));
                break;
            case DUAL:
                VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.string_link_dual));
                break;
            case L_Band:
                VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.string_link_lband));
                break;
            case RTX:
                VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.string_link_rtx));
                break;
            case None:
                VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.string_link_none));
                break;
            default:
                break;
        }
    }

    /**
     * 报出工作模式
     */
    protected void showWorkMode() {
        String message;
        // Base and rover also announce the link type after the mode. Static announces only the
        // mode, and other modes are silent.
        switch (config.workMode) {
            case Base:
                message = AppUtils.getStringById(R.string.title_current_work_mode) + AppUtils.getStringById(R.string.string_work_mode_base);
                VoicePrompter.getInstance().speak(message);
                showLinkType();
                break;
            case Rover:
                message = AppUtils.getStringById(R.string.title_current_work_mode) + AppUtils.getStringById(R.string.string_work_mode_rover);
                VoicePrompter.getInstance().speak(message);
                showLinkType();
                break;
            case Static:
                message = AppUtils.getStringById(R.string.title_current_work_mode) + AppUtils.getStringById(R.string.string_work_mode_static);
                VoicePrompter.getInstance().speak(message);
                break;
            default:
                break;
        }
    }

    /**
     * 判断解析器是否已经准备好？
     *
     * @return true 已经准备好
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * 判断通道是否处于工作状态
     *
     * @return true 处于工作状态
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 获取是否正在采集
     *
     * @return 返回是否正在采集
     */
    public boolean isLogging() {
        return logging;
    }

    /**
     * 获取是否已经处于暂停状态
     *
     * @return 返回是否已经处于暂停状态
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * 判断GNSS模块是否已经准备好？
     *
     * @return true 已经准备好
     */
    public boolean isGnssReady() {
        return gnssReady;
    }

    /**
     * 判断工作模式是否被修改？
     *
     * @return true 已经修改
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * 判断是否已经进入记录状态
     *
     * @return true 已经进入记录状态
     */
    public boolean isRecording() {
        return recording;
    }

    /**
     * 判断RTK是否已经获取固定解? true 已经获取固定解
     */
    public boolean isRtkFixed() {
        return rtkFixed;
    }

    /**
     * 是否处于离线状态，默认为否
     *
     * @return 是否处于离线状态
     */
    public boolean isOffline() {
        // Always returns false here; subclasses can override it.
        return false;
    }

    /**
     * 重置为初始状态
     */
    public void reset() {
        // Config, status and info become new objects, so references taken before reset no longer
        // show the live state; ConnectCallback.onClosed calls this on disconnect.
        ready = false;
        gnssReady = false;
        rtkFixed = false;
        logging = false;
        recording = false;
        paused = false;
        dirty = false;
        running = false;
        config = new WorkModeConfig();
        status = new CommandType();
        info = new StatusInfo();
    }

    /**
     * 判断字符串是否可用
     *
     * @param strInput 待判断的字符串
     * @return 返回字符串是否合法
     */
    protected boolean isValid(String strInput) {
        // Only null and the empty string are rejected; a whitespace-only string such as " " counts
        // as valid.
        return strInput != null && !strInput.isEmpty();
    }

    /**
     * 对字符串按分隔符进行分隔
     *
     * @param strSrc    原字符串
     * @param index     分隔元素索引号，起始为0
     * @param delimiter 分隔字符
     * @return 分隔好的元素
     */
    protected String splitField(String strSrc, int index, String delimiter) {
        if (strSrc == null)
            return null;
        // The delimiter is a regular expression, and trailing empty fields are dropped. For
        // example, splitField("a,b,,", 2, ",") returns null while splitField("a,b,c", 2, ",")
        // returns "c".
        String[] strs = strSrc.trim().split(delimiter);
        if (strs.length <= index)
            return null;
        else
            return strs[index];
    }
}
