/*
 * Puts the owning VideoListTask's groupId into the task's own result map under "groupId", then
 * sends that map to the task's handler as message 4. The map is changed on this worker thread
 * before the message goes out, so the receiver sees the new entry.
 */
package com.obdera.chinaacc.news.phone.data;

import android.os.Message;

class GroupIdMessageRunnable implements Runnable {
	final GroupErrorListener owner;
	GroupIdMessageRunnable(GroupErrorListener owner){
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.owner.result.put("groupId", Integer.valueOf(owner.owner.groupId));
		Message message = owner.owner.handler.obtainMessage(4, owner.owner.result);
		owner.owner.handler.sendMessage(message);
	}
}
