package app.gnss.command;

import app.model.BaseStationConfig;
import app.model.GnssSystemSettings;
import app.model.ModemSettings;
import app.model.NtripConfig;
import app.model.RadioProfile;
import app.model.RadioSettings;
import app.model.ReceiverSettings;

import java.util.ArrayList;

/**
 * 指令管理抽象类
 */
public abstract class CommandHandler {
    /**
     * Shared by all callers. getInstance() creates it lazily and selectByType() may replace it.
     */
    private static CommandHandler instance = null;
    protected ArrayList<Command> entries = new ArrayList<>();

    /**
     * 获取指令管理实例
     *
     * @return 类实例
     */
    public static CommandHandler getInstance() {
        // Before selectByType() runs, callers get the GEO command builder by default.
        if (instance == null) {
            instance = new GnssCommandBuilder();
        }
        return instance;
    }

    /**
     * 根据设备类型选择指令管理对象
     *
     * @param deviceType 设备型号
     */
    public void selectByType(RtkDeviceType deviceType) {
        // This replaces the static shared instance, not the object it is called on. An instance
        // whose command type already matches is kept, so repeating the same device type does not
        // rebuild it.
        switch (deviceType) {
            // GEO and S321 receivers share the GEO command set.
            case TYPE_RTK_GEO:
            case TYPE_RTK_S321:
                // GEO RTK接收机指令
                if (instance == null || instance.getCommandType() != CommandType.TYPE_COMMAND_GEO)
                    instance = new GnssCommandBuilder();
                break;
            case TYPE_M5_GEO:
                /* GEO M5接收机*/
                if (instance == null || instance.getCommandType() != CommandType.TYPE_COMMAND_GEO_M5)
                    instance = new M5CommandSet();
                break;
            case TYPE_RTK_SOUTH:
                //南方SIC指令
                if (instance == null || instance.getCommandType() != CommandType.TYPE_COMMAND_SOUTH_SIC)
                    instance = new SouthSicCommands();
                break;
            case TYPE_RTK_SOUTH_HEX:
                //南方十六进制指令
                if (instance == null || instance.getCommandType() != CommandType.TYPE_COMMAND_SOUTH_HEX)
                    instance = new GnssCommandSet();
                break;
            // Unlisted device types fall back to the GEO builder, the same as getInstance().
            default:
                if (instance == null || instance.getCommandType() != CommandType.TYPE_COMMAND_GEO)
                    instance = new GnssCommandBuilder();
                break;
        }
    }

    /**
     * 获取全部指令列表
     *
     * @return 指令列表
     */
    public abstract ArrayList<Command> getAll();

    /**
     * 获取过滤后的指令列表
     *
     * @return 指令列表
     */
    public abstract ArrayList<Command> getFiltered(NtripConfig ntripConfig);

    /**
     * 获取Modem设置指令列表
     *
     * @param config 电台配置
     * @return 指令列表
     */
    public abstract ArrayList<Command> getByParams(ModemSettings config, ReceiverSettings receiverSettings, GnssSystemSettings gnssSystemSettings);

    /**
     * 获取电台设置指令列表
     *
     * @param settings 电台配置
     * @return 指令列表
     */
    public abstract ArrayList<Command> getByRecord(RadioSettings settings, GnssSystemSettings gnssSystemSettings);

    /**
     * 获取模式设置指令列表
     *
     * @param mode     工作模式
     * @param bSetMode 是否为设置模式
     * @return 指令列表
     */
    public abstract ArrayList<Command> getByFlag(RadioProfile mode, boolean bSetMode);

    /**
     * 获取基站和Modem配置指令列表
     *
     * @param config   基站配置
     * @param settings Modem配置
     * @return 指令列表
     */
    public abstract ArrayList<Command> getByFull(BaseStationConfig config, ModemSettings settings, ReceiverSettings receiverSettings, GnssSystemSettings gnssSystemSettings);

    /**
     * 获取模式设置指令列表
     *
     * @param settings           接收机配置
     * @param isAsSatellite      是否为卫星模式
     * @param isSatelliteEnabled 卫星功能是否启用
     * @return 指令列表
     */
    public abstract ArrayList<Command> getByOptions(ReceiverSettings settings, boolean isAsSatellite, boolean isSatelliteEnabled);

    /**
     * 根据指令名称获取指令
     *
     * @param commandName 指令名称
     * @return 指令
     */
    public abstract ArrayList<Command> getByName(String commandName);

    /**
     * 根据指令名称和标志获取指令列表
     *
     * @param commandName 指令名称
     * @param isEnabled   是否启用
     * @return 指令列表
     */
    public abstract ArrayList<Command> getByNameFlag(String commandName, boolean isEnabled);

    /**
     * 根据标志获取指令列表
     *
     * @param isFrequencyMode 标志
     * @return 指令列表
     */
    public abstract ArrayList<Command> getByEnabled(boolean isFrequencyMode);

    /**
     * 根据标志和名称获取指令列表
     *
     * @param commandName 指令名称
     * @return 指令列表
     */
    public abstract ArrayList<Command> getByEnabledName(boolean isFrequencyMode, String commandName);

    /**
     * 根据标志位获取指令列表
     *
     * @param isBaseMode    是否处于基站模式
     * @param isExternalUhf 无线电源是否为外置UHF
     * @return 指令列表
     */
    public abstract ArrayList<Command> getByTwoFlags(boolean isBaseMode, boolean isExternalUhf);

    /**
     * Does nothing in this class. Only subclasses that override it apply a limit.
     */
    public void setLimit(int limit) {
    }

    /**
     * 获取指令类型
     *
     * @return 指令类型
     */
    public abstract CommandType getCommandType();

    /**
     * 根据激活状态获取指令列表
     *
     * @param isActive 是否处于激活状态
     * @return 指令列表
     */
    public abstract ArrayList<Command> getByActive(boolean isActive);

    /**
     * 根据激活状态和名称获取指令列表
     *
     * @param isActive    是否处于激活状态
     * @param commandName 指令名称
     * @return 指令列表
     */
    public abstract ArrayList<Command> getByActiveName(boolean isActive, String commandName);

}
