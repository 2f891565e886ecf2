/*
 * Holds constants and a few mutable static fields for the security API. The constants are
 * algorithm identifiers, key-type and key-store byte codes, tag values and fixed lengths. The int
 * algorithm codes are grouped by family in their upper 16 bits: 0x0001 symmetric ciphers, 0x0002
 * public-key types, 0x0003 key-with-digest signatures, 0x0004 MAC and HMAC, and 0x0005 hashes. The
 * non-final statics (context, BC, g_dnfixflag, g_fixKeyNodeLists and JSM_POOL_DEV_FLAG) are one
 * copy per class loader, so a write by one caller changes what every other reader sees.
 */
package cn.symetor.secapi.adv;

import cn.symetor.basecrypto.BaseCrypto;
import cn.symetor.secontext.SecontextImpl;

import java.util.Hashtable;

/**
 * 全局变量：定义全局变量与常量
 */
public class GlobalVar {

	/**
	 * MD2 and MD5 tables are 18 bytes each and differ in a single byte; the SHA1 table is 15
	 * bytes.
	 */
	public static final byte[] MD2_DIGEST_INFO =
            new byte[] {
                (byte)0x30, (byte)0x20, (byte)0x30, (byte)0x0C, (byte)0x06, 0x08, (byte)0x2A,
                (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xF7, 0x0D, 0x02, 0x02, 0x05, 0x00,
                0x04, 0x10
            };

	public static final byte[] MD5_DIGEST_INFO =
            new byte[] {
                (byte)0x30, (byte)0x20, (byte)0x30, (byte)0x0C, (byte)0x06, 0x08, (byte)0x2A,
                (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xF7, 0x0D, 0x02, 0x05, 0x05, 0x00,
                0x04, 0x10
            };

	public static final byte[] SHA1_DIGEST_INFO =
            new byte[] {
               (byte)0x30, (byte)0x21,(byte)0x30, (byte)0x09, (byte)0x06, (byte)0x05, (byte)0x2B,
               (byte)0x0E, (byte)0x03, (byte)0x02, (byte)0x1A, (byte)0x05, 0x00, 0x04, 0x14
            };

	/**
	 * Key-type codes run 1 through 7, each distinct, so a stored type byte matches at most one of
	 * them.
	 */
	public static final byte KS_KT_MASTER = 0x01;/*主密钥*/
	public static final byte KS_KT_PUBLIC = 0x02;/*公钥*/
	public static final byte KS_KT_USERMASTER = 0x03;/*用户主密钥*/
	public static final byte KS_KT_WORK = 0x04;/*工作密钥*/
	public static final byte KS_KT_STORAGE = 0x05;/*存储密钥*/
	public static final byte KS_KT_USERWORK = 0x06;/*用户工作密钥*/
	public static final byte KS_KT_SEED = 0x07;/*种子密钥*/

	/**********************************************************************************************************************************/

	/**
	 * 密钥存储方式 1为密钥在文件 2为在DB里
	 */
	public static final byte KS_KEYSTORE_FILE = 0x01;/*密钥存储到文件方式*/
	public static final byte KS_KEYSTORE_DB = 0x02;/*密钥存储到DB方式*/

	/**
	 * HMAC MAC PIN PKC
	 */
    public static final int NO_TAG = 0;
    /**
     * Tag codes run 0 to 4, and NO_TAG is 0, so an int tag left at its default means no tag.
     */
    public static final int PIN_TAG = 0x01;
    public static final int PKG_TAG = 0x02;
    public static final int MAC_TAG = 0x03;
    public static final int RES_TAG = 0x04;

	/**
	 * Direction flag: an int left at its default 0 selects decrypt, not encrypt.
	 */
	public static final int ENCRYPT = 1; //加密
	public static final int DECRYPT = 0; //解密

	/**
	 * Upper bound in bytes for data handled in one call.
	 */
	public static final int MAX_DATA_LEN = 4096; //处理最大数据的长度

	/**
	 * In each pair the CBC code is the ECB code plus 0x100, and the last hex digit names the
	 * cipher and key size, e.g. AES-128 ends in 4 in both 0x00011004 and 0x00011104.
	 */
	public static final int DES_64_ECB = 0x00011001; //DES-64-ECB 69633
	public static final int DES_64_CBC = 0x00011101; //DES-64-CBC 69889
	public static final int DES3_128_ECB = 0x00011002; //3DES-128-ECB 69634
	public static final int DES3_128_CBC = 0x00011102; //3DES-128-CBC 69890
	public static final int DES3_192_ECB = 0x00011003; //3DES-192-ECB 69635
	public static final int DES3_192_CBC = 0x00011103; //3DES-192-CBC 69891
	public static final int AES_128_ECB = 0x00011004; //AES-128-ECB 69636
	public static final int AES_128_CBC = 0x00011104; //AES-128-CBC 69892
	public static final int AES_192_ECB = 0x00011005; //AES-192-ECB 69637
	public static final int AES_192_CBC = 0x00011105; //AES-192-CBC 69893
	public static final int AES_256_ECB = 0x00011006; //AES-256-ECB 69638
	public static final int AES_256_CBC = 0x00011106; //AES-256-CBC 69894
	public static final int IDEA_128_ECB = 0x00011007; //IDEA-128-ECB 69639
	public static final int IDEA_128_CBC = 0x00011107; //IDEA-128-CBC 69895
	public static final int SM1_128_ECB = 0x00011008; //SM1-128-ECB 69640
	public static final int SM1_128_CBC = 0x00011108; //SM1-128-CBC 69896
	public static final int SM4_128_ECB = 0x00011009; //SM4-128-ECB 69641
	public static final int SM4_128_CBC = 0x00011109; //SM4-128-CBC 69897

	/**
	 * Key types use upper half 0x0002 and do not collide with the cipher codes above.
	 */
	public static final int RSA_KEY = 0x00020001; //RSA公钥/密钥对 131073
	public static final int SM2_KEY = 0x00020002; // 131074

	/**
	 * Signature combinations use upper half 0x0003, numbered 1 to 6 in the low half.
	 */
	public static final int RSA_KEY_WITH_MD5 = 0x00030001; // RSA_KEY_WITH_MD5 196609
	public static final int RSA_KEY_WITH_SHA1 = 0x00030002; // RSA_KEY_WITH_SHA1 196610
	public static final int RSA_KEY_WITH_SHA256 = 0x00030003; // RSA_KEY_WITH_SHA256 196611
	public static final int RSA_KEY_WITH_SHA384 = 0x00030004; // RSA_KEY_WITH_SHA384 196612
	public static final int RSA_KEY_WITH_SHA512 = 0x00030005; // RSA_KEY_WITH_SHA512 196613
	public static final int SM2_KEY_WITH_SM3 = 0x00030006; // SM2_KEY_WITH_SM3 196614

	/**
	 * Each MAC code is the matching CBC cipher code with upper half 0x0004 in place of 0x0001,
	 * e.g. DES-CBC 0x00011101 becomes 0x00041101.
	 */
	public static final int MAC_DES_CBC = 0x00041101; //DES、CBC、MAC 266497
	public static final int MAC_3DES128_CBC = 0x00041102; //3DES-128、CBC、MAC 266498
	public static final int MAC_3DES192_CBC = 0x00041103; //3DES-192、CBC、MAC 266499
	public static final int MAC_AES128_CBC = 0x00041104; //AES-128、CBC、MAC 266500
	public static final int MAC_AES192_CBC = 0x00041105; //AES-192、CBC、MAC 266501
	public static final int MAC_AES256_CBC = 0x00041106; //AES-256、CBC、MAC 266502
	public static final int MAC_SM1_CBC = 0x00041108; //SM1、CBC、MAC 266504
	public static final int MAC_SM4_CBC = 0x00041109; //SM4、CBC、MAC 266505

	/**
	 * HMAC codes share upper half 0x0004 with the MACs but use low halves 0x0001 and 0x0002, below
	 * every MAC low half (0x1101 and up), so they never clash.
	 */
	public static final int HMAC_MD5 = 0x00040001; //HMAC_MD5  262145
	public static final int HMAC_SHA1 = 0x00040002; //HMAC_SHA1  262146
	public static final int HASH_MD5 = 0x00050001; //HASH_MD5  327681
	public static final int HASH_SHA1 = 0x00050002; //HASH_SHA1  327682
	public static final int HASH_SHA256 = 0x00050003; //HASH_SHA256  327683
	public static final int HASH_SHA384 = 0x00050004; //HASH_SHA384  327684
	public static final int HASH_SHA512 = 0x00050005; //HASH_SHA512  327685
	public static final int HASH_SM3 = 0x00050006; //HASH_SM3  327686

	/**
	 * Aliases of the codes above: 3DES maps to the 192-bit codes and AES to the 128-bit codes. The
	 * same names in datechcspConst carry different values (1 to 10), so the two sets cannot be
	 * mixed.
	 */
	public static final int ALGO_SYMM_DES_ECB   =0x00011001;//ALGO_SYMM_DES_ECB 69633
	public static final int ALGO_SYMM_DES_CBC   =0x00011101;//ALGO_SYMM_DES_CBC 69889
	public static final int ALGO_SYMM_3DES_ECB  =0x00011003;//ALGO_SYMM_3DES_ECB 69635
	public static final int ALGO_SYMM_3DES_CBC  =0x00011103;//ALGO_SYMM_3DES_CBC 69891
	public static final int ALGO_SYMM_AES_ECB   =0x00011004;//ALGO_SYMM_AES_ECB 69636
	public static final int ALGO_SYMM_AES_CBC   =0x00011104;//ALGO_SYMM_AES_CBC 69892
	public static final int ALGO_SYMM_IDEA_ECB  =0x00011007;//ALGO_SYMM_IDEA_ECB 69639
	public static final int ALGO_SYMM_IDEA_CBC  =0x00011107;//ALGO_SYMM_IDEA_CBC 69895
	public static final int ALGO_SYMM_SMS4_ECB  =0x00011009;//ALGO_SYMM_SMS4_ECB 69641
	public static final int ALGO_SYMM_SMS4_CBC  =0x00011109;//ALGO_SYMM_SMS4_CBC 69897


	/**
	 * Equals Integer.MAX_VALUE, the largest int, so it cannot clash with a smaller numeric
	 * version.
	 */
	public static final int CURRENT_KEY = 0x7FFFFFFF;//当前密钥

	/**
	 * The work key of the fixed-key mode: key version -1 and nodes in the fixed-key list.
	 */
	public static final String FIX_KEY = "12345678123456781234567812345678"; //测试环境定死的密钥
	/**
	 * A compile-time constant: Java inlines it into classes that read it, so changing it requires
	 * recompiling them, and branches on it are fixed at compile time.
	 */
	public static final boolean FIX_KEY_FLAG = false; //false不定死密钥 true定死密钥
	/**
	 * Unlike its neighbours this flag is not final and can be changed at run time.
	 */
	public static boolean JSM_POOL_DEV_FLAG = false;
	/**
	 * Also a compile-time constant, inlined like FIX_KEY_FLAG.
	 */
	public static final boolean DEAN_CSP_JAR_FLAG = false;
	public static final String USER_ID = "1234567812345678"; /*缺省ID*/

	/**
	 * Starts null; readers must cope with null until it is assigned.
	 */
	public static SecontextImpl context = null;

	//变量定义
	public static int g_dnfixflag = 0; /*是否是固定节点 0 不是固定节点  1 是固定节点*/

	/**
	 * Raw-typed Hashtable: each single call is synchronized, but a check followed by a put is not
	 * atomic.
	 */
	public static Hashtable g_fixKeyNodeLists = new Hashtable();

	//变量定义范围内的值
	public static final int SA_SM2_PUB_KEY_LEN = 292;
	/**
	 * SM2 public-key length is 32 more than the private-key and curve lengths, which are equal.
	 */
	public static final int SA_SM2_PRI_KEY_LEN = 260;
	public static final int SA_SM2_CURVE_LEN = 260;

	/**
	 * Starts null, like context, until assigned.
	 */
	public static BaseCrypto BC = null;
}
