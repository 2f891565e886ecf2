/*
 * Global static settings for device connections: limits on devices and sockets, timeouts, socket
 * and stream tables indexed by device and then slot, debug switches, RSA padding codes, and
 * algorithm name strings. All fields are public, static and mutable, so any class may read or
 * change them.
 */
package cn.symetor.secapi.GlobalFuc;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class DAJCE {

    /**最大socket链接对象数*/
	public static int SOCKETNUM = 1000;
	/**最大设备接入数*/	
	public static int DEVICENUM = 10;	
	/**socket等待超时时间*/
	public static int SELECTTIME = 5;
	/**DA连接超时时间*/
	public static int TIMEOUT = 0;
	
	/**
	 * The three tables are sized only once, when the class loads; changing DEVICENUM or SOCKETNUM
	 * afterwards does not resize them, and indices must stay below the values in force at that
	 * time.
	 */
	public static Socket[][] DAJCE_Socket = new Socket[DAJCE.DEVICENUM][DAJCE.SOCKETNUM];
	/** socket连接输入流对象 */
	public static InputStream[][] DAJCE_InputStreams = new InputStream[DAJCE.DEVICENUM][DAJCE.SOCKETNUM];
	/** socket连接输出流对象 */
	public static OutputStream[][] DAJCE_OutputStreams = new OutputStream[DAJCE.DEVICENUM][DAJCE.SOCKETNUM];
	
	/** DA内置密码模块，调试模式输出开关.  1开  0关 <br> */
	public static int DAJCE_DEBUG_VERSION = 1;
	public static int DAJCE_ERROR_VERSION = 1;
	public static  String DAJCE_DEBUG_FILE_NAME = "da_debug";	 
	public static void setDebug()
	{
	}
	
	/**
	 * Turns the flag into the 1/0 form that DAJCE_DEBUG_VERSION uses.
	 */
	public static void DAJCE_SetDebug(boolean debug)
	{
		if(debug)
			DAJCE_DEBUG_VERSION = 1;
		else
			DAJCE_DEBUG_VERSION = 0;
	}
	
	public static final int RSA_RAW = 2;
	public static final int RSA_NO_PADDING = 1;
	public static final int RSA_PKCS1_PADDING = 0;
	
	public static String AllmodeName;	//所有算法名字  如:AES,ECB,PKCS5Padding
	public static String SYM_ALG;//对称加密算法名称  如:AES,DES
	
	public static boolean GEN_REAL_KEYPAIR = false;  //是否生成sm2密钥对

}
