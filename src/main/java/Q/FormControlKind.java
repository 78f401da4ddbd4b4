package Q;

/**
 * A form-control kind.
 */
public class FormControlKind {
	FormControlKind(int number) {
		this.number = number;
	}

	private final int number;
}
