/*
 * Holds app-wide system settings in one lazily created instance and persists them as XML in
 * System_Config.cfg under the storage config directory. On first use getInstance runs
 * resetDefaults and then loadConfig, so values found in the file override the reset defaults, and
 * any tag missing from the file leaves them in place. Some setters check their input or have side
 * effects. loadConfig sends most tags through those setters, so loaded values follow the same
 * rules. saveConfig and loadConfig must agree on tag names and on the numeric codes used for
 * enum-like values.
 */
package com.pellatec.surpad.config;

import android.graphics.Color;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import app.gnss.command.GnssManager;
import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.LanguageType;
import com.pellatec.base.LocaleCharsetHelper;
import com.pellatec.base.MenuType;
import com.pellatec.base.MileageType;
import com.pellatec.base.UnitType;
import com.pellatec.layer.NetworkMapMode;
import com.pellatec.layer.NetworkMapType;
import com.pellatec.project.ProjectManager;

/**
 * 系统设置
 *
 */
public class SystemConfig {

	/**
	 * 实例对象
	 */
	private static SystemConfig instance;

	/**
	 * 支持的编码
	 */
	private String[] supportedEncodings = { "GB18030", "UNICODE", "EUC_KR", "UTF-8", "BIG5", };

	/**
	 * 忽略的SurPad版本号
	 */
	private String ignoreVeVersion = "";

	/**
	 * 计算类型
	 */
	private int arithmeticType = 0;

	/**
	 * 放样时是否播放语音提示音
	 */
	private int stakeoutPlaySound = 0;

	// ******************************************************************************
	/**
	 * 坐标系统参数加密
	 */
	private int coordinateSystemParEncrypt = 0;

	/**
	 * 倾角限制
	 */
	private double inclineAngleLimit = 1;

	/**
	 * 基础信息标志
	 */
	private int baseInfo = 1;

	/**
	 * 网络地图类型
	 */
	private NetworkMapType mapType = NetworkMapType.NETWORD_MAP_TYPE_NULL;

	/**
	 * 网络地图模式
	 */
	private NetworkMapMode mapMode = NetworkMapMode.NETWORD_MAP_MODE_NORMAL;

	/**
	 * 全屏/非全屏 0:非全屏 1:全屏
	 */
	private int fullScreen = 0;

	/**
	 * 语音播报 0:关闭 1:开启
	 */
	private int ttsEnable = 0;

	/**
	 * 地形点
	 */
	private int keyCodeLandformPoint = 8;
	/**
	 * 控制点
	 */
	private int keyCodeControlPoint = 9;
	/**
	 * 快速点
	 */
	private int keyCodeQuickPoint = 10;
	/**
	 * 连续点
	 */
	private int keyCodeContinuumPoint = 11;
	/**
	 * 键值 房角点
	 */
	private int keyCodeHouseCornerPoint = 12;
	/**
	 * 键值 倾斜点
	 */
	private int keyCodeTiltPoint = 13;
	/**
	 * 键值 塔斜测量
	 */
	private int keyTowerPoint = 14;
	/**
	 * 键值 最远点
	 */
	private int keyCodeFarthestPoint = -1;
	/**
	 * 键值 最新点
	 */
	private int keyCodeLatestPoint = -1;
	/**
	 * 键值 前一个点
	 */
	private int keyCodeLastPoint = -1;
	/**
	 * 键值 后一个点
	 */
	private int keyCodeNextPoint = -1;
	/**
	 * 键值 测量库
	 */
	private int keyCodeSurveyLibrary = -1;
	/**
	 * 键值 快速记录
	 */
	private int keyCodeRecordQuick = -1;

	// ********************Laica专用参数********************
	/**
	 * 对中杆高度(默认是0)
	 */
	private float laicaDeviceHeight = 0.00f;

	/**
	 * 距离单位
	 */
	private UnitType lengthUnit = UnitType.UNIT_TYPE_METER;

	/**
	 * 角度单位
	 */
	private AngleFormatter angleFormat = AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_UNIT;

	/**
	 * 语言类型
	 */
	private LanguageType languageType = LanguageType.LANGUAGE_TYPE_AUTO;

	/**
	 * 菜单类型
	 */
	private MenuType menuType = MenuType.MENU_TYPE_LIST;

	/**
	 * 背景色
	 */
	private int backgroundColor = Color.WHITE;

	/**
	 * 里程类型
	 */
	private MileageType mileageType = MileageType.Mileage_TYPE_0;

	/**
	 * 文本编码(默认为ANSI)
	 */
	private String textEncoding = "ANSI";

	/**
	 * 电子水准泡位置百分比X
	 */
	private float electronBubblePercentX = -1;

	/**
	 * 电子水准泡位置百分比Y
	 */
	private float electronBubblePercentY = -1;

	/**
	 * 电子水准泡显示大小百分比W
	 */
	private float electronBubblePercentW = -1;

	/**
	 * 启用悬浮工程按钮
	 */
	private int enableGlobalFloatButton = -1;

