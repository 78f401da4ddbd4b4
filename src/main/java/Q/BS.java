package Q;

/**
 * The form-control kinds.
 */
public interface BS {
	public static final OF eControlComboBox = new OF(20);
	public static final OF eControlChart = new OF(5);
}
