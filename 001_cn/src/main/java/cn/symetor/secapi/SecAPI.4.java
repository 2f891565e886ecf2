package cn.symetor.secapi;

/**
 * Static Java front end to native security routines. Each public method checks its arguments, then
 * passes caller-allocated output buffers to a matching native method ending in 0, and hands the
 * returned int to checkError. The second number given to checkErrorEx differs per argument, so
 * error reports can tell which input was missing.
 */
public class SecAPI {

	public static void signVerify_PKCS7(String mkeyname, byte[] signstr, byte[] cert) throws SecException {

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(signstr==null)
			checkErrorEx(2004, 6);

		if(cert==null)
			checkErrorEx(2004, 8);

		int ret = signVerifyPKCS70(mkeyname, signstr, cert);
		checkError(ret);
	}

	public static byte[] mac(String mkeyname, String indata, byte[] inmacdata) throws SecException {

		// The native call writes into this fixed 128-byte buffer, and getByteFromC produces the
		// returned array from it.
		byte[]	retdata	=	new byte[128];

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(indata==null)
			checkErrorEx(2004, 2);

		if(inmacdata==null)
			checkErrorEx(2004, 6);

		int ret = mac0(mkeyname, indata, inmacdata, retdata);
		checkError(ret);

		// The native side fills only part of the 128-byte buffer, so the result is reduced with
		// getByteFromC before it is returned.
		retdata=getByteFromC(retdata);

		return	retdata;
	}

	public static byte[] mac_ESB(String mkeyname, String indata, byte[] inmacdata) throws SecException {

		byte[]	retdata	=	new byte[128];

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(indata==null)
			checkErrorEx(2004, 2);

		if(inmacdata==null)
			checkErrorEx(2004, 6);

		int ret = mac_ESB0(mkeyname, indata, inmacdata, retdata);
		checkError(ret);

		retdata=getByteFromC(retdata);

		return	retdata;
	}

	public static void macVerify(String mkeyname, String indata, byte[] inmacdata,  byte[] mac) throws SecException {

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(indata==null)
			checkErrorEx(2004, 2);

		if(inmacdata==null)
			checkErrorEx(2004, 6);

		if(mac==null)
			checkErrorEx(2004, 9);

		int ret = macVerify0(mkeyname, indata, inmacdata,  mac);
		checkError(ret);
	}

	public static void macVerify_ESB(String mkeyname, String indata, byte[] inmacdata,  byte[] mac) throws SecException {

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(indata==null)
			checkErrorEx(2004, 2);

		if(inmacdata==null)
			checkErrorEx(2004, 6);

		if(mac==null)
			checkErrorEx(2004, 9);

		int ret = macVerify_ESB0(mkeyname, indata, inmacdata,  mac);
		checkError(ret);
	}



	public static byte[] digest(int digest_algorithm, byte[] indata) throws SecException {
		byte[]	retdata	=	new byte[128];

		if(indata==null)
			checkErrorEx(2004, 6);

		int ret = digest0(digest_algorithm, indata, retdata);
		checkError(ret);

		retdata=getByteFromC(retdata);

		return	retdata;
	}




	/**
	 * Encodes the input as base64 into a buffer that is allocated before the call, then trims it
	 * with getByteFromC.
	 */
	public static byte[] base64_encode(byte[] indata) throws SecException {
		// Sized at twice the input length plus 40 so the native encoder has room for the encoded
		// text. For a 10-byte input this is (10+20)*2 = 60 bytes.
		byte[]	retdata	=	new byte[(indata.length+20)*2];

		if(indata==null)
			checkErrorEx(2004, 6);

		int ret = base64encode0(indata, retdata);
		checkError(ret);

		retdata=getByteFromC(retdata);

		return	retdata;
	}

