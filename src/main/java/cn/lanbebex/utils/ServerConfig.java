package cn.lanbebex.utils;

/**
 *　服务器地址设置类
 */
public final class ServerConfig {
	/**
	 * Public and non-final, so any code may reassign it at run time.
	 */
	public static String serverAddress = "203.0.113.10";//服务器地址
	/** 对讲 Web 接口（mcServlet）的地址，主机[:端口]，默认为服务器地址 */
	public static String webAddress = serverAddress;
}
