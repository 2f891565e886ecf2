/*
 * Maps an integer algorithm code and a key tag to an AlgStruct holding mode flag, block size, IV
 * length, key length and the code itself. AlgChoiceH2D first converts the code with
 * ChangeAlgHSMP2CSP, then hands it to AlgChoiceD2H, which picks the values from fixed tables.
 * Unknown codes are logged and raise SecException. For key tag 3 the result depends on the static
 * HMacFlag shared by all callers, which JudgeHMacFlag sets, so calling JudgeHMacFlag before
 * AlgChoiceD2H decides which path that tag takes.
 */
package cn.symetor.secapi.GlobalFuc;

import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.AlgStruct;

import org.apache.log4j.Logger;

public class AlgChoice {

	/** 日志对象. <br> */
    private static final Logger logger = Logger.getLogger(AlgChoice.class);
    /**
     * Shared static switch read by AlgChoiceD2H; JudgeHMacFlag sets it for the algorithm it was
     * last given.
     */
    static boolean HMacFlag = true;
	
	 /** 函数功能：根据对称密钥算法类型和算法值判断算法. <br>
     * 
     * 参数：	int keyTag - 密钥类型
     * 		int Alg - 算法类型
     * 返回值：    AlgStruct算法结构 
     * 
     *  抛出：	
     *          SecException
     */
	
	public static AlgStruct AlgChoiceH2D(int keyTag, int Alg) throws Exception
	{
		AlgStruct algStr = new AlgStruct();
		int alg = 0;
		
		// The conversion runs before the lookup, so the tables only see converted codes; e.g.
		// AlgChoiceH2D(0, 0x41106) becomes 0x11106 and yields modeflag 1, blockSize 16, keyLen 32.
		alg = ChangeAlgHSMP2CSP(Alg);
		algStr = AlgChoiceD2H(keyTag, alg);
		
		return algStr;
	}
	
