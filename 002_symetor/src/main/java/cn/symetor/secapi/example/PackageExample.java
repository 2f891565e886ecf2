package cn.symetor.secapi.example;

import cn.symetor.secapi.SecAPI;

/**
 * Example: node A00001 encrypts a message for B00001, and B00001 decrypts it.
 */
public class PackageExample {

	public static void main(String[] args) throws Exception {
		// Both nodes are set up before either one encrypts or decrypts.
		SecAPI.nodeInit("A00001");
		SecAPI.nodeInit("B00001");
		byte[] cipher = SecAPI.pkgEncrypt("A00001", "B00001", "transfer 100.00".getBytes());
		System.out.println("A00001 encrypted for B00001: " + new String(cipher));
		// The receiver names itself first and the sender second, the reverse of pkgEncrypt.
		System.out.println("B00001 decrypted: " + new String(SecAPI.pkgDecrypt("B00001", "A00001", cipher)));
	}
}
