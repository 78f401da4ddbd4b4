/*
 * Lists the built-in table style names as constants in three families, Light, Medium and Dark.
 * Each constant's name is the style string itself, so Enum.valueOf and name() convert between text
 * and constant.
 */
package enums;

/**
 * Built-in table styles, named as in the table part's tableStyleInfo.
 */
public enum BuiltInTableStyle {
	/**
	 * Light runs 1 to 21. Declaration order sets each ordinal, so inserting or reordering a name
	 * shifts the ordinal of every later constant.
	 */
	TableStyleLight1, TableStyleLight2, TableStyleLight3, TableStyleLight4, TableStyleLight5, TableStyleLight6, TableStyleLight7,
	TableStyleLight8, TableStyleLight9, TableStyleLight10, TableStyleLight11, TableStyleLight12, TableStyleLight13, TableStyleLight14,
	TableStyleLight15, TableStyleLight16, TableStyleLight17, TableStyleLight18, TableStyleLight19, TableStyleLight20, TableStyleLight21,
	/**
	 * Medium runs 1 to 28 and takes ordinals 21 to 48, after the 21 Light constants.
	 */
	TableStyleMedium1, TableStyleMedium2, TableStyleMedium3, TableStyleMedium4, TableStyleMedium5, TableStyleMedium6, TableStyleMedium7,
	TableStyleMedium8, TableStyleMedium9, TableStyleMedium10, TableStyleMedium11, TableStyleMedium12, TableStyleMedium13, TableStyleMedium14,
	TableStyleMedium15, TableStyleMedium16, TableStyleMedium17, TableStyleMedium18, TableStyleMedium19, TableStyleMedium20, TableStyleMedium21,
	TableStyleMedium22, TableStyleMedium23, TableStyleMedium24, TableStyleMedium25, TableStyleMedium26, TableStyleMedium27, TableStyleMedium28,
	/**
	 * Dark runs 1 to 11 and takes ordinals 49 to 59, giving 60 constants in all.
	 */
	TableStyleDark1, TableStyleDark2, TableStyleDark3, TableStyleDark4, TableStyleDark5, TableStyleDark6, TableStyleDark7,
	TableStyleDark8, TableStyleDark9, TableStyleDark10, TableStyleDark11
}