	/**
	 * Decodes base64 through the native call and returns only the payload, whose length comes from
	 * the header the native side writes.
	 */
	public static byte[] base64_decode(byte[] indata) throws SecException {

		// The native decoder writes a four-byte length header followed by the decoded bytes into
		// this buffer. Base64 output is shorter than its input, so the input length plus 20 leaves
		// room for that header.
		byte[]	retdata0	=	new byte[indata.length+20];

		if(indata==null)
			checkErrorEx(2004, 7);

		int ret = base64decode0(indata, retdata0);
		checkError(ret);

		// the first four bytes hold the little-endian length of the decoded data
		int len_head = 4;
		// Each byte is mapped from Java's signed range to 0..255 before weighting, so 0xFF adds
		// 255 rather than -1. For example, header bytes 0x10, 0x01, 0x00, 0x00 give 16 + 1*256 =
		// 272 decoded bytes.
		int out_len = (retdata0[0]+256)%256
		+((retdata0[1]+256)%256)*256
		+((retdata0[2]+256)%256)*256*256
		+((retdata0[3]+256)%256)*256*256*256;

		byte[] retdata = new byte[out_len];
		// The decoded payload starts right after the four-byte length header, so the copy begins
		// at offset len_head. It relies on the native call having written out_len bytes that fit
		// inside retdata0.
		System.arraycopy(retdata0,len_head,retdata,0,out_len);

		return	retdata;
	}


	/**
	 * Returns ret_len bytes filled by the native generator. A length of 0 is reported to
	 * checkErrorEx before the native call runs.
	 */
	public static  byte[] genRandom(int ret_len) throws SecException {
		byte[]	retvalue	=	new byte[ret_len];

		if(ret_len==0)
			checkErrorEx(2004, 10);

		int ret = genRandom0(ret_len, retvalue);
		checkError(ret);

		return retvalue;
	}


	/**
	 * minValue must not exceed maxValue, and ret_len must be non-zero. Each violation is reported
	 * to checkErrorEx with its own code.
	 */
	public static  byte[] genRandom_Range(int minValue, int maxValue,int ret_len) throws SecException {

		byte[] retvalue = new byte[ret_len];

		if(minValue>maxValue)
			checkErrorEx(2004, 13);

		if(ret_len==0)
			checkErrorEx(2004, 10);

		int ret = genRandom_Range0(minValue, maxValue,ret_len, retvalue);
		checkError(ret);

		return retvalue;
	}

	public static void encFile_RT(String protected_key, String plain_file,String cipher_file,String alg) throws SecException{

		if(protected_key==null)
			checkErrorEx(2004, 1);

		if(plain_file==null)
			checkErrorEx(2004, 2);

		if(cipher_file==null)
			checkErrorEx(2004, 14);

		if(alg==null)
			checkErrorEx(2004, 15);

		int ret = encFileRT0(protected_key, plain_file, cipher_file, alg);
		checkError(ret);
	}

	public static void decFile_RT(String protected_key, String plain_file,String cipher_file,String alg) throws SecException{
		if(protected_key==null)
			checkErrorEx(2004, 1);

		if(plain_file==null)
			checkErrorEx(2004, 2);

		if(cipher_file==null)
			checkErrorEx(2004, 15);

		if(alg==null)
			checkErrorEx(2004, 14);

		int ret = decFileRT0(protected_key, plain_file, cipher_file, alg);
		checkError(ret);
	}

	public static byte[] fileSign(String inkey,  String infile) throws SecException {

		byte[]	retdata	=	new byte[128];
		if(inkey==null)
			checkErrorEx(2004, 1);

		if(infile==null)
			checkErrorEx(2004, 14);

		int ret = fileSign0(inkey, infile,  retdata);
		checkError(ret);

		// Unlike the MAC and digest methods, this returns the whole 128-byte buffer without
		// passing it through getByteFromC.
		return retdata;

	}

	public static void fileVerify(String cert, String infile, byte[] sign) throws SecException{

		if(cert==null)
			checkErrorEx(2004, 2);

		if(infile==null)
			checkErrorEx(2004, 14);

		if(sign==null)
			checkErrorEx(2004, 8);

		int ret = fileVerify0(cert, infile,  sign);
		checkError(ret);

	}

	public static byte[] fileSign_PKCS7(String inkey,  String infile) throws SecException {

		byte[]	retdata	=	new byte[128];
		if(inkey==null)
			checkErrorEx(2004, 1);

		if(infile==null)
			checkErrorEx(2004, 14);

		int ret = fileSignPKCS70(inkey, infile,  retdata);
		checkError(ret);

		// Returns the full 128-byte buffer as written by the native call, with no getByteFromC
		// step.
		return retdata;

	}

	public static void fileVerify_PKCS7(String cert, String infile, byte[] sign) throws SecException{

		if(cert==null)
			checkErrorEx(2004, 2);

		if(infile==null)
			checkErrorEx(2004, 14);

		if(sign==null)
			checkErrorEx(2004, 8);

		int ret = fileVerifyPKCS70(cert, infile,  sign);
		checkError(ret);

	}

