/*
 * Shared FormControlKind constants, each built with its own kind number.
 */
package Q;

/**
 * The form-control kinds.
 */
public interface FormControlKinds {
	public static final FormControlKind eControlComboBox = new FormControlKind(20);
	public static final FormControlKind eControlChart = new FormControlKind(5);
}
