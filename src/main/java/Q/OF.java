package Q;

/**
 * A form-control kind.
 */
public class OF {
	OF(int number) {
		this.number = number;
	}

	private final int number;
}