	public static byte[] fileMAC(String key, String alg, String infile) throws SecException{

		byte[]	retdata	=	new byte[128];

		if(key==null)
			checkErrorEx(2004, 1);

		if(alg==null)
			checkErrorEx(2004, 2);

		if(infile==null)
			checkErrorEx(2004, 14);

		int ret = fileMAC0(key, alg ,infile, retdata);
		checkError(ret);

		return getByteFromC(retdata);
	}

	public static void fileMACVerify(String key, String alg, String infile,byte[] inmac) throws SecException{

		if(key==null)
			checkErrorEx(2004, 1);

		if(alg==null)
			checkErrorEx(2004, 2);

		if(infile==null)
			checkErrorEx(2004, 14);

		if(inmac==null)
			checkErrorEx(2004, 9);

		int ret = fileMACVerify0(key, alg ,infile,inmac);
		checkError(ret);
	}

	public static byte[] fileDigest(int alg,String file) throws SecException{

		byte[]	retdata	=	new byte[128];

		if(file==null)
			checkErrorEx(2004, 14);

		int ret = fileDigest0(alg, file, retdata);
		checkError(ret);

		return getByteFromC(retdata);
	}

	public static void fileEnvelop(String ci_alg,String mkeyname,String infile,String outfile) throws SecException{

		if(mkeyname==null)
			checkErrorEx(2004, 2);

		if(ci_alg==null)
			checkErrorEx(2004, 2);

		if(infile==null)
			checkErrorEx(2004, 14);

		if(outfile==null)
			checkErrorEx(2004, 15);

		int ret = fileEnvelop0(ci_alg, mkeyname, infile, outfile);
		checkError(ret);
	}

	public static void fileUnEnvelop(String ci_alg,String mkeyname,String infile,String outfile) throws SecException{

		if(ci_alg==null)
			checkErrorEx(2004, 1);

		if(infile==null)
			checkErrorEx(2004, 15);

		if(outfile==null)
			checkErrorEx(2004, 14);

		int ret = fileUnEnvelop0(ci_alg, mkeyname, infile, outfile);
		checkError(ret);
	}

	public static byte[] encFile(String mkeyname,String enc_algorithm,String inFile,String outFile)throws SecException{

		// Receives a four-byte version written by the native encryptor. Callers keep it and pass
		// it back to decFile as encFile_version.
		byte[]	version	=	new byte[4];

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(enc_algorithm==null)
			checkErrorEx(2004, 11);

		if(inFile==null)
			checkErrorEx(2004, 14);

		if(outFile==null)
			checkErrorEx(2004, 15);

		// On success the version array holds what the native side wrote, and it is returned
		// unchanged.
		int ret = encFile0(mkeyname, enc_algorithm, inFile, outFile, version);
		checkError(ret);

		return version;
	}

	/**
	 * encFile_version should be the array that encFile returned for this file.
	 */
	public static void decFile(String mkeyname,String enc_algorithm,String encFile,String outFile,byte[]encFile_version)throws SecException{
		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(enc_algorithm==null)
			checkErrorEx(2004, 11);

		if(encFile==null)
			checkErrorEx(2004, 15);

		if(outFile==null)
			checkErrorEx(2004, 14);

		int ret = decFile0(mkeyname, enc_algorithm, encFile, outFile, encFile_version);
		checkError(ret);
	}

	public static RetValue encMsg(String mkeyname,String enc_algorithm,byte[]plain_msg)throws SecException{

		// The output buffer is twice the plaintext length plus 40. A 100-byte message gets
		// (100+20)*2 = 240 bytes.
		byte[]	retdata	=	new byte[(plain_msg.length+20)*2];
		// The native call writes a three-byte version here. It is converted with cByteToByte and
		// returned next to the ciphertext in RetValue.
		byte[]	version	=	new byte[3];

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(enc_algorithm==null)
			checkErrorEx(2004, 11);

		if(plain_msg==null)
			checkErrorEx(2004, 6);

		int ret = encMsg0(mkeyname, enc_algorithm, plain_msg, retdata,version);
		checkError(ret);

		RetValue rsValue = new RetValue();
		rsValue.retValue = getByteFromC(retdata);
		rsValue.version = cByteToByte(version);

		return	rsValue;
	}

