/*
 * Holds one security-context record as fixed-width byte arrays and converts it to and from its
 * 198-byte byte form. The constructor allocates each field at its width. The setters pass input
 * through Tools.put0right with that same width. write emits the fields in a fixed order through
 * KmcBufferOutputStream, and read consumes them in the same order from a byte array. The widths in
 * the constructor, setters, write and read must stay identical, because putFixField rejects arrays
 * of any other length.
 */
package cn.symetor.secontext.entity;

import cn.symetor.secontext.util.KmcBufferInputStream;
import cn.symetor.secontext.util.KmcBufferOutputStream;
import cn.symetor.secontext.util.Tools;

import java.io.IOException;

/**
 * 
 * ClassName: SecContextInfo  
 * @Description: 安全上下文信息
 */
public class SecContextInfo {
	private byte verion;			// 版本号 1
	private byte[] ErrorNo; 	//请求安全服务时的错误码 初始为"0000" 成功 主机1 开放平台4
	private byte[] UserId;		//交易执行的操作员 主机1 开放32
	private byte[] SourIp;		// 业务系统前置机的IP地址 主机1 开放30
	private byte[] SourSecNodeId; 		// 交易发起安全节点的ID   主机1 开放10
	private byte[] SourSecNodeSign;	//发送节点公钥的证书   主机1 开放64
	private byte[] LocalSecNodeId;	// 安全上下文所在节点的ID    主机1 开放6
	private byte[] DestSecNodeId;		// 安全上下文（交易流水号等信息）的目的节点 主机1 开放6
	private byte[] TraceId;		//交易流水号的拼接
	private byte[] SecContextMac;	// 安全上下文Mac 开放20
	
	/**
	 * Starts with version 0 and zero-filled arrays at the exact field widths, so every putFixField
	 * length check passes on a fresh object.
	 */
	public SecContextInfo(){
		verion = 0;
		ErrorNo = new byte[4];
		UserId = new byte[32];
		SourIp = new byte[30];
		SourSecNodeId = new byte[10];
		SourSecNodeSign = new byte[64];
		LocalSecNodeId = new byte[6];
		DestSecNodeId = new byte[6];
		TraceId = new byte[25];
		SecContextMac = new byte[20];
	}
	
	/**
	 * 
	 * Title: write  
	 * Description: 写入流
	 * @param os
	 */
	public void write(KmcBufferOutputStream os) {
		// If putFixField throws, the remaining fields are skipped and the exception is printed,
		// not rethrown. The caller sees no exception, and the stream holds only the fields written
		// before the failure.
		try {
			// The version byte goes through the stream's encoding. The fixed fields that follow
			// are written as raw bytes.
			os.putByteByEncoding(verion);
			os.putFixField(ErrorNo, 4);
			os.putFixField(UserId, 32);
			os.putFixField(SourIp, 30);
			os.putFixField(SourSecNodeId, 10);
			os.putFixField(SourSecNodeSign, 64);
			os.putFixField(LocalSecNodeId, 6);
			os.putFixField(DestSecNodeId, 6);
			os.putFixField(TraceId, 25);
			os.putFixField(SecContextMac, 20);
		} catch (IOException e) {
			System.err.println("\u5b89\u5168\u4e0a\u4e0b\u6587\u5199\u5165\u6d41\u5f02\u5e38");
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * Title: read  
	 * Description: 读入流
	 * @param bytes
	 */
	public void read(byte[] bytes) {
		// Each getFixField fills a new array of the given width. When the input runs short,
		// ByteArrayInputStream.read copies fewer bytes, and the rest of that array stays zero. An
		// IOException is swallowed, so the fields already read stay replaced.
		KmcBufferInputStream is = null;
		try {
			is = new KmcBufferInputStream(bytes);
			this.verion = is.getByte();
			this.ErrorNo = is.getFixField(4);
			this.UserId = is.getFixField(32);
			this.SourIp = is.getFixField(30);
			this.SourSecNodeId = is.getFixField(10);
			this.SourSecNodeSign = is.getFixField(64);
			this.LocalSecNodeId = is.getFixField(6);
			this.DestSecNodeId = is.getFixField(6);
			this.TraceId = is.getFixField(25);
			this.SecContextMac = is.getFixField(20);
		} catch (IOException e) {
		} finally {
			// Closing a ByteArrayInputStream has no effect; this block only handles the exception
			// that close declares.
			if (is != null)
			{
				try {
					is.close();
				} catch (IOException e) {
					System.err.println(e+"\u5173\u95ed\u6d41\u5f02\u5e38");
					e.printStackTrace();
				}
			}
		}
	}
	
	public byte getVerion() {
		return verion;
	}

	public void setVerion(byte verion) throws IOException  {
		this.verion = verion;
	}

	/**
	 * Each getter returns the internal array itself, so a caller that changes it changes this
	 * record.
	 */
	public byte[] getErrorNo() {
		return ErrorNo;
	}

	/**
	 * Each setter replaces the array with put0right's result for that field's width. write later
	 * checks that result against the same width.
	 */
	public void setErrorNo(byte[] errorNo) throws IOException  {
		this.ErrorNo = Tools.put0right(errorNo, 4);
	}

	public byte[] getUserId() {
		return UserId;
	}

	public void setUserId(byte[] userId) throws IOException  {
		this.UserId = Tools.put0right(userId, 32);
	}

	public byte[] getSourIp() {
		return SourIp;
	}

	public void setSourIp(byte[] sourIp) throws IOException  {
		this.SourIp = Tools.put0right(sourIp, 30);
	}

	public byte[] getSourSecNodeId() {
		return SourSecNodeId;
	}

	public void setSourSecNodeId(byte[] sourSecNodeId) throws IOException  {
		this.SourSecNodeId = Tools.put0right(sourSecNodeId, 10);
	}

	public byte[] getSourSecNodeSign() {
		return SourSecNodeSign;
	}

	public void setSourSecNodeSign(byte[] sourSecNodeSign) throws IOException  {
		this.SourSecNodeSign = Tools.put0right(sourSecNodeSign, 64);
	}

	public byte[] getLocalSecNodeId() {
		return LocalSecNodeId;
	}

	public void setLocalSecNodeId(byte[] localSecNodeId) throws IOException   {
		this.LocalSecNodeId = Tools.put0right(localSecNodeId, 6);
	}

	public byte[] getDestSecNodeId() {
		return DestSecNodeId;
	}

	public void setDestSecNodeId(byte[] destSecNodeId) throws IOException  {
		this.DestSecNodeId = Tools.put0right(destSecNodeId, 6);
	}

	public byte[] getTraceId() {
		return TraceId;
	}

	public void setTraceId(byte[] traceId) throws IOException   {
		this.TraceId = Tools.put0right(traceId, 25);
	}

	public byte[] getSecContextMac() {
		return SecContextMac;
	}

	public void setSecContextMac(byte[] secContextMac) throws IOException  {
		this.SecContextMac = Tools.put0right(secContextMac, 20);
	}
	
}
