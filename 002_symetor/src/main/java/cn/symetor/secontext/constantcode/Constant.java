/*
 * Holds shared constants for the security-context code: return codes, the encoding selector, the
 * byte width of each field in the fixed-layout context record, and a block of negative error
 * codes. The field widths are summed into LEN_SECONTEXT, which counts LEN_SECNODEID twice, once
 * for the local and once for the destination node ID. The encoding byte chosen here is what
 * KmcEncoding and the buffer streams use by default to turn strings into bytes. Every ERR_SEC_
 * code is an offset below ERR_SEC_BASE, so they run from -2801 to -2834 without repeats.
 */
package cn.symetor.secontext.constantcode;

public class Constant {

	public static final int RC_FAILURE = -1;
	public static final int RC_SUCCESS = 0;
	
	//如果使用加解密机，则以后的所有公钥涉及的运算全部使用加密机完成
	public static boolean USE_HSM = false;
	
	//ENCODING和BASE64共同用于表示报文编码方式
	public final static byte ENCODING_OPEN = 0x30; // 开放平台使用
	/**
	 * KmcEncoding maps this value, 0x31, to Cp1047, and ENCODING_OPEN, 0x30, to US-ASCII.
	 */
	public final static byte ENCODING_MAINFRAME = 0x31;// 主机
	/**
	 * This is a compile-time constant, so Java copies its value into every class that reads it,
	 * and changing it means recompiling those classes.
	 */
	public static final byte ENCODING = ENCODING_OPEN;// 0x31--主机
	public static final String EBCDIC = "Cp1047"; // ebcdic 编码
	public static final String GBK = "GBK";
	public static final String ASCII = "US-ASCII"; 
	public static final String BASE64 = "";
	
	/*
	 * 第三方可修改的安全上下配项参数如下
	 *开放平台长度要比主机大
	 *主机为1140
	 *开放平台为1142：+2(没有使用base64)
	 */
	public static final int LEN_VERSION = 1;
	/**
	 * Each width here must match the array size SecContextInfo allocates for the same field and
	 * the length it passes to putFixField and getFixField.
	 */
	public static final int LEN_ERRORNO = 4;
	public static final int LEN_USERID = 32; //主机1，开放平台32
	public static final int LEN_SOURIP = 30;
	public static final int LEN_SECSOURNODEID = 10;
	public static final int LEN_SOURSECNODESIGN = 64; //主机1024/8= 128,开放平台64
	public static final int LEN_SECNODEID = 6;
	public static final int LEN_TRACEID = 25;
	public static final int LEN_SECTESTMAC = 20;
	
