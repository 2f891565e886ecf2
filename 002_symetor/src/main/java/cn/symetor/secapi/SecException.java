/*
 * Checked exception whose message CodeMessage builds from a code with optional arguments, or from
 * a cause. getCode returns that code. The static helper renders a stack trace to text.
 */
package cn.symetor.secapi;

import cn.symetor.secapi.exception.CodeMessage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class SecException extends Exception {

	private static final long	serialVersionUID	= 1L;

	private String code;

	public String getCode() {
		return code;
	}

    /**
     * Built from a cause only, so code stays null and getCode returns null.
     */
    public SecException(Throwable e) throws SecException
    {
        super(CodeMessage.formatCause(e));
    }
    
	public SecException(String code) throws SecException {
		super(CodeMessage.formatCode(code));
		this.code = code;
	}

	public SecException(String code, Object[] args) throws SecException {
		super(CodeMessage.format(code, args));
		this.code = code;
	}

	public SecException(Throwable e, String code, Object[] args) throws SecException {
		super(CodeMessage.format(code, args), e);
		this.code = code;
	}
	
   /**
    * Prints the full trace into a StringWriter and returns it; a null argument gives an empty
    * string.
    */
   static public String ExceptionStackTrace2String(Exception e) {

        if (e == null) {
            return "";
        }

        Writer w = new StringWriter();
        PrintWriter pw = new PrintWriter(w);
        e.printStackTrace(pw);
        return w.toString();
    }
}
