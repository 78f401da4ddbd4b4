package DI;

public class B_2 extends Exception {
	public B_2() {
	}

	public B_2(String message) {
		super(message);
	}

	public B_2(Throwable cause) {
		super(cause);
	}
}
