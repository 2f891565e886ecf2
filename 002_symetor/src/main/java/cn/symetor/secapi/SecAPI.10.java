package cn.symetor.secapi;

import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.adv.RetValue;
import cn.symetor.secapi.productAndChannel.GenCVV;
import cn.symetor.secapi.productAndChannel.GenPinOffset;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Static entry points for PIN offset and CVV work. Each method checks its arguments, delegates to
 * GenPinOffset or GenCVV, and turns a null result into a SecException. Code "2004" marks a null or
 * empty argument. Code "2008" marks a bad length, with the offending length or a description as
 * its argument.
 */
public class SecAPI  {

    private static final Logger logger = Logger.getLogger(SecAPI.class);

    /** 
     * 创建PIN偏移量(创建初始PIN的偏移量)接口
     * @param secNodeID 6 char
     * @param proID 6 char
     * @param panData >= 12 bytes
     * @param pinData 4..12 bytes
     * @param serCode not empty
     * @return retValue
     */
    public static RetValue genInitPinOffset(
            String secNodeID,String proID,
            byte[] panData,byte[] pinData, byte[] serCode )throws SecException {

        RetValue retValue = null;
        logger.debug(" genInitPinOffset(String, String, byte[], byte[], byte[] ) - start");

        // The checks below run outside the try block, so these "2004"/"2008" exceptions reach the
        // caller directly and are not wrapped. The other methods differ on this point.
        if( secNodeID == null ||secNodeID.length()!=6 ||
                proID == null || proID.length() != 6 ||
                panData == null || pinData == null 
                ||  pinData.length < 4 || pinData.length > 12
                || panData.length <12 || serCode ==null || serCode.length==0 
                ) {

            // Only reached when the combined test above failed; this chain finds the first bad
            // argument, in parameter order, and reports it. The combined test uses the raw
            // length(), while the chain uses trim().length().
            if( secNodeID == null) {
                logger.error(" 本地安全节点编号为空"); 
                throw new SecException("2004");
            }else if(secNodeID.trim().length()!=6){
                logger.error(" 本地安全节点编号长度不合法");
                throw new SecException("2008",new Object[]{secNodeID.trim().length()});
            }else if( proID ==null ){
                logger.error(" 产品ID为空");
                throw new SecException("2004");
            }else if(proID.trim().length()!=6){
                logger.error(" 密钥用途ID长度不合法");
                throw new SecException("2008",new Object[]{proID.trim().length()});
            }else if( pinData==null){
                logger.error(" 账户PIN码为空");
                throw new SecException("2004");
            }else if(  pinData.length < 4 ||  pinData.length > 12
                    ) {
                logger.error(" 账户PIN码长度不合法！");
                throw new SecException("2008",new Object[]{"pinData长度="+pinData.length+" : < 4 || > 12"});
            }else if ( panData== null ){
                logger.error(" 主账号为空");
                throw new SecException("2004"); 
            }else if ( panData.length <12 ){
                logger.error(" 主账号长度不合法！");
                throw new SecException("2008",new Object[]{"panData长度="+panData.length+" < 12"});
            }else if ( serCode== null ){
                logger.error(" 服务代码为空");
                throw new SecException("2004"); 
            }else if ( serCode.length== 0 ){
                logger.error(" 服务代码长度不合法！");
                throw new SecException("2004");
            }
        }

        try{

            // A null result is turned into an exception inside the try, so the catch below wraps
            // it like any other failure.
            retValue = GenPinOffset.GetInitPinOffset(secNodeID,proID,
                    panData,pinData,serCode);
            if(retValue == null){
                logger.error("fuc genInitPinOffset() call GetInitPinOffset() err，return  retValue is null");
                throw new SecException("fuc genInitPinOffset() call GetInitPinOffset() err，return  retValue is null");
            }
        }catch(Exception e){
            logger.error(" genInitPinOffset() - error"+e.getMessage());
            logger.error("genInitPinOffset() --->ExceptionStackTrace \n"+
                    SecException.ExceptionStackTrace2String(e));
            e.printStackTrace();
            SecException tmpe = new SecException( "SecException.ExceptionStackTrace2String(e)" );
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug(" genInitPinOffset() - end");
        return retValue;
    }
    /** 
     * 生成PIN偏移量接口
     * @param secNodeID 6 char
     * @param destNodeID 6 char
     * @param proID 6 char
     * @param pinCipherData length % 4 == 0
     * @param panData >=12 digt
     * @param serCode not empty
     * @return PIN偏移量
     */	  
    public static RetValue genPinOffset(String secNodeID, String destNodeID, String proID, 
            byte[] pinCipherData,byte[] panData, byte[] serCode )throws SecException{

        RetValue retValue = null;
        logger.debug("genPinOffset(String, String,String, byte[], byte[], byte[], byte[] ) - start");

        // Same pattern as genInitPinOffset. Here pinCipherData must be a non-null multiple of 4
        // bytes, so a zero-length array passes this test.
        if(  secNodeID ==null || secNodeID.length()!=6 || 
                destNodeID == null ||      destNodeID.length() != 6 ||
                proID == null || proID.length() != 6 ||
                panData == null ||  panData.length < 12  ||
                serCode==null || serCode.length==0 ||
                pinCipherData == null ||  pinCipherData.length % 4 !=0   
                ) 
        {
            if( secNodeID == null) {
                logger.error(" 本地安全节点编号为空"); 
                throw new SecException("2004");
            }else if(secNodeID.trim().length()!=6){
                logger.error(" 本地安全节点编号长度不合法");
                throw new SecException("2008",new Object[]{secNodeID.trim().length()});
            }else if(   destNodeID == null) {
                logger.error(" 对端节点编号为空");
                throw new SecException("2004");
            }else if(destNodeID.trim().length() != 6){
                logger.error(" 对端安全节点编号长度不合法");
                throw new SecException("2008",new Object[]{destNodeID.trim().length()});
            }else if(    proID ==null ){
                logger.error("密钥用途ID为空");
                throw new SecException("2004");
            }else if(proID.trim().length()!=6){
                logger.error(" 密钥用途ID长度不合法");
                throw new SecException("2008",new Object[]{proID.trim().length()});
            }else if(   pinCipherData == null){
                logger.error(" PIN密文为空");
                throw new SecException("2004");
            }else if(  pinCipherData.length % 4 != 0 ) {
                logger.error(" PIN密文长度不合法！");
                throw new SecException("2008",new Object[]{"pinCipherData长度="+
                        pinCipherData.length+" 不是4的整数倍"});
            }else if ( panData== null ){
                logger.error(" 主账号为空");
                throw new SecException("2004"); 
            }else if ( panData.length <12 ){
                logger.error(" 主账号长度不合法！");
                throw new SecException("2008",new Object[]{"panData长度="+panData.length+" < 12"});
            }else if ( serCode== null ){
                logger.error(" 服务代码为空");
                throw new SecException("2004"); 
            }else if ( serCode.length== 0 ){
                logger.error(" 服务代码长度不合法！");
                throw new SecException("2004");
            }
        }

        try{
            // Integer.MAX_VALUE is passed in the fourth argument position; this method takes no
            // key version from its caller.
            retValue= GenPinOffset.genPinOffset(secNodeID, destNodeID, proID,
                    Integer.MAX_VALUE, pinCipherData,
                    panData,serCode);
            if( retValue ==null ){
                logger.error("fuc genPinOffset() call genPinOffset() return retValue is null");
                throw new SecException("fuc genPinOffset() call genPinOffset() return retValue is null");
            }
        }catch(Exception e){
            logger.error(" genPinOffset() - error"+e.getMessage());
            logger.error("genPinOffset() --->ExceptionStackTrace \n"+
                    SecException.ExceptionStackTrace2String(e));
            e.printStackTrace();
            SecException tmpe = new SecException( "SecException.ExceptionStackTrace2String(e)" );
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug(" genPinOffset() - end ");
        return retValue;	
    }

    /** 
     * 生成CVV1
     * @param secNodeID 6 char
     * @param proID 6 char
     * @param panData >= 12 digt
     * @param dateBefore >= 4 digt
     * @param sevCode 
     * @return cvvi
     */
    public  static RetValue getCVV1( String secNodeID,String proID,
            byte[] panData, byte[] dateBefore,byte[] sevCode  ) throws SecException {

        RetValue retValue= null ;
        logger.debug("getCVV1(String, String,byte[], byte[], byte[], byte[]) - start");
        // Validation sits inside the try block, so a "2004"/"2008" exception thrown below is
        // caught and rewrapped. Callers find the original code only as the cause.
        try{

            // dateBefore needs at least 4 bytes, and a longer array also passes. The service code
            // only has to be non-empty.
            if(  secNodeID== null ||secNodeID.length()!=6 ||
                    proID== null ||proID.length()!=6 || panData== null || 
                    panData.length <12  || dateBefore ==null ||
                    dateBefore.length < 4 || sevCode == null 
                    || sevCode.length ==0){
                if( secNodeID== null) {
                    logger.error(" 本地安全节点编号为空"); 
                    throw new SecException("2004");
                }else if(secNodeID.trim().length()!=6){
                    logger.error(" 本地安全节点编号长度不合法");
                    throw new SecException("2008",new Object[]{secNodeID.trim().length()});
                }else if(proID ==null){
                    logger.error(" 产品ID为空");
                    throw new SecException("2004");
                }else if(proID.trim().length()!=6){
                    logger.error(" 产品ID长度不合法");
                    throw new SecException("2008",new Object[]{proID.trim().length()});
                }else if(panData == null ){
                    logger.error(" 主账号为空");
                    throw new SecException("2004");
                }else if(panData.length < 12){
                    logger.error(" 主账号长度不合法！");
                    throw new SecException("2008",new Object[]{"panData长度="+panData.length+" < 12"});
                }else if( dateBefore == null){
                    logger.error(" 失效日期为空");
                    throw new SecException("2004");
                }else if( dateBefore.length < 4){
                    logger.error(" 失效日期长度不合法！");
                    throw new SecException("2008",new Object[]{dateBefore.length});
                }else if(sevCode == null ){
                    logger.error(" 服务代码为空");
                    throw new SecException("2004");
                }else if(sevCode.length == 0){
                    logger.error(" 服务代码长度不合法！");
                    throw new SecException("2004");
                }
            }
            // Integer.MAX_VALUE is passed where checkCVV1 passes a key version derived from its
            // caller.
            retValue = GenCVV.getCVV1(secNodeID,proID,Integer.MAX_VALUE,
                    panData, dateBefore, sevCode);
            if(retValue == null){
                logger.error(" getCVV1() 调用失败，输出值为空！");
                throw new SecException("生成CVVI为空错误");
            }
        }catch(Exception e){
            logger.error(" getCVV1() - error"+e.getMessage());
            logger.error("getCVV1() --->ExceptionStackTrace \n"+
                    SecException.ExceptionStackTrace2String(e));
            e.printStackTrace();
            SecException tmpe = new SecException( "SecException.ExceptionStackTrace2String(e)" );
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug("getCVV1() - end ");
        return retValue;
    }
    /**
     * 生成CVV2
     * 
     * @param secNodeID 6 char
     * @param proID 6 char
     * @param panData >= 12 digt
     * @param dateBefore >= 4 digt
     * @param sevCode 
     * @return cvv2
     */
    public  static RetValue getCVV2( String secNodeID, String proID, 
            byte[] panData, byte[] dateBefore,byte[] sevCode  ) throws SecException{ 

        RetValue retValue= null;
        logger.debug("getCVV2(String, String,byte[], byte[], byte[], byte[]) - start");
        // As in getCVV1, validation errors thrown inside this try are rewrapped by the catch
        // below.
        try{
            if(  secNodeID== null || secNodeID.length()!=6 ||
                    proID== null ||proID.length()!=6 || panData== null ||
                    panData.length <12 || dateBefore==null || dateBefore.length<4
                    || sevCode==null || sevCode.length==0) {
                if( secNodeID== null) {
                    logger.error(" 本地安全节点编号为空"); 
                    throw new SecException("2004");
                }else if(secNodeID.trim().length()!=6){
                    logger.error(" 本地安全节点编号长度不合法");
                    throw new SecException("2008",new Object[]{secNodeID.trim().length()});
                }else if(proID ==null){
                    logger.error(" 产品ID为空");
                    throw new SecException("2004");
                }else if(proID.trim().length()!=6){
                    logger.error(" 产品ID长度不合法");
                    throw new SecException("2008",new Object[]{proID.trim().length()});
                }else if(panData == null ){
                    logger.error(" 主账号为空");
                    throw new SecException("2004");
                }else if(panData.length < 12){
                    logger.error(" 主账号长度不合法！");
                    throw new SecException("2008",new Object[]{"panData长度="+panData.length+" < 12"});
                }else if( dateBefore == null){
                    logger.error(" 失效日期为空");
                    throw new SecException("2004");
                }else if( dateBefore.length < 4){
                    logger.error(" 失效日期长度不合法！");
                    throw new SecException("2008",new Object[]{"dateBefore长度="+dateBefore.length+" <4"});
                }else if(sevCode == null ){
                    logger.error(" 服务代码为空");
                    throw new SecException("2004");
                }else if(sevCode.length == 0){
                    logger.error(" 服务代码长度不合法！");
                    throw new SecException("2004");
                }
            }
            // The result comes from GenCVV.getCVV1 with the same arguments that getCVV1 in this
            // class uses.
            retValue = GenCVV.getCVV1(secNodeID,proID,Integer.MAX_VALUE,
                    panData, dateBefore, sevCode);
            if(retValue == null){
                logger.error(" getCVV1() 调用失败，输出值为空！");
                throw new SecException("生成CVV为空错误");
            }
        }catch(Exception e){
        	logger.error(" getCVV2() - error"+e.getMessage());
        	logger.error("getCVV2() --->ExceptionStackTrace \n"+
        			SecException.ExceptionStackTrace2String(e));
        	e.printStackTrace();
        	SecException tmpe = new SecException( "SecException.ExceptionStackTrace2String(e)" );
        	tmpe.initCause(e);
        	throw tmpe;
        }
        logger.debug(" getCVV2() - end");
        return retValue;
    }

    /**
     * CVV1 验证
     * @param secNodeID 6 char
     * @param proID 6 char
     * @param keyVersion not empty
     * @param panData >= 12 digt
     * @param dateBefore >= 4 digt
     * @param sevCode
     * @param cvvData 3 bytes
     */
    public static void checkCVV1( String secNodeID,String proID,byte[] keyVersion,
            byte[] panData, byte[] dateBefore, byte[] sevCode,  byte[] cvvData ) throws SecException{
        RetValue retValue= null ;
        logger.debug("checkCVV1(String, String, byte[], byte[], byte[], byte[], byte[]) - start");

        try{
            // keyVersion only needs to be non-empty here; its content is interpreted later by
            // GlobalFuc.StringToByte.
            if(  secNodeID== null || secNodeID.length()!=6 ||
                    proID== null ||proID.length()!=6 || keyVersion== null 
                    || keyVersion.length == 0 || panData== null || panData.length <12  
                    || dateBefore ==null || dateBefore.length < 4 || sevCode == null 
                    || sevCode.length ==0 || cvvData==null || cvvData.length !=3){

                if( secNodeID== null) {
                    logger.error(" 本地安全节点编号为空"); 
                    throw new SecException("2004");
                }else if(secNodeID.trim().length() != 6){
                    logger.error(" 本地安全节点编号长度不合法");
                    throw new SecException("2008",new Object[]{secNodeID.trim().length()});
                }else if(proID==null){
                    logger.error(" 产品ID为空");
                    throw new SecException("2004");
                }else if(proID.trim().length()!=6){
                    logger.error(" 产品ID长度不合法");
                    throw new SecException("2008",new Object[]{proID.trim().length()});
                }else if(keyVersion == null){
                    logger.error(" 密钥版本号为空");
                    throw new SecException("2004");
                }else if(keyVersion.length==0){
                    logger.error(" 密钥版本号长度不合法！");
                    throw new SecException("2004");
                }else if(panData == null){
                    logger.error(" 主账号为空");
                    throw new SecException("2004");
                }else if(panData.length < 12){
                    logger.error(" 主账号长度不合法！");
                    throw new SecException("2008",new Object[]{"panData长度="+panData.length+" < 12"});
                }else if( dateBefore == null){
                    logger.error(" 失效日期为空");
                    throw new SecException("2004");
                }else if( dateBefore.length < 4){
                    logger.error(" 失效日期长度不合法！");
                    throw new SecException("2008",new Object[]{"dateBefore长度="+dateBefore.length+" <4"});
                }else if( sevCode== null){
                    logger.error(" 服务代码为空");
                    throw new SecException("2004");
                }else if(sevCode.length== 0){
                    logger.error(" 服务代码长度不合法！");
                    throw new SecException("2004");
                }else if( cvvData == null){
                    logger.error(" CVV1数据为空");
                    throw new SecException("2004");
                }else if( cvvData.length !=3) {
                    logger.error(" CVV1数据长度不合法！");
                    throw new SecException("2008",new Object[]{cvvData.length});
                }
            }
            // keyVersion is decoded with the platform default charset before being reduced to a
            // single byte.
            byte pkeyVersion =GlobalFuc.StringToByte(new String(keyVersion)); 
            retValue = GenCVV.getCVV1(secNodeID,proID,pkeyVersion, 
                    panData, dateBefore,sevCode);
            if( retValue == null ){
                logger.error("fuc checkCVV1() call getCVV1() 调用失败，输出值为空！");
                throw new SecException("fuc checkCVV1() call getCVV1() 生成CVV为空错误");
            }
            // Arrays.equals fails on any length difference as well as on any byte difference. A
            // generated value that is not exactly 3 bytes can therefore never match.
            if (!Arrays.equals( retValue.retValue,cvvData)){
                logger.error(" [2060]: CVV值不匹配！");
                // This "2060" mismatch is thrown inside the try, so callers receive it wrapped as
                // the cause of the generic SecException.
                throw new SecException("2060");
            }
        }catch(Exception e){
        	logger.error(" checkCVV1() - error"+e.getMessage());
        	logger.error("checkCVV1() --->ExceptionStackTrace \n"+
        			SecException.ExceptionStackTrace2String(e));
        	e.printStackTrace();
        	SecException tmpe = new SecException( "SecException.ExceptionStackTrace2String(e)" );
        	tmpe.initCause(e);
        	throw tmpe;	
        }
        logger.debug(" checkCVV1() - end ");
    }

}