	/**
	 * 悬浮工程按钮位置百分比X
	 */
	private float floatButtonPercentX = -1;

	/**
	 * 悬浮工程按钮位置百分比Y
	 */
	private float floatButtonPercentY = -1;

	/**
	 * 悬浮工程按钮显示大小百分比W
	 */
	private float floatButtonPercentW = -1;

	/**
	 * ZQB导入配置字符串
	 */
	private String zqbImportConfig = "5|1|2|3|6|7|8|11|18";

	/**
	 * VTC导入配置字符串
	 */
	private String vtcImportConfig = "4|2|4|5|6";

	/**
	 * 图层点显示样式
	 */
	private int layerPointStyle = 0;

	/**
	 * 获取单例
	 *
	 * @return
	 */
	public static SystemConfig getInstance() {
		if (instance == null) {
			instance = new SystemConfig();
			// Resetting first replaces the inclineAngleLimit initializer (1) with 0.3 and picks
			// menuType by language before the file is read; fields resetDefaults does not touch
			// keep their initializers.
			instance.resetDefaults();
			// 加载配置
			instance.loadConfig();
		}
		return instance;
	}

	/**
	 * 读取：倾斜点键值
	 *
	 * @return
	 */
	public int getKeyCodeTiltPoint() {
		return keyCodeTiltPoint;
	}

	/**
	 * 读取：'塔斜'虚拟键
	 *
	 * @return
	 */
	public int getKeyTowerPoint() {
		return keyTowerPoint;
	}

	/**
	 * 读取：对中杆高度
	 *
	 * @return
	 */
	public float getLaicaDeviceHeight() {
		return laicaDeviceHeight;
	}

	/**
	 * 读取：语言类型配置
	 *
	 * @return
	 */
	public LanguageType getLanguageType() {
		return languageType;
	}

	/**
	 * 读取：图层点显示样式
	 *
	 * @return
	 */
	public int getLayerPointStyle() {
		return layerPointStyle;
	}

	/**
	 * 读取：长度单位配置
	 *
	 * @return
	 */
	public UnitType getLengthUnit() {
		return lengthUnit;
	}

	/**
	 * 读取：菜单显示类型
	 *
	 * @return
	 */
	public MenuType getMenuType() {
		return menuType;
	}

	/**
	 * 读取：里程类型
	 *
	 * @return
	 */
	public MileageType getMileageType() {
		return mileageType;
	}

	public NetworkMapMode getMapMode() {
		return mapMode;
	}

	public NetworkMapType getMapType() {
		return mapType;
	}

	/**
	 * 读取：文本编码
	 *
	 * @return
	 */
	public String getEncoding() {
		// 编码不在支持列表中时, 按系统语言取字符集
		if (hasUnlistedEncoding()) {
			// Example: the initial value "ANSI" is not in supportedEncodings, so until a listed
			// encoding is set this returns the charset for the current locale rather than "ANSI".
			return LocaleCharsetHelper.charsetForLocale(AppUtils.getLocale());
		} else {
			return textEncoding;
		}
	}

	/**
	 * 读取：文本编码
	 *
	 * @return
	 */
	public String getTextEncoding() {
		// Unlike getEncoding, returns the stored name as is, including "ANSI"; saveConfig writes
		// this raw value.
		return textEncoding;
	}

	/**
	 * 读取：VTC导入配置
	 *
	 * @return
	 */
	public String getVtcImportConfig() {
		return vtcImportConfig;
	}

	/**
	 * 读取：ZQB导入配置
	 *
	 * @return
	 */
	public String getZqbImportConfig() {
		return zqbImportConfig;
	}

	/**
	 * 读取：计算类型
	 */
	public int getArithmeticType() {
		return arithmeticType;
	}

	public int getCoordinateSystemParEncrypt() {
		return coordinateSystemParEncrypt;
	}

	public int getStakeoutPlaySound() {
		return stakeoutPlaySound;
	}

	/**
	 * 读取：基础信息标志
	 *
	 * @return
	 */
	public int getBaseInfo() {
		return baseInfo;
	}

	/**
	 * 重置系统参数
	 */
	public void resetDefaults() {
		// Only the fields assigned here are reset; key codes, encoding, colors, bubble and float
		// button positions, import strings, language, mileage, full screen and TTS keep their
		// current values.
		arithmeticType = 0;
		stakeoutPlaySound = 0;
		coordinateSystemParEncrypt = 0;

		// 0.3 differs from the field initializer 1; because getInstance always resets before
		// loading, 0.3 is the effective default.
		inclineAngleLimit = 0.3;
		// Assigned directly rather than through setBaseInfo, so a reset does not change GNSS auto
		// start.
		baseInfo = 1;
		mapMode = NetworkMapMode.NETWORD_MAP_MODE_NORMAL;
		mapType = NetworkMapType.NETWORD_MAP_TYPE_NULL;
		// 按语言类型选择宫格或列表菜单
		if (AppUtils.isLanguageTypeZero()) {
			menuType = MenuType.MENU_TYPE_GRID;
		} else {
			menuType = MenuType.MENU_TYPE_LIST;
		}
		angleFormat = AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_UNIT;
		lengthUnit = UnitType.UNIT_TYPE_METER;
	}