	/**
	 * enc_msg_version should be the version that encMsg returned with this ciphertext.
	 */
	public static byte[] decMsg(String mkeyname,String enc_algorithm,byte[]enc_msg,byte[]enc_msg_version)throws SecException{

		// Decrypted output is assumed to be no longer than the ciphertext plus 20 bytes.
		byte[]	retdata	=	new byte[enc_msg.length+20];

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(enc_algorithm==null)
			checkErrorEx(2004, 11);

		if(enc_msg==null)
			checkErrorEx(2004, 7);

		if(enc_msg_version==null)
			checkErrorEx(2004, 16);

		int ret = decMsg0(mkeyname, enc_algorithm, enc_msg, enc_msg_version, retdata);
		checkError(ret);

		retdata=getByteFromC(retdata);

		return	retdata;
	}

	/**
	 * Returns the DAC bytes together with their three-byte version in one RetValue. dacVerify
	 * expects both.
	 */
	public static RetValue genDac(String mkeyname,String enc_algorithm,byte[]plain_dac)throws SecException{

		// The result buffer is a fixed 64 bytes regardless of the length of plain_dac.
		byte[]	retdata	=	new byte[64];
		byte[]	version	=	new byte[3];

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(enc_algorithm==null)
			checkErrorEx(2004, 11);

		if(plain_dac==null)
			checkErrorEx(2004, 6);

		int ret = genDac0(mkeyname, enc_algorithm, plain_dac, retdata,version);
		checkError(ret);

		RetValue rsValue = new RetValue();
		rsValue.retValue = getByteFromC(retdata);
		rsValue.version = cByteToByte(version);

		return	rsValue;
	}

	public static void dacVerify(String mkeyname,String enc_algorithm,byte[]plain_dac,byte[]enc_dac,byte[]enc_dac_version)throws SecException{

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(enc_algorithm==null)
			checkErrorEx(2004, 11);

		if(plain_dac==null)
			checkErrorEx(2004, 6);

		if(enc_dac==null)
			checkErrorEx(2004, 12);

		if(enc_dac_version==null)
			checkErrorEx(2004, 11);

		int ret = dacVerify0(mkeyname, enc_algorithm, plain_dac, enc_dac, enc_dac_version);
		checkError(ret);
	}

	public static void wkSeedDownload(String mkeyid, String tmkeyid, byte[] seedkeyValue) throws SecException {

		if (mkeyid == null)
			checkErrorEx(2004, 1);

		if(tmkeyid==null)
			checkErrorEx(2004, 2);

		if (seedkeyValue == null)
			checkErrorEx(2004, 11);

		int ret = wkSeedDownload0(mkeyid, tmkeyid, seedkeyValue);
		checkError(ret);

	}

	public static void wkSeedAgreement(String newMasterKeyId, String istKeyId) throws SecException{
		if(newMasterKeyId==null)
			checkErrorEx(2004, 1);

		if(istKeyId==null)
			checkErrorEx(2004, 2);

		int ret = wkSeedAgreement0(newMasterKeyId, istKeyId);
		checkError(ret);
	}

	public static void wkSeedCheck(String istKeyId, String newMasterKeyId) throws SecException{

		if(istKeyId==null)
			checkErrorEx(2004, 1);

		if(newMasterKeyId==null)
			checkErrorEx(2004, 2);

		int ret = wkSeedCheck0(istKeyId, newMasterKeyId);
		checkError(ret);

	}

	public static byte[] pinDecEnc_Client(String mkeyname,String pinkey,String pkgkey, byte[] pindata) throws SecException{


		// The output buffer is the input length plus 20 bytes.
		byte[]	retdata	=	new byte[pindata.length+20];

		if(mkeyname==null)
			checkErrorEx(2004, 4);

		if(pinkey==null)
			checkErrorEx(2004, 1);

		if(pkgkey==null)
			checkErrorEx(2004, 2);

		// In this branch checkError(2004) runs before checkErrorEx, unlike the other argument
		// checks, which call only checkErrorEx.
		if(pindata==null)
		{
			checkError(2004);
			checkErrorEx(2004, 7);
		}

		int ret = pinDecEncClient0(mkeyname, pinkey, pkgkey, pindata, retdata);
		checkError(ret);

		return	getByteFromC(retdata);

	}

	public static byte[] pkgDecEnc_Client(String mkeyname,String pinmkey,String pkgkey, byte[] pkgdata) throws SecException{


		byte[]	retdata	=	new byte[pkgdata.length+20];

		if(mkeyname==null)
			checkErrorEx(2004, 4);

		if(pinmkey==null)
			checkErrorEx(2004, 1);

		if(pkgkey==null)
			checkErrorEx(2004, 2);

		if(pkgdata==null)
		{
			checkErrorEx(2004,7);
		}

		int ret = pkgDecEncClient0(mkeyname, pinmkey, pkgkey, pkgdata, retdata);
		checkError(ret);

		return	getByteFromC(retdata);

	}

