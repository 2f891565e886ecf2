/*
 * Node slot: state 0 free or 1 allocated, key id, owner thread id.
 */
package cn.symetor.secapi.adv;

public class NodeInfo {

	public int state = 0; // 0为空闲 
	public String nodeId = ""; // 工作密钥号
	public long threadId = 0;

	public NodeInfo() {
		state = 0; // 1 为分配
		nodeId = "";
		threadId = 0;
	}
}
