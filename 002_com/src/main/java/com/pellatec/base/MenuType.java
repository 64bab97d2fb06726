/*
 * Menu display kinds with int codes; fromValue maps a code back to its constant and returns
 * MENU_TYPE_LIST for any unknown code.
 */
package com.pellatec.base;

/**
 * 菜单类型
 * 
 *
 */
public enum MenuType {

	MENU_TYPE_LIST(0),
	MENU_TYPE_GRID;	
	
	private final int value;
	public static MenuType fromValue(int value) {
		MenuType[] values = MenuType.class.getEnumConstants();
		if (value < values.length && value >=0 && values[value].value == value) {
			return values[value];
		} else {
			for (MenuType type : values) {
				if (type.value == value) {
					return type;
				}
			}
			return MENU_TYPE_LIST;
		}
	}    

	/**
	 * A constant without an explicit code takes one more than the previous code, so MENU_TYPE_GRID
	 * gets 1.
	 */
	MenuType() { value = ValueCounter.next++; }
	MenuType(int value) {
		this.value = value;
		ValueCounter.next = value + 1;
	}       
    public int getValue() { return value; }
    
    private static class ValueCounter {
		private static int next = 0;
	}
}
