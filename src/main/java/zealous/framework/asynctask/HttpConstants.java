/*
 * Defines consecutive negative result codes: HTTP_OK is -1000 and each later constant is one
 * lower, down to -1004 for HTTP_START.
 */
package zealous.framework.asynctask;

/**
 * @File HttpConstants
 */
public class HttpConstants {
	public final static int HTTP_OK = -1000;
	public final static int HTTP_FAILE = HTTP_OK - 1;
	public final static int HTTP_CANCEL = HTTP_FAILE - 1;
	public final static int HTTP_NOT_ACTIVE = HTTP_CANCEL - 1;
	public final static int HTTP_START = HTTP_NOT_ACTIVE - 1;
}