	/** 函数功能：根据对称密钥算法类型和算法值判断算法. <br>
     * 
     * 参数：	int keyTag - 密钥类型
     * 		int Alg - 算法类型
     * 返回值：    AlgStruct算法结构 
     * 
     *  抛出：	
     *          SecException
     */
	public static AlgStruct AlgChoiceD2H(int keyTag, int Alg) throws Exception
	{
		AlgStruct algStr = new AlgStruct();
		// Key tag 3 uses its own table, in which every entry has modeflag 2 and only the 0x111xx
		// codes and the even small codes are accepted.
		if(keyTag == 3)
		{
			// While HMacFlag is true (its initial value, or after JudgeHMacFlag returned true) Alg
			// is not checked: any code gives modeflag 3, blockSize 0, IvLen 16, keyLen 32, and
			// nothing is thrown for an unknown code.
			if(HMacFlag == true)
			{
				algStr.modeflag = 3;
				algStr.blockSize = 0;
				algStr.IvLen = 16;
				algStr.nAlg = Alg;
				algStr.keyLen = 32;
				return algStr;
			}
			
			switch (Alg)
			{
				// In this table, blockSize 8 goes with keyLen 8, 24 or 16, and blockSize 16 goes
				// with keyLen 16, 24 or 32; IvLen always equals blockSize.
				case 0x00000002:
				case 0x00011101:
					algStr.modeflag = 2;
					algStr.blockSize = 8;	//分组长度，单位：字节
					algStr.IvLen = 8;
					algStr.nAlg = Alg;
					algStr.keyLen = 8;
					break;
				case 0x00000004:
				case 0x00011103:
					algStr.modeflag = 2;
					algStr.blockSize = 8;	//分组长度，单位：字节
					algStr.IvLen = 8;
					algStr.nAlg = Alg;
					algStr.keyLen = 24;
					break;
				case 0x00011102:
					algStr.modeflag = 2;
					algStr.blockSize = 8;
					algStr.IvLen = 8;
					algStr.nAlg = Alg;
					algStr.keyLen = 16;
					break;
				case 0x00000006:
				case 0x00011104:
					algStr.modeflag = 2;
					algStr.blockSize = 16;
					algStr.IvLen = 16;
					algStr.nAlg = Alg;
					algStr.keyLen = 16;
					break;
				case 0x00011109:
				case 0x0000000A:
					algStr.modeflag = 2;
					algStr.blockSize = 16;
					algStr.IvLen = 16;
					algStr.nAlg = Alg;
					algStr.keyLen = 16;
					break;
				case 0x00011105:
					algStr.modeflag = 2;
					algStr.blockSize = 16;
					algStr.IvLen = 16;
					algStr.nAlg = Alg;
					algStr.keyLen = 24;
					break;
				case 0x00011106:
					algStr.modeflag = 2;
					algStr.blockSize = 16;
					algStr.IvLen = 16;
					algStr.nAlg = Alg;
					algStr.keyLen = 32;
					break;
				// The thrown SecException gets the message text as its code, so getCode returns
				// that same string.
				default:
					logger.error("算法不支持错误:"+Alg);
					throw new SecException("算法不支持错误:"+Alg);
			}
		}else
		{
			// Every other key tag uses this table, where the 0x110xx codes and the odd small codes
			// give modeflag 0, and the 0x111xx codes and the even small codes give modeflag 1.
			switch (Alg)
			{
				case 0x00000001:
				case 0x00011001:
					algStr.modeflag = 0;
					algStr.blockSize = 8;
					algStr.IvLen = 8;
					algStr.nAlg = Alg;
					algStr.keyLen = 8;
					break;
				case 0x00000003:
				case 0x00011003:
					algStr.modeflag = 0;
					algStr.blockSize = 8;
					algStr.IvLen = 8;
					algStr.nAlg = Alg;
					algStr.keyLen = 24;
					break;
				case 0x00011002:
					algStr.modeflag = 0;
					algStr.blockSize = 8;
					algStr.IvLen = 8;
					algStr.nAlg = Alg;
					algStr.keyLen = 16;
					break;
				case 0x00000005:
				case 0x00011004:
					algStr.modeflag = 0;
					algStr.blockSize = 16;
					algStr.IvLen = 16;
					algStr.nAlg = Alg;
					algStr.keyLen = 16;
					break;
				case 0x00011005:
					algStr.modeflag = 0;
					algStr.blockSize = 16;
					algStr.IvLen = 16;
					algStr.nAlg = Alg;
					algStr.keyLen = 24;
					break;
				case 0x00011006:
					algStr.modeflag = 0;
					algStr.blockSize = 16;
					algStr.IvLen = 16;
					algStr.nAlg = Alg;
					algStr.keyLen = 32;
					break;
				// Unlike 0x11004, which has the same key length, this pair keeps an 8-byte block
				// and IV with a 16-byte key.
				case 0x00000007:
				case 0x00011007:
					algStr.modeflag = 0;
					algStr.blockSize = 8;
					algStr.IvLen = 8;
					algStr.keyLen = 16;
					algStr.nAlg = Alg;
					break;
				case 0x00000009:
				case 0x00011009:
					algStr.modeflag = 0;
					algStr.blockSize = 16;
					algStr.IvLen = 16;
					algStr.nAlg = Alg;
					algStr.keyLen = 16;
					break;
				case 0x00000002:
				case 0x00011101:
					algStr.modeflag = 1;
					algStr.blockSize = 8;
					algStr.IvLen = 8;
					algStr.keyLen = 8;
					algStr.nAlg = Alg;
					break;
				case 0x00011102:
					algStr.modeflag = 1;
					algStr.blockSize = 8;
					algStr.IvLen = 8;
					algStr.nAlg = Alg;
					algStr.keyLen = 16;
					break;
				case 0x00011103:
				case 0x00000004:
					algStr.modeflag = 1;
					algStr.blockSize = 8;
					algStr.IvLen = 8;
					algStr.nAlg = Alg;
					algStr.keyLen = 24;
					break;
				case 0x00011104:
				case 0x00000006:
					algStr.modeflag = 1;
					algStr.blockSize = 16;
					algStr.IvLen = 16;
					algStr.nAlg = Alg;
					algStr.keyLen = 16;
					break;
				// The codes 0x8 and 0x11107 exist only in this table, so with key tag 3 and
				// HMacFlag false they throw.
				case 0x00000008:
				case 0x00011107:
					algStr.modeflag = 1;
					algStr.blockSize = 8;
					algStr.IvLen = 8;
					algStr.keyLen = 16;
					algStr.nAlg = Alg;
					break;
				case 0x00011109:
				case 0x0000000A:
					algStr.modeflag = 1;
					algStr.blockSize = 16;
					algStr.IvLen = 16;
					algStr.nAlg = Alg;
					algStr.keyLen = 16;
					break;
				case 0x00011105:
					algStr.modeflag = 1;
					algStr.blockSize = 16;
					algStr.IvLen = 16;
					algStr.nAlg = Alg;
					algStr.keyLen = 24;
					break;
				case 0x00011106:
					algStr.modeflag = 1;
					algStr.blockSize = 16;
					algStr.IvLen = 16;
					algStr.nAlg = Alg;
					algStr.keyLen = 32;
					break;
				default:
					logger.error("算法不支持错误:"+Alg);
					throw new SecException("算法不支持错误:"+Alg);
			}
		}
	
		return algStr;
	}
	
