/*
 * Enum of data link types with integer codes in declaration order, None 0 through LONGLINK 8;
 * fromCode maps stored codes back and getLabel gives localized names.
 */
package app.model;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

public enum LinkType {
    None,
    Network,
    UHF,
    ExtendSerialPort,
    ExtendSource,
    DUAL,
    L_Band,
    RTX,
    LONGLINK;


    private static class OrdinalCounter {
        private static int next = 0;
    }
    private final int code = OrdinalCounter.next++;

    /**
     * Tries values[code] then scans; unlike the sibling enums it never throws, so an unknown code
     * such as 42 or -1 quietly becomes None.
     */
    public static LinkType fromCode(int code) {
        LinkType[] values = LinkType.class.getEnumConstants();
        if (code < values.length && code >= 0 && values[code].getCode() == code) {
            return values[code];
        }

        for (LinkType value : values) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return None;
    }

    /**
     * Each label is read through AppUtils.getStringById from an app string resource, so the text
     * follows the current locale.
     */
    public String getLabel() {
        switch (this) {
            case Network:
                return AppUtils.getStringById(R.string.string_link_network);
            case UHF:
                return AppUtils.getStringById(R.string.string_link_radio);
            case ExtendSerialPort:
                return AppUtils.getStringById(R.string.string_link_external_radio);
            case ExtendSource:
                return AppUtils.getStringById(R.string.title_bluetooth_datalink);
            case DUAL:
                return AppUtils.getStringById(R.string.string_link_dual);
            case L_Band:
                return AppUtils.getStringById(R.string.string_link_lband);
            case RTX:
                return AppUtils.getStringById(R.string.string_link_rtx);

            // None and LONGLINK have no case of their own and both get the localized none label.
            default:
                return AppUtils.getStringById(R.string.value_none);
        }
    }

    public int getCode() {
        return code;
    }
}
