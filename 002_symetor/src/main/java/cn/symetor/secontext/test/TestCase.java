/*
 * Runs the SecontextImpl calls in sequence from main: node init, initial context, check,
 * regeneration after setting an error code, the client and user round trip, an error-code lookup
 * and node shutdown. Most steps take the string produced by an earlier step, so the order matters.
 * Two contexts are also turned into EBCDIC bytes and printed as hex for inspection. Any exception
 * stops the run and is printed.
 */
package cn.symetor.secontext.test;

import cn.symetor.secontext.SecontextImpl;
import cn.symetor.secontext.util.Tools;

public class TestCase {
	public static void main(String[] args) {

		SecontextImpl client = new SecontextImpl();
		try {
				//1.初始化节点号
			client.nodeInit("112001");
			
				//2.初始化节点
			String iniString = client.initSecContext("104001", 
					"106001", "hello", "UID123456789");
			
			System.out.println("init\u5b89\u5168\u4e0a\u4e0b\u6587:"+iniString);
			System.out.println("\u5b89\u5168\u4e0a\u4e0b\u6587len:"+iniString.length());
			// The hex dump is taken from the bytes ascii2ebcdic returns, not from the string's own
			// bytes.
			byte[] bytes = SecontextImpl.ascii2ebcdic(iniString);
			String sHex = Tools.get().binaryToBCD(bytes);
			Tools.lookbyte(bytes);
			System.out.println("\u5341\u516d\u8fdb\u5236s:"+sHex);
			
				//3.检查安全上下文
			client.checkSecContext("106001", "104001", "hello", iniString);
			
			
			client.setErrorNo("1234");
				//4.二次生成安全上下文
			String newStr = client.genSecContext("107001", 
					"108001", "TRACE_ID_0123456789ABCDEF", iniString);
				
			System.out.println("gen\u65b0\u7684\u5b89\u5168\u4e0a\u4e0b\u6587:"+newStr);
			System.out.println("=---------------------------------------------------------");
			byte[] bytes2 = SecontextImpl.ascii2ebcdic(newStr);
			String sHex2 = Tools.get().binaryToBCD(bytes2);
			Tools.lookbyte(bytes2);
			System.out.println("sHex2:"+sHex2);
			System.out.println("123");
			System.out.println("=---------------------------------------------------------");
			
            // client_init feeds both checkSecContext_User and genSecContext_User, and the string
            // genSecContext_User returns is then passed to checkSecContext_Client.
            String client_init = client.
            		initSecContext_Client("UID123456789", "000001", "hello");
            System.out.println("client_init:"+client_init);
            
			//5.校验是否为从用户向客户传送的安全上下文
			client.checkSecContext_User("000001", 
					"UID123456789", "hello",client_init);
			
			//6.发安全上下文返回给客户
			String user_gensc = client.genSecContext_User("000001", 
					"UID123456789", "hello", client_init);
			 System.out.println("user_gensc: "+user_gensc);
			
			//7.校验是否为从主机向客户传送的安全上下文
			client.checkSecContext_Client( "UID123456789", 
					"000001", "hello",user_gensc);
			
            String err = client.getError(-122);
            System.out.println("\u9519\u8bef\u7801err:"+err);
	        
	      //8.节点终止
	         client.nodeFinal("000000000");
	        
	} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
