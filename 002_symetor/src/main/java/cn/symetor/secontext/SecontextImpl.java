/*
 * Builds, forwards and checks a security context carried between chain nodes and end users as
 * Base64 text. Each builder fills a SecContextInfo and sets a SHA-1 verify code over its fields in
 * Cp1047 (EBCDIC) form. It then converts the string fields to Cp1047 in place, serialises the
 * object and Base64-encodes it. Checkers reverse this: Base64-decode, parse, convert back to
 * ASCII, compare IDs, then recompute and compare the verify code. A user round trip runs
 * initSecContext_Client (dest = node), checkSecContext_User and genSecContext_User (local = node),
 * then checkSecContext_Client (local compared with node).
 */
package cn.symetor.secontext;

import cn.symetor.basecrypto.BaseCrypto;
import cn.symetor.basecrypto.BaseCryptoException;
import cn.symetor.secapi.adv.GlobalVar;
import cn.symetor.secontext.entity.SecContextInfo;
import cn.symetor.secontext.util.KmcBufferOutputStream;
import cn.symetor.secontext.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class SecontextImpl implements Secontext {
	
	
	
	private final static Logger logger = Logger.getLogger(SecontextImpl.class);
    /**
     * One shared instance, used by every SecontextImpl for Base64 and digest work.
     */
    private static BaseCrypto baseCrypto = new BaseCrypto();
	
	/**
	 * Static, so a value written through any instance is seen by all of them.
	 */
	public static String secErrno = "";

	// 非0返回码作为异常抛出，0返回null
	private static String checkReturn(int retval) throws Exception {
		// The check* helpers return 0 or a negative code, so -2807 from checkTraceID becomes new
		// Exception("-2807").
		if (retval != 0) {
			throw new Exception(String.valueOf(retval));
		}
		return null;
	}
	
	public void setErrorNo(String no) {
		secErrno=no;	
	}

	@Override
	public String getError(int err) {
		
		// The code is turned into text with a fixed prefix, so getError(5) returns "AAAAAAAA5".
		return getErrorNo(String.valueOf(err));
	}

    /**
     * Any exception from kmcInit is caught and discarded, so a failed init leaves no log or error
     * behind.
     */
    private static void shareMemoryInit() throws BaseCryptoException{

        try {
            baseCrypto.kmcInit();
        }
        catch( Exception e ) {
        }
    }

	/**
	 * Both lifecycle hooks have empty bodies, so calling them has no effect on this class.
	 */
	@Override
	public void nodeInit(String secNodeID) throws Exception {

	}

	@Override
	public void nodeFinal(String secNodeID) throws Exception {
	}

	/**
	 * Starts a node-to-node context in which this node is both source and local node. The result
	 * is null when getLocalIp reports a non-zero code, and any validation failure throws.
	 */
	@Override
	public String initSecContext(String secNodeID, String destSecNodeID, String TraceID,String userID)
            throws Exception {
		SecContextInfo context = new SecContextInfo();
		
		String ip = "";
		int ret=0;
		// Inputs are checked before any field is set, so a bad ID throws before anything is built.
		checkReturn(checkUserID(userID));
		checkReturn(checkNodeID(secNodeID));
		checkReturn(checkDestNodeID(destSecNodeID));
		checkReturn(checkTraceID(TraceID));
		
		//设置返回码
		context.setVerion((byte)1);

		context.setErrorNo("0000".getBytes());
		context.setUserId(userID.getBytes());
		
		// getLocalIp as written returns 0 and does not change ip, so the source IP written here is
		// the empty string.
		ret = getLocalIp(ip);
		if(ret!=0) {
			logger.error("getLocalIp出错，错误码["+ret+"]");
			return null;
		}
		context.setSourIp(ip.getBytes());
		
		context.setSourSecNodeId(secNodeID.getBytes());
		
		//第一次请求时不对签名做验证，后面正式使用需要进行验证
		checkReturn(genSourSecNodeSign(context));
		context.setSourSecNodeSign("0000000000000000000000000000000000000000000000000000000000000000".getBytes());

		context.setLocalSecNodeId(secNodeID.getBytes());
		context.setDestSecNodeId(destSecNodeID.getBytes());
		context.setTraceId(TraceID.getBytes());
		

		// The verify code must be set before dumpSecContext, because dumping converts the fields
		// to Cp1047 in place, and hashing after that would convert them a second time.
		context.setSecContextMac(genSecContextVerifyCode(context));
		
	     
		byte[] bytes = dumpSecContext(context);
		
		byte[] bytes_64 = baseCrypto.base64Encode(bytes);


		return new String(bytes_64);
	}

	/**
	 * Forwards a received context to the next node. User ID, source IP, source node and signature
	 * are carried over unchanged, while local node, destination and trace ID are replaced and the
	 * verify code is recomputed.
	 */
	@Override
	public String genSecContext(String secNodeID, String destSecNodeID, String TraceID,String oldContext)
            throws Exception {
		String errNo = "";
		SecContextInfo context = new SecContextInfo();
		SecContextInfo old = new SecContextInfo();

		checkReturn(checkInContext(oldContext));
		checkReturn(checkNodeID(secNodeID));
		checkReturn(checkDestNodeID(destSecNodeID));
		checkReturn(checkTraceID(TraceID));
		
		// 解析安全上下文

		byte[] base64 = oldContext.getBytes();
		// 进行base64解码

		byte[] deData = baseCrypto.base64Decode(base64);

		old = parseSecContext(deData);
		
		// The parsed object itself is edited, so the fresh SecContextInfo made above is dropped.
		context = old;
		// 函数生成安全返回错误信息
		SecontextImpl.getErrorNo(errNo);
		// errNo is still the empty string here, so errOperate yields "0000".
		context.setErrorNo(SecontextImpl.errOperate(errNo).getBytes());
		
		context.setErrorNo("0000".getBytes());
		context.setLocalSecNodeId(secNodeID.getBytes());
		context.setDestSecNodeId(destSecNodeID.getBytes());
		context.setTraceId(TraceID.getBytes());

		context.setSecContextMac(genSecContextVerifyCode(context));
		
		byte[] bytes = dumpSecContext(context);
		byte[] bytes2 = baseCrypto.base64Encode(bytes);
		
		return new String(bytes2);
	}

	/**
	 * Called on the receiving node, with secNodeID set to this node and destSecNodeID set to the
	 * sender.
	 */
	@Override
	public void checkSecContext(String secNodeID, String destSecNodeID, String TraceID, String context) throws Exception{
		SecContextInfo tcontext = new SecContextInfo();
		
		checkReturn(checkInContext(context));
		checkReturn(checkNodeID(secNodeID));
		checkReturn(checkDestNodeID(destSecNodeID));
		checkReturn(checkTraceID(TraceID));
		
		// 先进行base64解码
		byte[] deData64 = baseCrypto.base64Decode(context.getBytes());		
		// 解析
		tcontext = parseSecContext(deData64);
		
		// 第一次请求时不对签名做验证，后面正式使用需要进行验证
		verifySourceSecNodeSign(tcontext);

		// genSecContext stored the sender as the local node and the receiver as the destination,
		// so the two IDs are compared crosswise: the stored destination against this node, and the
		// stored local node against the sender.
		boolean b = Tools.compareBytes(tcontext.getDestSecNodeId(), secNodeID.getBytes(), 1);
		if(!b) {
			logger.error("当前节点不一致");
			throw new Exception("当前节点不一致");
		}
		b = Tools.compareBytes(tcontext.getLocalSecNodeId(), destSecNodeID.getBytes(), 1);
		if(!b) {
			logger.error("目标节点不一致");
			throw new Exception("目标节点不一致");
		}
		b = Tools.compareBytes(tcontext.getTraceId(), TraceID.getBytes(), 1);
		if(!b) {
			logger.error("全局交易跟踪不一致");
			throw new Exception("全局交易跟踪不一致");
		}
		
		// 验证MAC值
		verifySecContextVerifyCode(tcontext);

	}

	@Override
	public void checkSecContext_User(String secNodeID,  String userID, String TraceID,String context) throws Exception{

		SecContextInfo tcontext = new SecContextInfo();
		
		checkReturn(checkInContext(context));
		checkReturn(checkUserID(userID));
		// The node ID is validated with the destination rule, which here is also exactly 6
		// characters.
		checkReturn(checkDestNodeID(secNodeID));
		checkReturn(checkTraceID(TraceID));
		
		
		// 进行base64解码
		byte[] deData64 = baseCrypto.base64Decode(context.getBytes());		
		// 解析
		tcontext = parseSecContext(deData64);

	
		// 1、客户端第一次发出的请求中TLAS-SHT-2-USERID中存放的USERID是否是当前的USERID
		boolean b = Tools.compareBytes(tcontext.getUserId(), userID.getBytes(), 1);
		if(!b) {
			logger.error("用户ID不一致");
			throw new Exception("用户ID不一致");
		}
		// 2、客户端第一次发出的请求中TLAS-SHT-2-USERSIGN中计算的USERSIG是否正确（如果签名验证失败，则交易拒绝）
		// 2.1 这里的是否正确，需要验证USERSIG，如何验证USERSIG如下参考，目前只返回计算出的桩即可
		// 2.2 签名验证调用USERSIG由接口定义
		verifySourceSecNodeSign(tcontext);
		
		// 3.1 TLAS-SHT-2-DESTSECNODEID中存放的DESTSECNODEID是否是当前的SECNODEID
		b = Tools.compareBytes(tcontext.getDestSecNodeId(), secNodeID.getBytes(), 1);
		if(!b) {
			logger.error("目标节点不一致");
			throw new Exception("目标节点不一致");
		}
		// 3.2 TLAS-SHT-2-TRACEID中存放的TRACEID是否与客户端发送的一致
		b = Tools.compareBytes(tcontext.getTraceId(), TraceID.getBytes(), 1);
		if(!b) {
			logger.error("全局交易跟踪不一致");
			throw new Exception("全局交易跟踪不一致");
		}
		
		// 验证MAC值
		verifySecContextVerifyCode(tcontext);

	}

	/**
	 * Answers a user request. The destination the client set is kept, this node becomes the local
	 * node, and the verify code is recomputed so checkSecContext_Client can match it.
	 */
	@Override
	public String genSecContext_User(String secNodeID, String userID, String TraceID, String oldContext)
            throws Exception {
		String errNo = "";
		SecContextInfo context = new SecContextInfo();
		SecContextInfo old = new SecContextInfo();

		checkReturn(checkInContext(oldContext));
		checkReturn(checkNodeID(secNodeID));
		checkReturn(checkTraceID(TraceID));
		
		// 解析安全上下文

		byte[] base64 = oldContext.getBytes();
		// 进行base64解码

		byte[] deData = baseCrypto.base64Decode(base64);

		old = parseSecContext(deData);
		
		context = old;
		// 函数生成安全返回错误信息
		SecontextImpl.getErrorNo(errNo);
		context.setErrorNo(SecontextImpl.errOperate(errNo).getBytes());
		
		context.setErrorNo("0000".getBytes());
		context.setLocalSecNodeId(secNodeID.getBytes());
		context.setTraceId(TraceID.getBytes());

		context.setSecContextMac(genSecContextVerifyCode(context));
		
		byte[] bytes = dumpSecContext(context);
		byte[] bytes2 = baseCrypto.base64Encode(bytes);
		
		return new String(bytes2);
	}

	

	/**
	 * Source node and local node are left unset. The node later fills the local node in
	 * genSecContext_User.
	 */
	@Override
	public String initSecContext_Client(String userID, String secNodeID, String TraceID) throws Exception {
		SecContextInfo context = new SecContextInfo();
		String ip = "";
		int ret=0;
		checkReturn(checkUserID(userID));
		checkReturn(checkDestNodeID(secNodeID));
		checkReturn(checkTraceID(TraceID));
		
		//设置返回码
		context.setVerion((byte)1);

		context.setErrorNo("0000".getBytes());
		context.setUserId(userID.getBytes());
		
		ret = getLocalIp(ip);
		if(ret!=0) {
			logger.error("getLocalIp出错，错误码["+ret+"]");
			return null;
		}
		context.setSourIp(ip.getBytes());
		
		//第一次请求时不对签名做验证，后面正式使用需要进行验证
		checkReturn(genSourSecNodeSign(context));
		context.setSourSecNodeSign("0000000000000000000000000000000000000000000000000000000000000000".getBytes());

		context.setDestSecNodeId(secNodeID.getBytes());
		context.setTraceId(TraceID.getBytes());
		
		context.setSecContextMac(genSecContextVerifyCode(context));
		
		byte[] bytes = dumpSecContext(context);
		
		byte[] bytes_64 = baseCrypto.base64Encode(bytes);
		
		
		return new String(bytes_64);
	}

	@Override
	public void checkSecContext_Client(String userID, String secNodeID, String TraceID, String context)
            throws Exception{
		// Runs on the client against the context returned by genSecContext_User, so the stored
		// local node is compared with the node the client contacted.
		SecContextInfo tcontext = new SecContextInfo();
		
		checkReturn(checkInContext(context));
		checkReturn(checkUserID(userID));
		checkReturn(checkDestNodeID(secNodeID));
		checkReturn(checkTraceID(TraceID));
		
		
		// 进行base64解码
		byte[] deData64 = baseCrypto.base64Decode(context.getBytes());		
		// 解析
		tcontext = parseSecContext(deData64);
		
		// 1、客户端第一次发出的请求中TLAS-SHT-2-USERID中存放的USERID是否是当前的USERID
		
		boolean b = Tools.compareBytes(tcontext.getUserId(), userID.getBytes(), 1);
		if(!b) {
			logger.error("用户ID不一致");
			throw new Exception("用户ID不一致");
		}
		// 2、客户端第一次发出的请求中TLAS-SHT-2-USERSIGN中计算的USERSIG是否正确（如果签名验证失败，则交易拒绝）
		// 2.1 这里的是否正确，需要验证USERSIG，如何验证USERSIG如下参考，目前只返回计算出的桩即可
		// 2.2 签名验证调用USERSIG由接口定义
		verifySourceSecNodeSign(tcontext);
		
		// 3.1 TLAS-SHT-2-LOCALSECNODEID中存放的LOCALSECNODEID是否是当前的SECNODEID
		b = Tools.compareBytes(tcontext.getLocalSecNodeId(), secNodeID.getBytes(), 1);
		if(!b) {
			logger.error("当前节点不一致");
			throw new Exception("当前节点不一致");
		}
		// 3.2 TLAS-SHT-2-TRACEID中存放的TRACEID是否与客户端发送的一致
		b = Tools.compareBytes(tcontext.getTraceId(), TraceID.getBytes(), 1);
		if(!b) {
			logger.error("全局交易跟踪不一致");
			throw new Exception("全局交易跟踪不一致");
		}
		
		// 验证MAC值
		verifySecContextVerifyCode(tcontext);

	}

	

	/**
	 * Returns 0 for every input.
	 */
	private static int getLocalIp(String outip) {
		outip="";
		return 0;
	}
	
	/**
	 * Edits the given object: its string fields are left in Cp1047 after the call, so callers must
	 * not hash or dump it again.
	 */
	private static byte[] dumpSecContext(SecContextInfo context) throws IOException {
		KmcBufferOutputStream bos = new KmcBufferOutputStream();

		context=changeEncoding(context,1);
		if (context instanceof SecContextInfo && context != null) {
		     context.write(bos);
		     return bos.toByteArray();
		}else {
			logger.error("安全上下文为空出错");
			throw new IOException("安全上下文为空出错");
		}

	}
	
	// 签名验证桩，目前始终返回0
	private static int verifySourceSecNodeSign(SecContextInfo context) {


			return 0;

	}

	/**
	 * Returns 0 for any context, so checkReturn around it never throws.
	 */
	private static int genSourSecNodeSign(SecContextInfo context) {
		return 0;
	}

	/**
	 * Recomputes the verify code from the fields as they are now, in ASCII after parseSecContext,
	 * and throws when it differs from the stored one. Any changed ID, user or trace field
	 * therefore fails the check.
	 */
	private static void verifySecContextVerifyCode(SecContextInfo context)throws Exception{
		
		if(!(context instanceof SecContextInfo)){
			logger.error("入参数为空");
			throw new IOException("入参数为空");
        }
		byte[] bytes = genSecContextVerifyCode(context);
		boolean b = Tools.compareBytes(bytes, context.getSecContextMac(), 1);
		if(!b) {
			logger.error("验证码不一致");
			throw new Exception("验证码不一致");
		}
	}
	
	/**
	 * Only the empty-string branch is reached from this class, and it yields "0000".
	 */
	private static String errOperate(String errno) {
		String err = "";
		if (errno.length() != 0) {
			if (errno.length() == 12) {
				err = errno.substring(8, 4);// 取后四位
			} else if (errno.length() <= 4) {
				err = errno.substring(8, errno.length());// erroNo长度小于等于4位
			} else {
				err = errno.substring(0, 4);// erroNo其他长度
			}
		} else {
			err = "0000";
		}

		return err;

	}
	
	
	/**
	 * Prefixes the code with eight 'A' characters, so "12" becomes "AAAAAAAA12".
	 */
	private static String getErrorNo(String no) {
		no="AAAAAAAA"+no;
		return no;		
	}
	/**
	 * Null gives -2804. Any length other than 6 gives -2803, so "N0001" (5 chars) is rejected.
	 */
	static private int checkNodeID(String nodeId) {// 当前节点ID检查
		
		if (nodeId == null) {
			logger.error("当前节点为空");		
					return -2804; 
		}
		if (nodeId.length() != 6) {
			logger.error("当前节点不一致");	
			return -2803;
		}
		return 0;	
	}
	
	
	
	/**
	 * Null gives -2802, more than 32 characters gives -2801, and empty gives -2833. Null is tested
	 * first, so the length calls cannot hit a null.
	 */
	private static int checkUserID(String userId) {

		if (userId == null) {
			logger.error("用户名ID为空");		
			return -2802; 
		}
		if (userId.length() > 32) {
			logger.error("用户名ID超长");	
			return -2801;
		}
		if (userId.length() ==0) {
			logger.error("用户名ID长度为0");
			return -2833;

		}
		return 0;	
	}
	
	/**
	 * Null gives -2806, and any length other than 6 gives -2805.
	 */
	private static int checkDestNodeID(String destId) {
		
		if (destId == null) {
			logger.error("目标节点为空");		
					return -2806; 
		}
		if (destId.length() != 6) {
			logger.error("目标节点长度出错");	
			return -2805;
		}
		return 0;	
	}
	

	
	/**
	 * Null gives -2808, more than 25 characters gives -2807, and empty gives -2834, so lengths 1
	 * to 25 pass.
	 */
	private static int  checkTraceID(String traceId) {
		
		if (traceId == null) {
			logger.error("全局交易跟踪号为空");		
					return -2808; 
		}
		if (traceId.length() > 25) {
			logger.error("全局交易跟踪号超长");	
			return -2807;
		}
		if (traceId.length() ==0) {
			logger.error("全局交易跟踪号长度为0");
			return -2834;

		}
		return 0;	
	}

	
	/**
	 * Null gives -2816, and any other string passes.
	 */
	private int checkOutContext(String outData) {
		if (outData == null) {
			logger.error("传出上下文为空");		
					return -2816; 
		}
		return 0;	
	}
	
	
	/**
	 * Only null is rejected, with -2815. An empty string passes here and reaches Base64 decoding.
	 */
	private static  int checkInContext(String inData) {
		if (inData == null) {
			logger.error("传入上下文为空");		
					return -2815; 
		}
		return 0;	
	}
	
	
	
	/**
	 * Hashes the fields in a fixed order: version byte, error number, user ID, source IP, source
	 * node, signature, local node, destination node, trace ID. Text fields are converted to Cp1047
	 * first and the signature is added raw. Builder and checker both call this, so the order and
	 * encoding must stay the same on both sides.
	 */
	private static byte[] genSecContextVerifyCode(SecContextInfo context)throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();		
		byte[] bytes = new byte[1024];
		
		
		byte b=context.getVerion(); 
		bos.write(b);


		bytes=ascii2ebcdic(new String(context.getErrorNo(),"US-ASCII")) ;
		bos.write(bytes);

		bytes=ascii2ebcdic(new String(context.getUserId(),"US-ASCII"));
		bos.write(bytes);

		bytes=ascii2ebcdic(new String(context.getSourIp(),"US-ASCII")) ;
		bos.write(bytes);	

		bytes=ascii2ebcdic(new String(context.getSourSecNodeId(),"US-ASCII")) ;
		bos.write(bytes);

		bytes = context.getSourSecNodeSign();
		bos.write(bytes);	

		bytes=ascii2ebcdic(new String(context.getLocalSecNodeId(),"US-ASCII")) ;
		bos.write(bytes);

		bytes=ascii2ebcdic(new String(context.getDestSecNodeId(),"US-ASCII")) ;
		bos.write(bytes);

		bytes=ascii2ebcdic(new String(context.getTraceId(),"US-ASCII")) ;
		bos.write(bytes);	
		
		byte[] inData = bos.toByteArray();
		

		// Digest algorithm chosen by GlobalVar.HASH_SHA1. The result goes straight into the MAC
		// field.
		byte[] hash = baseCrypto.digest(GlobalVar.HASH_SHA1, inData);

		if ( bos != null ) {
			bos.flush();
			bos.close();
		}
		return hash;		
	}
		

	/**
	 * The bytes are read into a new object and each text field is converted from Cp1047 back to
	 * ASCII, so comparisons against Java strings made with getBytes() line up for ASCII input.
	 */
	private static SecContextInfo parseSecContext(byte[] bytes) throws IOException {
				
        SecContextInfo info = new SecContextInfo();
            
        info.read(bytes);
        info = changeEncoding(info,0);
        if(info != null && info instanceof SecContextInfo){
            return info;
        }
        logger.error("解析流到对象出错");
        return null;
	}
			

	/**
	 * Type 1 converts ASCII to Cp1047 and type 0 converts Cp1047 to ASCII. The conversion happens
	 * in place on the passed object, which is also returned. A null context returns null.
	 */
	private static SecContextInfo changeEncoding(SecContextInfo context, int type) throws IOException {
		if(!(context instanceof SecContextInfo)){
            logger.error("没有对SecContextInfo 进行初始化出错");
            return null;
        }

		context.setVerion(context.getVerion());
		
		//编码转换
		if(type==1) {
			context.setErrorNo(SecontextImpl.ascii2ebcdic(new String(context.getErrorNo(),"US-ASCII")));

			context.setUserId(SecontextImpl.ascii2ebcdic(new String(context.getUserId(),"US-ASCII"))); 

			context.setSourIp(SecontextImpl.ascii2ebcdic(new String(context.getSourIp(),"US-ASCII"))); 

			context.setSourSecNodeId(SecontextImpl.ascii2ebcdic(new String(context.getSourSecNodeId(),"US-ASCII")));

			// 签名不做转码
			context.getSourSecNodeSign();
			
			context.setLocalSecNodeId(SecontextImpl.ascii2ebcdic(new String(context.getLocalSecNodeId(),"US-ASCII")));

			context.setDestSecNodeId(SecontextImpl.ascii2ebcdic(new String(context.getDestSecNodeId(),"US-ASCII")));

			context.setTraceId(SecontextImpl.ascii2ebcdic(new String(context.getTraceId(),"US-ASCII")));
		}else if(type==0) {
			context.setErrorNo(SecontextImpl.ebcdic2ascii(new String(context.getErrorNo(),"Cp1047")));

			context.setUserId(SecontextImpl.ebcdic2ascii(new String(context.getUserId(),"Cp1047"))); 

			context.setSourIp(SecontextImpl.ebcdic2ascii(new String(context.getSourIp(),"Cp1047"))); 

			context.setSourSecNodeId(SecontextImpl.ebcdic2ascii(new String(context.getSourSecNodeId(),"Cp1047")));

			// 签名不做转码
			context.getSourSecNodeSign();
			
			context.setLocalSecNodeId(SecontextImpl.ebcdic2ascii(new String(context.getLocalSecNodeId(),"Cp1047")));

			context.setDestSecNodeId(SecontextImpl.ebcdic2ascii(new String(context.getDestSecNodeId(),"Cp1047")));

			context.setTraceId(SecontextImpl.ebcdic2ascii(new String(context.getTraceId(),"Cp1047")));
			
		}else {
			logger.error("type类型不合法");
		}
		
		
				
		context.setSecContextMac(context.getSecContextMac());

		return context;
	}
	
	
	
	/**
	 * Characters outside Cp1047 are replaced by Java's default replacement byte for that charset.
	 */
	public static byte[] ascii2ebcdic(String str) throws IOException { 
		return str.getBytes("Cp1047");
	} 


	/**
	 * Characters outside ASCII become '?', because getBytes replaces unmappable characters.
	 */
	public static byte[] ebcdic2ascii(String str) throws IOException  { 
		return str.getBytes("US-ASCII");
	} 
	
	
}
