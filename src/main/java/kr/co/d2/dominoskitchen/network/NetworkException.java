/*
 * Checked exception that carries an integer code and a message. The code is either an HTTP status
 * from NetworkClient or one of the ERROR_ constants for failures on the client side.
 */
package kr.co.d2.dominoskitchen.network;

public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public static final int ERROR_URL = 10001;
	public static final int ERROR_CLIENT = 10002;
	public static final int ERROR_RESPONSE = 10003;
	public static final int ERROR_ENCODE = 10004;
	public static final int ERROR_IO = 10005;
	public static final int ERROR_JSON = 10006;
	public static final int ERROR_GCM = 10007;
	public static final int ERROR_OFFLINE = 10008;
	public static final int ERROR_NOT_ENOUGH_SDCARD = 10009;
	
	/**
	 * Holds an HTTP status such as 404 or an ERROR_ constant such as ERROR_URL. getMessage returns
	 * the message field below, not the superclass message, which stays unset.
	 */
	int code;
	String message;
	
	public NetworkException(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
	
	public int getCode() {
		return code;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
	
}
