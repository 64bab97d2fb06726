/*
 * Mutable menu entry whose defaults are an empty title, index 0 and MENU_TYPE_NULL.
 */
package com.pellatec.surpad;

public class MenuItem {
	public String title;
	
	public int index;
	
	public MenuType menuType;

	public MenuItem() {
		title = "";
		index = 0;
		menuType = MenuType.MENU_TYPE_NULL;
	}
}
