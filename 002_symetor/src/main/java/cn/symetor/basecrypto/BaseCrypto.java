/*
 * Implements hashing, block ciphers, HMAC, RSA and SM2 on JCE and BouncyCastle, mapping integer
 * algorithm codes onto JCE names and key layouts. Hashes, ciphers and MACs follow an init, update,
 * final sequence through HashCtx, SymCtx and MacCtx holders, and digest is the one-shot form. The
 * RSA and SM2 methods rebuild the key from raw bytes on every call. One SecureRandom per instance
 * feeds genRand, SM2 encryption and SM2 signing. The constructor registers the BC provider that
 * the lookups need.
 */
package cn.symetor.basecrypto;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import com.ccb.crypto.HashCtx;
import com.ccb.crypto.MacCtx;
import com.ccb.crypto.SymCtx;

/**
 * The crypto engine behind SecAPI: Base64, digests, raw block ciphers, HMAC, RSA and SM2, on the JDK
 * and BouncyCastle. Algorithm codes are those of GlobalVar and datechcspConst.
 */
public class BaseCrypto {

	private static final Logger logger = Logger.getLogger(BaseCrypto.class);
	private static final String BC = "BC";
	/**
	 * Compared with alg in priKeyDecrypt and pubKeyEncrypt to choose between SM2 and RSA.
	 */
	private static final int RSA_KEY = 131073, SM2_KEY = 131074;
	/**
	 * Signing and verifying use the same user ID; a signature verifies only under the ID it was
	 * made with.
	 */
	private static final byte[] SM2_ID = "1234567812345678".getBytes();
	private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
	/**
	 * Built once from the named curve and shared by every SM2 key built here.
	 */
	private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN());
	private final SecureRandom random = new SecureRandom();

	public BaseCrypto() {
		// Adds the provider only when it is absent, so many instances register it once per JVM;
		// every BC lookup below fails without it.
		if (Security.getProvider(BC) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/** KMC shared-memory set-up: the keys come from the security agent's cache, so nothing to do. */
	public void kmcInit() {
		logger.debug("kmcInit");
	}

	public byte[] base64Encode(byte[] in) {
		return java.util.Base64.getEncoder().encode(in);
	}

	public byte[] base64Decode(byte[] in) {
		return java.util.Base64.getDecoder().decode(in);
	}

	public byte[] digest(int alg, byte[] data) throws BaseCryptoException {
		HashCtx ctx = digsetInit(alg);
		digsetUpdate(ctx, data);
		return digsetFinal(ctx);
	}

	/**
	 * Accepts two code families for the same hashes. For example, 0x50003 and 5 both give SHA-256,
	 * while 4 alone gives SHA-224. Any other code throws with no cause.
	 */
	private static String hashName(int alg) throws BaseCryptoException {
		switch (alg) {
		case 0x50001: case 2: return "MD5";
		case 0x50002: case 1: return "SHA-1";
		case 0x50003: case 5: return "SHA-256";
		case 0x50004: case 6: return "SHA-384";
		case 0x50005: case 7: return "SHA-512";
		case 0x50006: case 3: return "SM3";
		case 4: return "SHA-224";
		default: throw new BaseCryptoException("unknown hash algorithm " + alg, null);
		}
	}

	public HashCtx digsetInit(int alg) throws BaseCryptoException {
		try {
			return new HashCtx(MessageDigest.getInstance(hashName(alg), BC));
		} catch (BaseCryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new BaseCryptoException("digest init " + alg, e);
		}
	}

	public void digsetUpdate(HashCtx ctx, byte[] data) {
		ctx.digest.update(data);
	}

	/**
	 * MessageDigest.digest resets the digest, so the same context can start a new hash.
	 */
	public byte[] digsetFinal(HashCtx ctx) {
		return ctx.digest.digest();
	}

	/**
	 * Raw block cipher without padding. For 0x110xx/0x111xx codes the low byte picks the cipher
	 * (1 DES, 2 two-key 3DES, 3 3DES, 4-6 AES-128/192/256, 7 IDEA, 9 SM4) and bit 0x100 selects CBC;
	 * datech codes 1-10 go in pairs (DES, 3DES, AES, IDEA, SM4), the even one CBC.
	 */
	public SymCtx symEncOrDecInit(int alg, int keyIndex, byte[] key, byte[] iv, int enc) throws BaseCryptoException {
		String name;
		int keyLen;
		boolean cbc;
		// Here (alg - 1) / 2 picks the cipher and even codes mean CBC; for example, 6 gives index
		// 2, AES in CBC.
		if (alg >= 1 && alg <= 10) {
			cbc = alg % 2 == 0;
			String[] names = {"DES", "DESede", "AES", "IDEA", "SM4"};
			// The AES key size follows the key given: 32 bytes or more gives 32, 24 to 31 gives
			// 24, and anything shorter gives 16.
			int[] lens = {8, 24, key.length >= 32 ? 32 : key.length >= 24 ? 24 : 16, 16, 16};
			name = names[(alg - 1) / 2];
			keyLen = lens[(alg - 1) / 2];
		} else {
			cbc = (alg & 0x100) != 0;
			int[] lens = {0, 8, 16, 24, 16, 24, 32, 16, 0, 16};
			int c = alg & 0xFF;
			// The high half must be 0x10000 and the low byte must be a listed cipher. For example,
			// 0x11109 passes as SM4 in CBC with a 16-byte key, while low byte 0 or 8 is refused.
			if ((alg & 0xFFFF0000) != 0x10000 || c >= lens.length || lens[c] == 0) {
				throw new BaseCryptoException("unknown symmetric algorithm " + alg, null);
			}
			name = c == 1 ? "DES" : c <= 3 ? "DESede" : c <= 6 ? "AES" : c == 7 ? "IDEA" : "SM4";
			keyLen = lens[c];
		}
		// Longer keys are cut, and shorter ones are right-padded with zeros, to the length the
		// cipher needs.
		byte[] k = Arrays.copyOf(key, keyLen);
		// Only low byte 2 reaches here with 16 bytes; copying the first 8 bytes onto the end gives
		// the K1 K2 K1 key that DESede expects.
		if (name.equals("DESede") && keyLen == 16) {
			k = Arrays.copyOf(k, 24);
			System.arraycopy(k, 0, k, 16, 8);
		}
		try {
			// With NoPadding the whole input must be a whole number of blocks, or symEncOrDecFinal
			// throws.
			Cipher cipher = Cipher.getInstance(name + (cbc ? "/CBC/NoPadding" : "/ECB/NoPadding"), BC);
			int mode = enc == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			SecretKeySpec spec = new SecretKeySpec(k, name);
			if (cbc) {
				// The IV is cut or zero-padded to the block size: 8 bytes for DES, 3DES and IDEA,
				// and 16 for AES and SM4. In ECB mode iv is not used.
				cipher.init(mode, spec, new IvParameterSpec(Arrays.copyOf(iv, cipher.getBlockSize())));
			} else {
				cipher.init(mode, spec);
			}
			return new SymCtx(cipher);
		} catch (Exception e) {
			throw new BaseCryptoException("cipher init " + alg, e);
		}
	}

	public byte[] symEncOrDecUpdate(SymCtx ctx, byte[] in) {
		byte[] out = ctx.cipher.update(in);
		// Cipher.update may return null when the input only fills part of a block, so null is
		// turned into an empty array.
		return out == null ? new byte[0] : out;
	}

	public byte[] symEncOrDecFinal(SymCtx ctx, byte[] in) throws BaseCryptoException {
		try {
			// doFinal processes any buffered input and resets the cipher to its state after init.
			return ctx.cipher.doFinal(in);
		} catch (Exception e) {
			throw new BaseCryptoException("cipher final", e);
		}
	}

	/** HMAC over the hash the code names (0x40001 MD5, 0x40002 SHA-1, 0x5000x and datech hashes). */
	public MacCtx macInit(int alg, byte[] key, byte[] iv) throws BaseCryptoException {
		// The two 0x4000x codes are checked first; every other code goes through hashName, so an
		// unknown code throws before the try.
		String hash = alg == 0x40001 ? "MD5" : alg == 0x40002 ? "SHA-1" : hashName(alg);
		try {
			// The JCE name drops the hyphen; for example, SHA-256 becomes HMACSHA256.
			Mac mac = Mac.getInstance("HMAC" + hash.replace("-", ""), BC);
			mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
			return new MacCtx(mac);
		} catch (Exception e) {
			throw new BaseCryptoException("mac init " + alg, e);
		}
	}

	public void macUpdate(MacCtx ctx, byte[] data) {
		ctx.mac.update(data);
	}

	public byte[] macFinal(MacCtx ctx) {
		return ctx.mac.doFinal();
	}

	public byte[] genRand(int len) {
		byte[] r = new byte[len];
		random.nextBytes(r);
		return r;
	}

	/** RSA blobs: 4-byte bit count, then m, e (and for private keys d, p, q, dp, dq, coef) big-endian. */
	private static BigInteger field(byte[] blob, int off, int len) {
		// Signum 1 reads the bytes as an unsigned big-endian number, so a top bit set in the first
		// byte does not make the value negative.
		return new BigInteger(1, Arrays.copyOfRange(blob, off, off + len));
	}

	private static Key rsaPrivate(byte[] blob) throws Exception {
		// The offsets follow the blob layout. After the 4-byte bit count come the modulus and the
		// public and private exponents at 4, 260 and 516, 256 bytes each. Then come five 128-byte
		// CRT fields from 772 to 1284, 1412 bytes in all.
		return KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateCrtKeySpec(field(blob, 4, 256), field(blob, 260, 256),
				field(blob, 516, 256), field(blob, 772, 128), field(blob, 900, 128), field(blob, 1028, 128), field(blob, 1156, 128),
				field(blob, 1284, 128)));
	}

	private static Key rsaPublic(byte[] blob) throws Exception {
		// Only the modulus and the public exponent are read, so a public blob needs only its first
		// 516 bytes.
		return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(field(blob, 4, 256), field(blob, 260, 256)));
	}

	private static byte[] rsa(int mode, Key key, byte[] in) throws Exception {
		// Uses the default provider, not BC. Because of PKCS#1 padding, the input must be 11 bytes
		// shorter than the modulus, so at most 245 bytes for a 256-byte modulus.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		return cipher.doFinal(in);
	}

	/** SM2 keys: private d (32 bytes), public 04 || X || Y. */
	private static ECPrivateKeyParameters sm2Private(byte[] d) {
		return new ECPrivateKeyParameters(new BigInteger(1, d), SM2_DOMAIN);
	}

	private static ECPublicKeyParameters sm2Public(byte[] q) {
		return new ECPublicKeyParameters(SM2_CURVE.getCurve().decodePoint(q), SM2_DOMAIN);
	}

	private byte[] sm2(boolean encrypt, CipherParameters key, byte[] in) throws Exception {
		// C1C3C2 fixes the order of the ciphertext parts, so both sides must use the same mode.
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		// Only encryption draws randomness; decryption takes the bare key.
		engine.init(encrypt, encrypt ? new ParametersWithRandom(key, random) : key);
		return engine.processBlock(in, 0, in.length);
	}

	public byte[] priKeyDecrypt(int alg, int keyIndex, byte[] priKey, byte[] in) throws BaseCryptoException {
		try {
			// Only the SM2_KEY code selects SM2; every other code decrypts with RSA.
			return alg == SM2_KEY ? sm2(false, sm2Private(priKey), in) : rsa(Cipher.DECRYPT_MODE, rsaPrivate(priKey), in);
		} catch (Exception e) {
			throw new BaseCryptoException("private key decrypt", e);
		}
	}

	/** RSA private encryption (PKCS#1 type 1) over the bytes given, with no DigestInfo added. */
	public byte[] priKeyEncrypt(int alg, int keyIndex, byte[] priKey, byte[] in) throws BaseCryptoException {
		try {
			// alg is not consulted here; the key is always read as an RSA blob.
			return rsa(Cipher.ENCRYPT_MODE, rsaPrivate(priKey), in);
		} catch (Exception e) {
			throw new BaseCryptoException("private key encrypt", e);
		}
	}

	public byte[] priKeySign(int alg, int keyIndex, byte[] priKey, byte[] in) throws BaseCryptoException {
		try {
			SM2Signer signer = new SM2Signer();
			// The key is wrapped with SM2_ID and this instance's random source; pubKeyVerify
			// supplies the same ID.
			signer.init(true, new ParametersWithRandom(new ParametersWithID(sm2Private(priKey), SM2_ID), random));
			signer.update(in, 0, in.length);
			return signer.generateSignature();
		} catch (Exception e) {
			throw new BaseCryptoException("SM2 sign", e);
		}
	}

	public byte[] pubKeyEncrypt(int alg, int keyIndex, byte[] pubKey, byte[] in) throws BaseCryptoException {
		try {
			// Here only the RSA_KEY code selects RSA and every other code uses SM2, the reverse of
			// the default in priKeyDecrypt.
			return alg == RSA_KEY ? rsa(Cipher.ENCRYPT_MODE, rsaPublic(pubKey), in) : sm2(true, sm2Public(pubKey), in);
		} catch (Exception e) {
			throw new BaseCryptoException("public key encrypt", e);
		}
	}

	public byte[] pubKeyDecrypt(int alg, int keyIndex, byte[] pubKey, byte[] in) throws BaseCryptoException {
		try {
			// Always RSA; it inverts priKeyEncrypt and recovers the bytes given there.
			return rsa(Cipher.DECRYPT_MODE, rsaPublic(pubKey), in);
		} catch (Exception e) {
			throw new BaseCryptoException("public key decrypt", e);
		}
	}

	/** SM2 verification of signature over data. */
	public boolean pubKeyVerify(int alg, int keyIndex, byte[] pubKey, byte[] signature, byte[] data) {
		try {
			SM2Signer signer = new SM2Signer();
			signer.init(false, new ParametersWithID(sm2Public(pubKey), SM2_ID));
			signer.update(data, 0, data.length);
			return signer.verifySignature(signature);
		} catch (Exception e) {
			logger.error("SM2 verify: " + e);
			return false;
		}
	}
}
