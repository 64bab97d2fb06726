/*
 * Lets ProjectGuideActivity save a guide step or open its option menu.
 */
package com.pellatec.project.guide;

public interface OptionActionHost {

    /**
     * 保存当前界面的参数
     */
    boolean saveParameter();

    /**
     * 显示选项菜单
     */
    boolean showOptionMenu();
}
