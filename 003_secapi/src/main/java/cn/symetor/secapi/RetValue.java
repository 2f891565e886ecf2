/*
 * Holds two byte arrays, retValue and version, both null until assigned.
 */
package cn.symetor.secapi;

public class RetValue {

	public byte[] retValue = null;
	public byte[] version  = null;
}
