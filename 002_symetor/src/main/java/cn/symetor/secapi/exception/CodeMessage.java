/*
 * Turns numeric error codes into readable messages by looking each code up in a fixed table of
 * templates, each holding a {0} placeholder. format fills the placeholder through MessageFormat
 * and throws for an unknown code. formatCode leaves the template unfilled and falls back to the
 * bare code. formatCause only returns an exception's message. All three are static and share the
 * one table.
 */
package cn.symetor.secapi.exception;

import cn.symetor.secapi.SecException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class CodeMessage {
    
    
    
    /**
     * Filled only by the static block below and read afterwards by format and formatCode; keys are
     * code strings, not ints.
     */
    private static Map<String,String> errorMap = new HashMap<String,String>();
    
    static {
        
        errorMap.put("2001", "找不到相应错误码【{0}】!");
        errorMap.put("2002", "进行RSA运算处理的输入数据长度不合法【{0}】!");
        errorMap.put("2003", "输出缓冲区太小，不足以存放结果【{0}】!");
        errorMap.put("2004", "指针参数为NULL【{0}】!");
        errorMap.put("2005", "RSA解密出来的Pad错误【{0}】!");
        errorMap.put("2006", "申请内存错误【{0}】!");
        errorMap.put("2007", "签名不合法【{0}】!");
        errorMap.put("2008", "数值参数小于最小值或大于最大值【{0}】!");
        errorMap.put("2009", "RSA公钥/私钥模长不合法【{0}】");
        errorMap.put("2010", "密钥类型错误，无此密钥类型或者和算法类型不匹配【{0}】!");
        errorMap.put("2011", "算法类型错误，无此算法类型或者和接口不匹配【{0}】!");
        errorMap.put("2012", "对称解密出来的Pad错误【{0}】!");
        errorMap.put("2013", "进行对称加解密、MAC计算/验证、hash计算的输入数据长度不合法!【{0}】");
        errorMap.put("2014", "签名长度错误【{0}】!");
        errorMap.put("2015", "获取工作密钥错误【{0}】!");
        errorMap.put("2016", "初始化向量长度和算法不匹配【{0}】!");
        errorMap.put("2017", "密钥长度不符合要求【{0}】!");
        errorMap.put("2018", "HMAC验证中发现HMAC长度错误【{0}】!");
        errorMap.put("2019", "HMAC验证中发现HMAC值不匹配【{0}】!");
        errorMap.put("2020", "MAC验证中发现MAC长度错误【{0}】!");
        errorMap.put("2021", "MAC验证中发现MAC值不匹配【{0}】!");
        errorMap.put("2022", "打开文件错误【{0}】!");
        errorMap.put("2023", "创建输出文件错误【{0}】!");
        errorMap.put("2024", "输出文件已经存在【{0}】!");
        errorMap.put("2025", "读文件错误【{0}】!");
        errorMap.put("2026", "写文件错误【{0}】!");
        errorMap.put("2027", "GI_ERR_KEY_OR_MAC_OR_HMAC【{0}】 !");
        errorMap.put("2028", "协商软件配置的实体编号和老的版本不兼容【{0}】!");
        errorMap.put("2029", "base64编码后的密文格式不正确【{0}】!");
        errorMap.put("2030", "base64编码长度不正确，必须是4的整数倍【{0}】!");
        errorMap.put("2031", "该功能暂时不支持【{0}】!");
        errorMap.put("2032", "公钥证书PEM格式转化DER格式错误【{0}】!");
        errorMap.put("2033", "解析公钥证书环境初始化错误【{0}】!");
        errorMap.put("2034", "解码公钥证书错误【{0}】!");
        errorMap.put("2035", "从公钥证书中获取公钥出错【{0}】!");
        errorMap.put("2036", "公钥信息解码出错【{0}】!");
        errorMap.put("2037", "解密去除PAD错误【{0}】!");
        errorMap.put("2038", "私钥信息出错【{0}】!");
        errorMap.put("2039", "查找对应版本密钥种子出错【{0}】!");
        errorMap.put("2040", "查找可用密钥种子出错【{0}】!");
        errorMap.put("2041", "查找对应节点密钥种子出错【{0}】!");
        errorMap.put("2042", "安全节点号长度错误【{0}】!");
        errorMap.put("2043", "查找用户工作密钥错误【{0}】!");
        errorMap.put("2044", "获取节点间安全策略错误【{0}】!");
        errorMap.put("2045", "节点间策略为空【{0}】!");
        errorMap.put("2046", "获取节点间密钥信息错误【{0}】!");
        errorMap.put("2047", "用户ID长度错误【{0}】!");
        errorMap.put("2048", "连接共享内存错误【{0}】!");
        // Codes 2049 to 2059 have no entry, so format throws for them and formatCode returns them
        // bare.
        errorMap.put("2060", "CVV对比错误【{0}】!");
        
    }
    
    /**
     * For a known code it returns "code:" plus the filled template, e.g. format("2022", new
     * Object[]{"a.txt"}) gives "2022:打开文件错误【a.txt】!". With null or empty params MessageFormat
     * leaves "{0}" in place.
     */
    public static String format(String code,Object[] params) throws SecException{
        
        String rtn = errorMap.get(code);
        // An unknown code is reported as code "2001" with the caller's params, not the code that
        // was looked up.
        if(rtn == null){
            throw new SecException("2001",params);
        }
        
        return code+":"+MessageFormat.format(rtn, params);
        
    }
    
    public static String formatCode(String code) throws SecException{
        
        String rtn = errorMap.get(code);
        // Unlike format, an unknown code is returned unchanged, e.g. "9999" stays "9999".
        if(rtn == null){
            return code;
        }
        
        // The template is not formatted, so "{0}" stays literal, e.g. "2022:打开文件错误【{0}】!".
        return code+":"+rtn;
        
    }
    
    /**
     * Returns only the message text, which may be null, and drops the exception type and cause; a
     * null e throws NullPointerException.
     */
    public static String formatCause(Throwable e) throws SecException{
        
        return e.getMessage();
        
    }
    
}
