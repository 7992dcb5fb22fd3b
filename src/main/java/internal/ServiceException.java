package internal;

/** A request that cannot be sent (no address, no listener). */
public class ServiceException extends Exception {
	public ServiceException(String message) {
		super(message);
	}
}