	public static void decEncFile_Client(String mkeyname,String filekey,String ci_algorithm, String plain_file, String cipher_file) throws SecException{

		if(mkeyname==null)
			checkErrorEx(2004, 4);

		if(filekey==null)
			checkErrorEx(2004, 1);

		if(ci_algorithm==null)
			checkErrorEx(2004, 2);

		if(plain_file==null)
			checkErrorEx(2004, 15);

		if(cipher_file==null)
			checkErrorEx(2004, 15);

		int ret = decEncFileClient0(mkeyname, filekey, ci_algorithm, plain_file, cipher_file);
		checkError(ret);


	}

	public static byte[] pinDecEnc_Node(String mkeyname, String mk_sk,String pk_algorithm, byte[] enc_pin) throws SecException {


		byte[]	retdata	=	new byte[enc_pin.length+20];

		if(mkeyname==null)
			checkErrorEx(2004, 17);

		if(mk_sk==null)
			checkErrorEx(2004, 1);

		if(pk_algorithm==null)
			checkErrorEx(2004, 2);

		if(enc_pin==null)
			checkErrorEx(2004, 15);

		int ret = pinDecEncNode0(mkeyname, mk_sk, pk_algorithm, enc_pin, retdata);
		checkError(ret);

		return	getByteFromC(retdata);

	}

	public static byte[] pkgDecEnc_Node(String mkeyname, String wk_sk,String algorithm, byte[] enc_pkg) throws SecException {


		byte[]	retdata	=	new byte[enc_pkg.length+20];

		if(mkeyname==null)
			checkErrorEx(2004, 17);

		if(wk_sk==null)
			checkErrorEx(2004, 1);

		if(algorithm==null)
			checkErrorEx(2004, 2);

		if(enc_pkg==null)
			checkErrorEx(2004, 15);

		int ret = pkgDecEncNode0(mkeyname, wk_sk, algorithm,enc_pkg, retdata);
		checkError(ret);

		return	getByteFromC(retdata);

	}

	public static void decEncFile_Node(String mkeyname,String filekey,String file_key_algorithm, String encfile, String decfile) throws SecException{

		if(mkeyname==null)
			checkErrorEx(2004, 17);

		if(filekey==null)
			checkErrorEx(2004, 1);

		if(file_key_algorithm==null)
			checkErrorEx(2004, 2);

		if(encfile==null)
			checkErrorEx(2004, 15);

		if(decfile==null)
			checkErrorEx(2004, 15);

		int ret = decEncFileNode0(mkeyname, filekey, file_key_algorithm, encfile, decfile);
		checkError(ret);

	}

	public static RetValue getKeyInfo_User(String em, String ip) throws SecException{

		// The key information must fit in 2048 bytes, and its version arrives in a separate
		// three-byte buffer.
		byte[] keyinfo = new byte[2048];
		byte[] info_version = new byte[3];

		if(em==null)
			checkErrorEx(2004, 1);

		if(ip==null)
			checkErrorEx(2004, 4);

		int ret = getKeyInfoUser0(em, ip, keyinfo, info_version);
		checkError(ret);

		RetValue rsValue = new RetValue();

		rsValue.retValue = getByteFromC(keyinfo);
		rsValue.version = cByteToByte(info_version);

		return rsValue;

	}

	public static byte[] getSecPolicy(String ip, String is) throws SecException{

		// The policy data returned by the native call must fit in 128 bytes.
		byte[] keyinfo = new byte[128];
		if(ip==null)
			checkErrorEx(2004, 1);

		if(is==null)
			checkErrorEx(2004, 2);

		int ret = getSecPolicy0(ip, is, keyinfo);
		checkError(ret);

		return getByteFromC(keyinfo);

	}

	public static byte[] getMessageSecPolicy(String ip, String is) throws SecException{

		byte[] keyinfo = new byte[128];
		if(ip==null)
			checkErrorEx(2004, 1);

		if(is==null)
			checkErrorEx(2004, 2);

		int ret = getMessageSecPolicy0(ip, is, keyinfo);
		checkError(ret);

		return getByteFromC(keyinfo);

	}

