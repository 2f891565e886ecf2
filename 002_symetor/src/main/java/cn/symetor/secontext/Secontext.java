/*
 * Declares the operations a chain node or an end-user client calls to create, forward and check a
 * Base64 security-context string tied to a trace ID. Node-to-node traffic uses initSecContext,
 * genSecContext and checkSecContext, and user traffic uses the _User and _Client variants.
 * Failures are reported by thrown exceptions rather than return codes.
 */
package cn.symetor.secontext;

public interface Secontext {
	
	
	/**
	 * Turns a numeric error code into its text form.
	 */
	public String getError(int errorno);
    // 链路节点安全初始化
	public void nodeInit(String secNodeID)throws Exception;

    // 链路节点安全退出
    public void nodeFinal(String secNodeID)throws Exception;

    // 创建安全上下文
    public  String  initSecContext(String secNodeID, String destSecNodeID,String TraceID,String userID)throws Exception;

    // 生成安全上下文
    public  String genSecContext(String secNodeID, String destSecNodeID,String TraceID,String oldContext)throws Exception;

    // 检验安全上下文
    public void checkSecContext(String secNodeID, String destSecNodeID,String TraceID,String context)throws Exception;

    // 终端用户进行会话请求，不生成安全上下文，但需验证用户信息及签名
    public void checkSecContext_User(String secNodeID, String userID,String TraceID,String context)throws Exception;

    // 为终端用户生成安全上下文并返回客户端
    public String genSecContext_User(String secNodeID, String userID,String TraceID,String oldContext)throws Exception;

    // 终端用户第一次接入请求，创建安全上下文
    public String initSecContext_Client(String userID, String secNodeID,String TraceID)throws Exception;

    // 终端用户第二次会话请求进行安全上下文的传递
    public void checkSecContext_Client(String userID, String secNodeID,String TraceID,String context )throws Exception;
}