	/**
	 * 以下内容为集团统一制定的代码，系统公用，第三方不可修改
	 */
	/** 安全上下文版本号当前版本为1主机0*/
	public static final int VERSIONNUM = 1;
	/** 可传输数据最大长度*/
	public static final int LEN_TRANSMESS = 1142;
	/** 初始化与客户请求安全上下文函数返回错误码*/
	public static final int SEC_SUCCESS = 0; //成功
	public static final int SEC_CONTEXT_MAXLEN = 4098;// 安全上下文最大长度
	// 安全上下文各字段长度之和
	public static final int LEN_SECONTEXT = LEN_VERSION + LEN_ERRORNO + LEN_USERID
			+ LEN_SOURIP + LEN_SECSOURNODEID + LEN_SOURSECNODESIGN + LEN_SECNODEID + LEN_SECNODEID
			+ LEN_TRACEID + LEN_SECTESTMAC; // 198
	public static final int LEN_BASESECONTEXT = 300;
	/**
	 * Evaluates to 384 bytes.
	 */
	public static final int LEN_KEYDIGITENVELOPE = 96*4;
	public static final int LEN_TRANSMESSMAC = 32 ;
	//请结合第三方提供数据项做修改
	public final static int ERR_SEC_BASE = -2800;//安全上下文基本错误码起始值
	/**
	 * Each code is ERR_SEC_BASE minus its index, for example -2800 - 1 = -2801. A new code must
	 * take the next unused offset to stay distinct.
	 */
	public final static int ERR_SEC_USERID_MORE = ERR_SEC_BASE - 1;// userId过长
	public final static int ERR_SEC_USERID_NULL  = ERR_SEC_BASE - 2;// userId为空
	public final static int ERR_SEC_LOCAL_CODEID = ERR_SEC_BASE - 3;// 本地节点不匹配
	public final static int ERR_SEC_LOCAL_CODEID_NULL  = ERR_SEC_BASE - 4;// 本地节点为空
	public final static int ERR_SEC_DESE_NODEID  = ERR_SEC_BASE - 5;// 目的节点不匹配
	public final static int ERR_SEC_DESE_NODEID_NULL  = ERR_SEC_BASE - 6;// 目的节点为空
	public final static int ERR_SEC_TRACEID_MORE = ERR_SEC_BASE - 7;// 追踪ID过长
	public final static int ERR_SEC_TRACEID_NULL = ERR_SEC_BASE - 8;// 追踪ID为空
	public final static int ERR_SEC_USERID_UNLIKE = ERR_SEC_BASE - 9;// userId不匹配
	public final static int ERR_SEC_LOCAL_CODEID_UNLIKE = ERR_SEC_BASE - 10;// 本地节点ID不匹配
	public final static int ERR_SEC_DESE_CODEID_UNLIKE  = ERR_SEC_BASE - 11;// 目的节点ID不匹配
	public final static int ERR_SEC_TRACEID_UNLIKE = ERR_SEC_BASE - 12;// 追踪ID不匹配
	public final static int ERR_SEC_SET_ERRORNO  = ERR_SEC_BASE - 13;// 生成新安全上下文前，错误码不为零
	public final static int ERR_SEC_GET_ERRORNO  = ERR_SEC_BASE - 14;// 检查安全上下文，错误码为零
	public final static int ERR_SEC_IN_CONTEXT  = ERR_SEC_BASE - 15;// 第一次检查传入安全上下文与第二次传入不匹配
	public final static int ERR_SEC_OUT_CONTEXT  = ERR_SEC_BASE - 16;// 第一次生成安全上下文与第二次传入不匹配
	public final static int ERR_SEC_GEN_CONTEXT  = ERR_SEC_BASE - 17;// 第一次生成安全上下文与第二次传出的目的地址不匹配
	public final static int ERR_SEC_SOUR_IP  = ERR_SEC_BASE - 18;// 源地址与生成安全上下文时的ID信息不匹配
	public final static int ERR_SEC_SOUR_NODEID  = ERR_SEC_BASE - 19;// 源节点ID与生成安全上下文时相关信息不匹配
	public final static int ERR_SEC_SOUR_NODESIGN  = ERR_SEC_BASE - 20;// 源地证书与生成安全上下文时相关信息不匹配
	public final static int ERR_SEC_ENVELOPE  = ERR_SEC_BASE - 21;// 信封校验错误
	public final static int ERR_SEC_TRANMESSMAC  = ERR_SEC_BASE - 22;// 可传输数据Mac校验错误
	public final static int ERR_SEC_TRANMESSLEN  = ERR_SEC_BASE - 23;// 可传输数据长度错误
	public final static int ERR_SEC_TRANMESS = ERR_SEC_BASE - 24;// 生成可传输数据交换话单
	public final static int ERR_SEC_CONTEXTMAC = ERR_SEC_BASE - 25; // 安全上下文Mac校验错误
	public final static int ERR_SEC_LNE_SOUR_IP = ERR_SEC_BASE -26;//安全上下文前后的源ip长度不一致
	public final static int ERR_SEC_FORM_SOUR_IP = ERR_SEC_BASE -27;//安全上下文前后的源ip格式不匹配
	public final static int ERR_SEC_LEN_NODEID = ERR_SEC_BASE -28;//安全上下文中的节点ID超长
	public final static int ERR_SEC_SOUR_CONTEXT = ERR_SEC_BASE -29;//源安全上下文错误
	public final static int ERR_SEC_PUBLIC_SPLIT_NUM  = ERR_SEC_BASE - 30;// 直量支付直量格式中的分隔符个数不匹配
	public final static int ERR_SEC_PUBLIC_LAST  = ERR_SEC_BASE - 31;// 支付方补造加1，收款方去掉最后一个不为0数据的尾数作为最后一位的时候出现错误
	public final static int ERR_SEC_PARSE_CONTEXT  = ERR_SEC_BASE - 32;// 解析安全上下文失败
	public final static int ERR_SEC_USERID_ZERO  = ERR_SEC_BASE - 33;// userId全为0
	/**
	 * -2800 - 34 = -2834, the lowest code in the block.
	 */
	public final static int ERR_SEC_TRACEID_ZERO = ERR_SEC_BASE-34;//追踪ID全为0
}