	/** 函数功能：将HSMP处理密码模块算法转CSP处理密码模块算法. <br>
     * 
     * 参数：	int Hsmp2Csp 
     * 返回值：    int
     */
	public static int ChangeAlgHSMP2CSP(int Hsmp2Csp)throws Exception
	{
		// The listed 0x411xx codes lose 0x30000 (0x41103 becomes 0x11103). 0x40001, 0x40002 and
		// every other value come back unchanged, so this method never throws.
		int Alg = 0;
		
		switch (Hsmp2Csp)
		{
			case 0x40001:
				Alg = 0x040001;
				break;
			case 0x40002:
				Alg = 0x040002;
				break;
			case 0x41101:
				Alg = 0x11101;
				break;
			case 0x41102:
				Alg = 0x11102;
				break;
			case 0x41103:
				Alg = 0x11103;
				break;
			case 0x41104:
				Alg = 0x11104;
				break;
			case 0x41105:
				Alg = 0x11105;
				break;
			case 0x41106:
				Alg = 0x11106;
				break;
			case 0x41109:
				Alg = 0x11109;
				break;
			default:
				Alg = Hsmp2Csp;
				break;
		}
		
		return Alg;
	}
	
	/**
	 * Returns true for the listed 0x5000x codes, the small codes 1 to 7 except 4, and
	 * 0x40001/0x40002. Any other value returns false. HMacFlag is left holding the result.
	 */
	public static boolean JudgeHMacFlag(int Alg)
	{
		// The flag is reset first, so only the final else branch leaves it false; e.g.
		// JudgeHMacFlag(4) returns false, and a later AlgChoiceD2H(3, 4) uses the table with
		// keyLen 24.
		HMacFlag = true;
		if((Alg == 0x50001) || (Alg == 2))
		{
			return true;
		}
		else if((Alg == 0x50002) || (Alg == 1))
		{
			return true;
		}
		else if((Alg == 0x50003) || (Alg == 5))
		{
			return true;
		}
		else if((Alg == 0x50004) || (Alg == 6))
		{
			return true;
		}
		else if((Alg == 0x50005) || (Alg == 7))
		{
			return true;
		}
		else if((Alg == 0x50006) || (Alg == 3))
		{
			return true;
		}
		else if(Alg == 0x40002)
		{
			return true;
		}
		else if(Alg == 0x40001)
		{
			return true;
		}
		else {
			// Clearing the shared flag here changes how later AlgChoiceD2H calls with key tag 3
			// behave, for every caller.
			HMacFlag = false;
			return false;
		} 
	}
}
