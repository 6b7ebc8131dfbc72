/*
 * The server's version code, kept as the string the reply gives.
 */
package norvilia.android.tsou.bean;

/** 服务器上的版本号 */
public class Ver_AndroidBean {
	private String verCode;

	public String getVerCode() {
		return verCode;
	}
}