	/**
	 * 当前文本编码是否不在支持的编码列表中
	 *
	 * @return
	 */
	public boolean hasUnlistedEncoding() {
		// The comparison is exact and case-sensitive, so "utf-8" counts as unlisted and
		// getEncoding falls back to the locale charset.
		for (int i = 0; i < supportedEncodings.length; i++) {
			if (textEncoding.equals(supportedEncodings[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否全屏
	 *
	 * @return
	 */
	public boolean isFullScreen() {
		// Only the stored value 1 means full screen; applyFullScreen and setFullScreen keep the
		// field at 0 or 1.
		return fullScreen == 1;
	}

	/**
	 * @return the ttsEnable
	 */
	public boolean isTtsEnable() {
		return ttsEnable == 1;
	}

	/**
	 * 循环切换地图模式
	 *
	 */
	public void cycleMapMode() {
		// Example in a language-zero setup starting from type NULL: mode becomes NULL, type
		// becomes BAIDU, and the recursive call moves NULL to NORMAL, so one call yields Baidu
		// normal. Later calls cycle NORMAL, SATELLITE, NULL and around again. This method never
		// sets the type back to NULL, and a null mapType throws in the switch.
		switch (mapType) {
		case NETWORD_MAP_TYPE_NULL:
			mapMode = NetworkMapMode.NETWORD_MAP_MODE_NULL;
			if (AppUtils.isLanguageTypeZero()) {
				mapType = NetworkMapType.NETWORD_MAP_TYPE_BAIDU;
			} else {
				mapType = NetworkMapType.NETWORD_MAP_TYPE_GOOGLE_TILE;
			}
			// The recursion happens once, because mapType is no longer NULL on the second pass.
			cycleMapMode();
			break;
		case NETWORD_MAP_TYPE_GOOGLE_TILE:
			// GOOGLE_TILE and BAIDU cycle the same way; any mode other than NULL or NORMAL, such
			// as SATELLITE, wraps to NULL.
			if (mapMode == NetworkMapMode.NETWORD_MAP_MODE_NULL) {
				mapMode = NetworkMapMode.NETWORD_MAP_MODE_NORMAL;
			} else if (mapMode == NetworkMapMode.NETWORD_MAP_MODE_NORMAL) {
				mapMode = NetworkMapMode.NETWORD_MAP_MODE_SATELLITE;
			} else {
				mapMode = NetworkMapMode.NETWORD_MAP_MODE_NULL;
			}
			break;
		case NETWORD_MAP_TYPE_BAIDU:
			if (mapMode == NetworkMapMode.NETWORD_MAP_MODE_NULL) {
				mapMode = NetworkMapMode.NETWORD_MAP_MODE_NORMAL;
			} else if (mapMode == NetworkMapMode.NETWORD_MAP_MODE_NORMAL) {
				mapMode = NetworkMapMode.NETWORD_MAP_MODE_SATELLITE;
			} else {
				mapMode = NetworkMapMode.NETWORD_MAP_MODE_NULL;
			}
			break;
		}
	}

	/**
	 * 设置：背景色
	 *
	 * @param value
	 */
	public void setBackgroundColor(int value) {
		backgroundColor = value;
	}

	/**
	 * 设置：文本编码
	 *
	 * @param value
	 */
	public void setTextEncoding(String value) {
		for (String encoding : supportedEncodings) {
			if (encoding.equals(value)) {
				textEncoding = value;
				return;
			}
		}
		// Any unlisted value falls back to "ANSI"; encoding.equals(null) is false, so a null
		// argument also ends here.
		textEncoding = "ANSI";
	}

	/**
	 * 角度格式化器
	 */
	public AngleFormatter getAngleFormat() {
		return angleFormat;
	}

	/**
	 * 读取：支持的编码
	 *
	 * @return
	 */
	public String[] getSupportedEncodings() {
		String[] newArray = new String[supportedEncodings.length];
		// Returns a copy, so callers cannot reorder or overwrite the list that hasUnlistedEncoding
		// and setTextEncoding check against.
		System.arraycopy(supportedEncodings, 0, newArray, 0, supportedEncodings.length);
		return newArray;
	}

	/**
	 * 背景色为黑色时返回黑色, 否则返回白色
	 *
	 * @return
	 */
	public int getDisplayBackgroundColor() {
		// Only black is kept; any other stored color, including custom ones, is reported as white.
		return backgroundColor != Color.BLACK ? Color.WHITE : backgroundColor;
	}

	/**
	 * 返回与背景色相反的颜色(黑/白)
	 *
	 * @return
	 */
	public int toggleBackgroundColor() {
		// Computes the opposite color without storing it; the result takes effect only once passed
		// to setBackgroundColor. Example: black gives white, and any non-black value gives black.
		return backgroundColor == Color.BLACK ? Color.WHITE : Color.BLACK;
	}

	/**
	 * 地形点
	 *
	 * @param value
	 */
	public void setKeyCodeLandformPoint(int value) {
		keyCodeLandformPoint = value;
	}

	/**
	 * lastpoint
	 *
	 * @param value
	 */
	public void setKeyCodeLastPoint(int value) {
		keyCodeLastPoint = value;
	}

	/**
	 * 键值 最新点
	 * 
	 * @param value
	 */
	public void setKeyCodeLatestPoint(int value) {
		keyCodeLatestPoint = value;
	}


	/**
	 * 键值 下一个点
	 *
	 * @param value
	 */
	public void setKeyCodeNextPoint(int value) {
		keyCodeNextPoint = value;
	}

	/**
	 * 键值 快速点
	 *
	 * @param value
	 */
	public void setKeyCodeQuickPoint(int value) {
		keyCodeQuickPoint = value;
	}

	/**
	 * 键值 快速记录
	 *
	 * @param value
	 */
	public void setKeyCodeRecordQuick(int value) {
		keyCodeRecordQuick = value;
	}

	/**
	 * 键值 测量库
	 *
	 * @param value
	 */
	public void setKeyCodeSurveyLibrary(int value) {
		keyCodeSurveyLibrary = value;
	}

	/**
	 * 读取：倾角限制
	 *
	 * @return
	 */
	public double getInclineAngleLimit() {
		return inclineAngleLimit;
	}

	/**
	 * 键值 连续点
	 *
	 * @return
	 */
	public int getKeyCodeContinuumPoint() {
		return keyCodeContinuumPoint;
	}

	/**
	 * 键值 控制点
	 *
	 * @param value
	 */
	public void setKeyCodeControlPoint(int value) {
		keyCodeControlPoint = value;
	}

	public int getKeyCodeControlPoint() {
		return keyCodeControlPoint;
	}

	/**
	 * 键值 最远点
	 *
	 * @return
	 */
	public int getKeyCodeFarthestPoint() {
		return keyCodeFarthestPoint;
	}

	/**
	 * 键值 房角点
	 *
	 * @return
	 */
	public int getKeyCodeHouseCornerPoint() {
		return keyCodeHouseCornerPoint;
	}

	/**
	 * 键值 地形点
	 *
	 * @return
	 */
	public int getKeyCodeLandformPoint() {
		return keyCodeLandformPoint;
	}

	/**
	 * 键值 lastpoint
	 * 
	 * @return
	 */
	public int getKeyCodeLastPoint() {
		return keyCodeLastPoint;
	}

	/**
	 * 键值 最新点
	 * 
	 * @return
	 */
	public int getKeyCodeLatestPoint() {
		return keyCodeLatestPoint;
	}

	/**
	 * 键值 下一个点
	 *
	 * @return
	 */
	public int getKeyCodeNextPoint() {
		return keyCodeNextPoint;
	}

	/**
	 * 键值 快速点
	 *
	 * @return
	 */
	public int getKeyCodeQuickPoint() {
		return keyCodeQuickPoint;
	}

	/**
	 * 键值 快速记录
	 *
	 * @return
	 */
	public int getKeyCodeRecordQuick() {
		return keyCodeRecordQuick;
	}

	/**
	 * 键值 测量库
	 *
	 * @return
	 */
	public int getKeyCodeSurveyLibrary() {
		return keyCodeSurveyLibrary;
	}

	/**
	 * 读取：忽略的SurPad版本号
	 *
	 * @return the ignoreVeVersion
	 */
	public String getIgnoreVeVersion() {
		return ignoreVeVersion;
	}

	/**
	 * 设置：倾角限制
	 *
	 * @param value
	 */
	public void setInclineAngleLimit(double value) {
		inclineAngleLimit = value;
	}

	/**
	 * '电子水泡W
	 * @param value
	 */
	public void setElectronBubblePercentW(float value) {
		// Accepts only fractions strictly between 0 and 1. A value of 0, 1, a negative or NaN
		// fails the comparisons and is ignored, leaving the earlier value, which stays -1 until a
		// valid one arrives.
		if (value > 0 && value < 1) {
			electronBubblePercentW = value;
		}
	}

	/**
	 * '电子水泡X
	 *
	 * @param value
	 */
	public void setElectronBubblePercentX(float value) {
		// Same open (0, 1) check as the W setter; the -1 that saveConfig writes for an unset
		// position is dropped on load, so the field stays -1.
		if (value > 0 && value < 1) {
			electronBubblePercentX = value;
		}
	}

	/**
	 * '电子水泡Y
	 * @param value
	 */
	public void setElectronBubblePercentY(float value) {
		// Same open (0, 1) check; rejected input leaves the previous value.
		if (value > 0 && value < 1) {
			electronBubblePercentY = value;
		}
	}

	/**
	 * 读取：电子水泡W
	 * @return
	 */
	public float getElectronBubblePercentW() {
		return electronBubblePercentW;
	}

	/**
	 * 读取：电子水泡X
	 * @return
	 */
	public float getElectronBubblePercentX() {
		return electronBubblePercentX;
	}

	/**
	 * 读取：电子水泡Y
	 * @return
	 */
	public float getElectronBubblePercentY() {
		return electronBubblePercentY;
	}

	/**
	 * 读取：启用悬浮工程按钮
	 * @return
	 */
	public int getEnableGlobalFloatButton() {
		return enableGlobalFloatButton;
	}

	/**
	 * 读取：悬浮工程按钮X
	 * @return
	 */
	public float getFloatButtonPercentX() {
		return floatButtonPercentX;
	}

	/**
	 * 读取：悬浮工程按钮Y
	 * @return
	 */
	public float getFloatButtonPercentY() {
		return floatButtonPercentY;
	}

	/**
	 * 启用悬浮工程按钮
	 *
	 * @param value
	 */
	public void setEnableGlobalFloatButton(int value) {
		// Stored without any range check; the initial -1 is saved and loaded back as is.
		this.enableGlobalFloatButton = value;
	}

	/**
	 * 键值 连续点
	 *
	 * @param value
	 */
	public void setKeyCodeContinuumPoint(int value) {
		keyCodeContinuumPoint = value;
	}

	/**
	 * 键值 最远点
	 *
	 * @param value
	 */
	public void setKeyCodeFarthestPoint(int value) {
		keyCodeFarthestPoint = value;
	}

	/**
	 * 键值 房角点
	 *
	 * @param value
	 */
	public void setKeyCodeHouseCornerPoint(int value) {
		keyCodeHouseCornerPoint = value;
	}

	/**
	 * 键值 倾斜点
	 *
	 * @param value
	 */
	public void setKeyCodeTiltPoint(int value) {
		keyCodeTiltPoint = value;
	}

	/**
	 * 键值 塔斜测量
	 *
	 * @param value
	 */
	public void setKeyTowerPoint(int value) {
		keyTowerPoint = value;
	}

	/**
	 * 设置：图层点显示样式
	 *
	 * @param value
	 */
	public void setLayerPointStyle(int value) {
		layerPointStyle = value;
	}

	/**
	 * 设置:计算类型
	 *
	 * @param value
	 */
	public void setArithmeticType(int value) {
		arithmeticType = value;
	}

	public void setCoordinateSystemParEncrypt(int value) {
		coordinateSystemParEncrypt = value;
	}

	public void setStakeoutPlaySound(int value) {
		stakeoutPlaySound = value;
	}

	public void setBaseInfo(int value) {
		baseInfo = value;
		// Besides storing the value, turns GNSS auto start on for any positive value and off for 0
		// or negatives; loadConfig calls this, so reading a baseinfo tag also reaches GnssManager.
		GnssManager.getInstance().setAutoStart(baseInfo > 0);
	}

	/**
	 * 全屏/非全屏
	 *
	 * @param value
	 *            1:全屏
	 */
	private void applyFullScreen(int value) {
		// Any value other than 1, such as 2 or -1, turns full screen off; compare applyTtsEnable,
		// where any non-zero value turns TTS on.
		if (value == 1) {
			fullScreen = value;
		} else // 0:非全屏
		{
			fullScreen = 0;
		}
	}



	private void applyTtsEnable(int value) {
		// Maps any non-zero value such as 2 to 1, so together with setTtsEnable the field only
		// ever holds 0 or 1.
		ttsEnable = (value == 0) ? 0 : 1;
	}

	public void setAngleFormat(AngleFormatter value) {
		angleFormat = value;
	}

	/**
	 * '悬浮工程按钮
	 * @param value
	 */
	public void setFloatButtonPercentY(float value) {
		// Same open (0, 1) check as the bubble setters; 0, 1 and the saved -1 are ignored.
		if (value > 0 && value < 1) {
			floatButtonPercentY = value;
		}
	}

	/**
	 * '悬浮工程按钮
	 * @param value
	 */
	public void setFloatButtonPercentX(float value) {
		// Same open (0, 1) check; out-of-range input keeps the previous value.
		if (value > 0 && value < 1) {
			floatButtonPercentX = value;
		}
	}

	/**
	 * '悬浮工程按钮
	 * @param value
	 */
	public void setFloatButtonPercentW(float value) {
		// Same open (0, 1) check; this W value is saved and loaded like the X and Y values.
		if (value > 0 && value < 1) {
			floatButtonPercentW = value;
		}
	}

	/**
	 * 设置:长度单位
	 *
	 * @param value
	 */
	public void setLengthUnit(UnitType value) {
		lengthUnit = value;
	}

	/**
	 * 设置:里程类型
	 *
	 * @param value
	 */
	public void setMileageType(MileageType value) {
		mileageType = value;
	}

	/**
	 * 设置:语言类型配置
	 *
	 * @param value
	 */
	public void setLanguageType(LanguageType value) {
		languageType = value;
	}

	/**
	 * 设置:菜单类型
	 *
	 * @param value
	 */
	public void setMenuType(MenuType value) {
		menuType = value;
	}

	public void setMapType(NetworkMapType value) {
		mapType = value;
	}

	/**
	 * 0:关闭 1:开启
	 * @param value
	 */
	public void setTtsEnable(boolean value) {
		ttsEnable = value ? 1 : 0;
	}

	/**
	 * 全屏/非全屏
	 * @param value
	 */
	public void setFullScreen(boolean value) {
		fullScreen = value ? 1 : 0;
	}

	/**
	 * 忽略的SurPad版本号
	 * @param ignoreVeVersion the ignoreVeVersion to set
	 */
	public void setIgnoreVeVersion(String ignoreVeVersion) {
		this.ignoreVeVersion = ignoreVeVersion;
	}

	/**
	 * 设置：对中杆高度
	 * @param laicaDeviceHeight
	 */
	public void setLaicaDeviceHeight(Float laicaDeviceHeight) {
		// The Float argument is unboxed here, so null throws NullPointerException.
		this.laicaDeviceHeight = laicaDeviceHeight;
	}

	/**
	 * 设置：VTC导入配置
	 *
	 * @param value
	 */
	public boolean setVtcImportConfig(String value) {
		// Null or empty input returns false and keeps the previous pattern; the content is not
		// otherwise checked, and loadConfig ignores the returned flag.
		if (value == null || value.isEmpty()) {
			return false;
		}
		vtcImportConfig = value;
		return true;
	}

	/**
	 * 设置：ZQB导入配置
	 *
	 * @param value
	 */
	public boolean setZqbImportConfig(String value) {
		// Same rule as setVtcImportConfig: null or empty input returns false and changes nothing.
		if (value == null || value.isEmpty()) {
			return false;
		}
		zqbImportConfig = value;
		return true;
	}

	/**
	 * 保存系统设置
	 *
	 * @return
	 */
	public boolean saveConfig() {
		// 创建或者选择配置文件
		String pathString = ProjectManager.getInstance().getStorageConfigDir() + "/System_Config.cfg";
		File f = new File(pathString);
		// The old file is deleted and recreated before writing; if writing then fails, the earlier
		// contents are already gone and the method returns false.
		if (f.exists()) {
			f.delete();
		}
		// 确保目录存在
		f.getParentFile().mkdirs();
		// 创建文件
		try {
			f.createNewFile();
		} catch (IOException e1) {
			return false;
		}
		// Elements nest as WORK, then WorkOption, then one element per setting; loadConfig ignores
		// the nesting and matches on the element name alone.
		XmlSerializer serializer = Xml.newSerializer();
		XmlLineWriter writeToXmlHeader = new XmlLineWriter(serializer);
		FileWriter writer = null;
		try {
			writer = new FileWriter(f);
			serializer.setOutput(writer);
			writeToXmlHeader.startDocument("UTF-8");
			// 头信息
			writeToXmlHeader.startTag("WORK");
			writeToXmlHeader.startTag("WorkOption");
			// 计算类型
			writeToXmlHeader.writeElement("ArithmeticType", String.valueOf(getArithmeticType()));
			// 放样语音提示
			writeToXmlHeader.writeElement("StakeoutPlaySound", String.valueOf(getStakeoutPlaySound()));
			// 参数加密
			writeToXmlHeader.writeElement("CoordinateSystemParEncrypt", String.valueOf(getCoordinateSystemParEncrypt()));
			// These three are written from the fields; on load, inclineAngleLimit is assigned
			// directly, while FullScreen and TTsEnable go through applyFullScreen and
			// applyTtsEnable.
			writeToXmlHeader.writeElement("InclineAngleLimit", String.valueOf(inclineAngleLimit));
			writeToXmlHeader.writeElement("FullScreen", String.valueOf(fullScreen));
			writeToXmlHeader.writeElement("TTsEnable", String.valueOf(ttsEnable));
			writeToXmlHeader.writeElement("baseinfo", String.valueOf(getBaseInfo()));
			writeToXmlHeader.writeElement("KeyCodeLandformPoint", String.valueOf(getKeyCodeLandformPoint()));
			writeToXmlHeader.writeElement("KeyCodeControlPoint", String.valueOf(getKeyCodeControlPoint()));
			writeToXmlHeader.writeElement("KeyCodeQuickPoint", String.valueOf(getKeyCodeQuickPoint()));
			writeToXmlHeader.writeElement("KeyCodeContinuumPoint", String.valueOf(getKeyCodeContinuumPoint()));
			writeToXmlHeader.writeElement("KeyCodeHouseCornerPoint", String.valueOf(getKeyCodeHouseCornerPoint()));
			writeToXmlHeader.writeElement("KeyCodeTiltPoint", String.valueOf(getKeyCodeTiltPoint()));
			writeToXmlHeader.writeElement("KeyTowerPoint", String.valueOf(getKeyTowerPoint()));
			writeToXmlHeader.writeElement("KeyCodeFarthestPoint", String.valueOf(getKeyCodeFarthestPoint()));
			writeToXmlHeader.writeElement("KeyCodeLatestPoint", String.valueOf(getKeyCodeLatestPoint()));
			writeToXmlHeader.writeElement("KeyCodeLastPoint", String.valueOf(getKeyCodeLastPoint()));
			writeToXmlHeader.writeElement("KeyCodeNextPoint", String.valueOf(getKeyCodeNextPoint()));

			writeToXmlHeader.writeElement("KeyCodeSurveyLibrary", String.valueOf(getKeyCodeSurveyLibrary()));
			writeToXmlHeader.writeElement("KeyCodeRecordQuick", String.valueOf(getKeyCodeRecordQuick()));
			
			writeToXmlHeader.writeElement("LaicaDeviceHeight", String.valueOf(getLaicaDeviceHeight()));
			// Enum-like settings are stored as their numeric code or value and turned back by the
			// matching fromCode or fromValue in loadConfig, so those codes must stay stable for
			// existing files to read back the same setting.
			writeToXmlHeader.writeElement("LenghtUnit", String.valueOf(lengthUnit.getCode()));
			writeToXmlHeader.writeElement("AngleFormat", String.valueOf(angleFormat.getCode()));
			writeToXmlHeader.writeElement("LanguageType", String.valueOf(languageType.getCode()));
			// Writes the raw stored name, including "ANSI", not the locale charset that
			// getEncoding may return.
			writeToXmlHeader.writeElement("TextEncoding", textEncoding);
			writeToXmlHeader.writeElement("MileageType", String.valueOf(mileageType.getCode()));
			writeToXmlHeader.writeElement("MenuType", String.valueOf(menuType.getValue()));
			writeToXmlHeader.writeElement("BackgroundColor", String.valueOf(backgroundColor));
			writeToXmlHeader.writeElement("IgnoreVeVersion", ignoreVeVersion);
			writeToXmlHeader.writeElement("ElectronBubblePercentX", String.valueOf(electronBubblePercentX));
			writeToXmlHeader.writeElement("ElectronBubblePercentY", String.valueOf(electronBubblePercentY));
			writeToXmlHeader.writeElement("ElectronBubblePercentW", String.valueOf(electronBubblePercentW));
			writeToXmlHeader.writeElement("EnableGlobalFloatButton", String.valueOf(enableGlobalFloatButton));
			writeToXmlHeader.writeElement("FloatButtonPercentX", String.valueOf(floatButtonPercentX));
			writeToXmlHeader.writeElement("FloatButtonPercentY", String.valueOf(floatButtonPercentY));
			writeToXmlHeader.writeElement("FloatButtonPercentW", String.valueOf(floatButtonPercentW));
			writeToXmlHeader.writeElement("ZQBImportConfig", zqbImportConfig);
			writeToXmlHeader.writeElement("VTCImportConfig", vtcImportConfig);
			writeToXmlHeader.writeElement("LayerPointStyle", String.valueOf(layerPointStyle));
			writeToXmlHeader.writeElement("UseMaps", String.valueOf(getMapType().getValue()));
			writeToXmlHeader.writeElement("UseMapsMode", String.valueOf(getMapMode().getValue()));

			writeToXmlHeader.endTag("WorkOption");

			writeToXmlHeader.endTag("WORK");
			serializer.endDocument();
			serializer.flush();
			writer.close();
			// The path toast appears only after the write and close have succeeded.
			AppUtils.showToast(f.getPath());
		} catch (IOException e) {
			return false;
		} finally {
			// The try block already closed the writer; this second close covers an exception that
			// skipped it, and any error from it is ignored.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e2) {
				}
			}
		}
		return true;
	}

	/**
	 * 加载：系统设置
	 *
	 * @return
	 */
	public boolean loadConfig() {// 查看配置文件
		// 创建或者选择配置文件
		String pathString = ProjectManager.getInstance().getStorageConfigDir() + "/System_Config.cfg";
		File f = new File(pathString);
		// A missing file returns false and leaves the current values unchanged.
		if (!f.exists()) {
			return false;
		}
		// 解析文件
		XmlPullParser parser = Xml.newPullParser();
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (stream == null) {
			return false;
		}

		String label_startTag = "";
		String label_comment = "";

		try {
			parser.setInput(stream, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					label_startTag = parser.getName();
					// Clearing here keeps text read under a new tag from carrying the previous
					// tag's value.
					label_comment = "";
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					// A text event that is exactly "\n" keeps the current text, so the branch for
					// the last opened tag runs again with the value it already applied. This also
					// happens after an end tag, because END_TAG does not clear label_startTag.
					if (!parser.getText().equals("\n")) {
						label_comment = parser.getText();
					}
					// Zone is matched and ignored, as is any tag without a branch, such as WORK
					// and WorkOption.
					if (label_startTag.equals("Zone")) {

					} else if (label_startTag.equals("ArithmeticType")) {
						setArithmeticType(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("StakeoutPlaySound")) {
						setStakeoutPlaySound(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("CoordinateSystemParEncrypt")) {
						setCoordinateSystemParEncrypt(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("InclineAngleLimit")) {
						inclineAngleLimit = GeoUtils.parseDoubleSafe(label_comment);
					} else if (label_startTag.equals("UseMaps")) {
						setMapType(NetworkMapType.fromValue(GeoUtils.parseIntSafe(label_comment)));
					} else if (label_startTag.equals("UseMapsMode")) {
						mapMode = NetworkMapMode.fromValue(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("baseinfo")) {
						// Goes through setBaseInfo, so loading also switches GNSS auto start.
						setBaseInfo(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("KeyCodeLandformPoint")) {
						setKeyCodeLandformPoint(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("KeyCodeControlPoint")) {
						setKeyCodeControlPoint(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("KeyCodeQuickPoint")) {
						setKeyCodeQuickPoint(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("KeyCodeContinuumPoint")) {
						setKeyCodeContinuumPoint(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("KeyCodeHouseCornerPoint")) {
						setKeyCodeHouseCornerPoint(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("KeyCodeTiltPoint")) {
						setKeyCodeTiltPoint(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("KeyCodeFarthestPoint")) {
						setKeyCodeFarthestPoint(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("KeyCodeLatestPoint")) {
						setKeyCodeLatestPoint(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("KeyCodeLastPoint")) {
						setKeyCodeLastPoint(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("KeyCodeNextPoint")) {
						setKeyCodeNextPoint(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("KeyTowerPoint")) {
						setKeyTowerPoint(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("KeyCodeSurveyLibrary")) {
						setKeyCodeSurveyLibrary(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("KeyCodeRecordQuick")) {
						setKeyCodeRecordQuick(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("LaicaDeviceHeight")) {
						setLaicaDeviceHeight((float)GeoUtils.parseDoubleSafe(label_comment));
					} else if (label_startTag.equals("LenghtUnit")) {
						setLengthUnit(UnitType.fromCode(GeoUtils.parseIntSafe(label_comment)));
					} else if (label_startTag.equals("AngleFormat")) {
						setAngleFormat(AngleFormatter.fromCode(GeoUtils.parseIntSafe(label_comment)));
					} else if (label_startTag.equals("LanguageType")) {
						setLanguageType(LanguageType.fromCode(GeoUtils.parseIntSafe(label_comment)));
					} else if (label_startTag.equals("TextEncoding")) {
						// Goes through setTextEncoding, so an unlisted name in the file becomes
						// "ANSI".
						setTextEncoding(label_comment);
					} else if (label_startTag.equals("BackgroundColor")) {
						setBackgroundColor(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("MileageType")) {
						setMileageType(MileageType.fromCode(GeoUtils.parseIntSafe(label_comment)));
					} else if (label_startTag.equals("MenuType")) {
						setMenuType(MenuType.fromValue(GeoUtils.parseIntSafe(label_comment)));
					} else if (label_startTag.equals("FullScreen")) {
						applyFullScreen(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("TTsEnable")) {
						applyTtsEnable(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("IgnoreVeVersion")) {
						setIgnoreVeVersion(label_comment);
					} else if (label_startTag.equals("ElectronBubblePercentX")) {
						// Percent values pass through the range-checked setters, so a stored -1 or
						// any value outside (0, 1) leaves the field as it was.
						setElectronBubblePercentX((float)GeoUtils.parseDoubleSafe(label_comment));
					} else if (label_startTag.equals("ElectronBubblePercentY")) {
						setElectronBubblePercentY((float)GeoUtils.parseDoubleSafe(label_comment));
					} else if (label_startTag.equals("ElectronBubblePercentW")) {
						setElectronBubblePercentW((float)GeoUtils.parseDoubleSafe(label_comment));
					} else if (label_startTag.equals("EnableGlobalFloatButton")) {
						setEnableGlobalFloatButton(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("FloatButtonPercentX")) {
						setFloatButtonPercentX((float)GeoUtils.parseDoubleSafe(label_comment));
					} else if (label_startTag.equals("FloatButtonPercentY")) {
						setFloatButtonPercentY((float)GeoUtils.parseDoubleSafe(label_comment));
					} else if (label_startTag.equals("FloatButtonPercentW")) {
						setFloatButtonPercentW((float)GeoUtils.parseDoubleSafe(label_comment));
					} else if (label_startTag.equals("ZQBImportConfig")) {
						// The setter rejects empty text, so the current pattern remains.
						setZqbImportConfig(label_comment);
					
					} else if (label_startTag.equals("VTCImportConfig")) {
						setVtcImportConfig(label_comment);
					} else if (label_startTag.equals("LayerPointStyle")) {
						setLayerPointStyle(GeoUtils.parseIntSafe(label_comment));
					}
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Parse errors are only printed; values applied before the error stay, and the method
			// still returns true.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// true means the file existed and was opened, not that every element parsed.
		return true;
	}

}