	public static byte[] getTransSecPolicy(String ip, String is, String tr_code) throws SecException{

		byte[] keyinfo = new byte[128];
		if(ip==null)
			checkErrorEx(2004, 1);

		if(is==null)
			checkErrorEx(2004, 2);

		if(tr_code==null)
			checkErrorEx(2004, 3);

		int ret = getTransSecPolicy0(ip, is, tr_code, keyinfo);
		checkError(ret);

		return getByteFromC(keyinfo);

	}

	public static byte[] getClientSecPolicy(String tr_code) throws SecException{

		byte[] keyinfo = new byte[128];

		if(tr_code==null)
			checkErrorEx(2004, 1);

		int ret = getClientSecPolicy0(tr_code, keyinfo);
		checkError(ret);

		return getByteFromC(keyinfo);
	}

	public static byte[] getVersionFromEncData(byte[] enc_data) throws SecException{
		// The native call writes a version of at most 32 bytes, which getByteFromC then trims.
		byte[] tmp = new byte[32];

		if(enc_data==null)
			checkErrorEx(2004, 1);

		int ret = getVersionFromEncData0(enc_data,tmp);
		checkError(ret);

		return getByteFromC(tmp);

	}

	public static byte[] pinEncrypt_User(String cmk_id,String pk_wk_alg,byte[] pin, byte[] pbk) throws SecException {

		// The output size depends on the length of pbk, not of pin. A 64-byte pbk gives (64+20)*2
		// = 168 bytes.
		byte[] tmp = new byte[(pbk.length+20)*2];
		if(cmk_id==null)
			checkErrorEx(2004, 1);

		if(pk_wk_alg==null)
			checkErrorEx(2004, 4);

		if(pin==null)
			checkErrorEx(2004, 16);

		if(pbk==null)
			checkErrorEx(2004, 6);

		int ret = pinEncryptUser0(cmk_id, pk_wk_alg, pin, pbk, tmp);
		checkError(ret);

		return getByteFromC(tmp);

	}

	public static byte[] pinDecrypt_User(String ppk_id,String pk_wk_alg,byte[] pin_enc) throws SecException {

		byte[] tmp = new byte[pin_enc.length+20];
		if(ppk_id==null)
			checkErrorEx(2004, 1);

		if(pk_wk_alg==null)
			checkErrorEx(2004, 4);

		if(pin_enc==null)
			checkErrorEx(2004, 7);


		int ret = pinDecryptUser0(ppk_id, pk_wk_alg, pin_enc, tmp);
		checkError(ret);

		return getByteFromC(tmp);

	}

	public static byte[] pkgEncrypt_User(String cmk_id,String pk_wk_alg,byte[] msg, byte[] pbk) throws SecException {

		// As in pinEncrypt_User, the output size is derived from the length of pbk, not of msg.
		byte[] tmp = new byte[(pbk.length+20)*2];
		if(cmk_id==null)
			checkErrorEx(2004, 1);

		if(pk_wk_alg==null)
			checkErrorEx(2004, 4);

		if(msg==null)
			checkErrorEx(2004, 16);

		if(pbk==null)
			checkErrorEx(2004, 6);

		int ret = pkgEncryptUser0(cmk_id, pk_wk_alg, msg, pbk, tmp);
		checkError(ret);

		return getByteFromC(tmp);

	}

	public static byte[] pkgDecrypt_User(String ppk_id,String pk_wk_alg,byte[] msg_enc) throws SecException {

		byte[] tmp = new byte[msg_enc.length+20];
		if(ppk_id==null)
			checkErrorEx(2004, 1);

		if(pk_wk_alg==null)
			checkErrorEx(2004, 4);

		if(msg_enc==null)
			checkErrorEx(2004, 7);


		int ret = pkgDecryptUser0(ppk_id, pk_wk_alg, msg_enc, tmp);
		checkError(ret);

		return getByteFromC(tmp);

	}

	public static byte[] mac_User(String enckeyid,String mackeyid,byte[] indata, byte[] in_version) throws SecException {

		// The MAC result buffer is a fixed 64 bytes.
		byte[] tmp = new byte[64];

		if(enckeyid==null)
			checkErrorEx(2004, 1);

		if(mackeyid==null)
			checkErrorEx(2004, 4);

		if(indata==null)
			checkErrorEx(2004, 16);

		if(in_version==null)
			checkErrorEx(2004, 6);

		int ret = macUser0(enckeyid, mackeyid, indata, in_version, tmp);
		checkError(ret);

		return getByteFromC(tmp);
	}

}
