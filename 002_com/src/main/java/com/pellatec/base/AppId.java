/*
 * Describes each app edition as an enum constant and answers per-edition questions such as
 * platform name, root folder, logo, code value, licensing and whether GEO commands are enabled.
 * Most answers switch on the constant itself. getStatusSuffix instead reads AppUtils.currentAppId,
 * and isCommandGeoEnabled reads debug, command and language state from AppUtils and the
 * CommandHandler and CommandManager instances.
 */
package com.pellatec.base;

import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.CommandType;

import com.pellatec.ufopad.R;

public enum AppId {
    APP_ID_UNKNOWN(-1),
    APP_ID_UFOPAD(10);

    private final int idValue;

    AppId(int idValue) {
        this.idValue = idValue;
        AppIdHolder.ordinalCache = idValue + 1;
    }

    /**
     * Every constant falls to the default branch and gets an empty prefix.
     */
    public String getPrefix() {
        switch (this) {
            default:
                return "";
        }
    }

    public String getPlatformName() {
        switch (this) {
            case APP_ID_UFOPAD:
                return "Android_UFOPAD";
            default:
                return "Android_unknown";
        }
    }

    public String getRootFolder() {
        switch (this) {
            case APP_ID_UFOPAD:
                return "/UFOPAD";
            default:
                return "/unknown";
        }
    }

    /**
     * The result follows the globally selected AppUtils.currentAppId, not the constant this is
     * called on.
     */
    public String getStatusSuffix() {
        switch (AppUtils.currentAppId) {
            case APP_ID_UFOPAD:
                return "";
            default:
                return "unknown";
        }
    }

    /** The product name, as the update server files it. */
    public String getAppName() {
        return "SurPad";
    }

    /** Whether this app is sold under a licence, so its activation state is shown. */
    public boolean isLicensed() {
        return this == APP_ID_UFOPAD;
    }

    /** Whether this is the full version, whose licence restriction is final. */
    public boolean isFullVersion() {
        return this == APP_ID_UFOPAD;
    }

    public int getLogoResId() {
        switch (this) {
            default:
                return R.drawable.logo_ufopad;
        }
    }

    /**
     * This value is hard-coded rather than read from idValue: APP_ID_UFOPAD gives 10, but
     * APP_ID_UNKNOWN gives 0 where its idValue is -1.
     */
    public int getCodeValue() {
        int result;
        switch (this) {
            case APP_ID_UFOPAD:
                result = 10;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * True whenever the language type is not "0", which also holds while no activity is set,
     * because the lookup then yields "". With type "0" it is true only if debug is off and either
     * the command type is not GEO or an acknowledgement is pending. For example, debug off, type
     * GEO and no pending ack gives false.
     */
    public boolean isCommandGeoEnabled() {
        switch (this) {
            default:
                boolean result = false;
                if (!AppUtils.debugEnabled &&
                        (CommandHandler.getInstance().getCommandType() != CommandType.TYPE_COMMAND_GEO
                                || CommandManager.getInstance().isAwaitingAck())) {
                    result = true;
                }
                return result || !AppUtils.isLanguageTypeZero();
        }
    }

    private static class AppIdHolder {
        private static int ordinalCache;
    }
}
