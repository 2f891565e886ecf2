/*
 * Result of each UnionEsscAPI operation. responseCode is 0 or the failure code, and isSuccess is 1
 * on success and negative otherwise. responseRemark is set only on failure, and returnBody only on
 * success.
 */
package com.dalrevex.api;

import com.dalrevex.bean.body;

public class TUnionTransInfo {
	public int responseCode;
	public int isSuccess;
	public String responseRemark;
	public body returnBody;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getResponseRemark() {
		return responseRemark;
	}

	public void setResponseRemark(String responseRemark) {
		this.responseRemark = responseRemark;
	}

	public body getReturnBody() {
		return returnBody;
	}

	public void setReturnBody(body returnBody) {
		this.returnBody = returnBody;
	}
}
