/*
 * Routes completion messages for achievement requests to their listeners on the handler's thread.
 * Cases 0, 1 and 2 call notifyLoaded, notifyUpdated or notifyAchievementUpdate on the request.
 * Each then removes the request's key from AchievementRequestManager.threads and calls
 * startNextRequest so the next queued request can run.
 */
package com.valvalio.ayplus.game;

import android.os.Handler;
import android.os.Message;

import com.valvalio.ayplus.AyLog;

final class RequestQueueHandler extends Handler {
	/** インスタンス生成元 */
	final AchievementRequestManager	owner;

	/**
	 * コンストラクタ
	 * @param owner 親のAchievementRequestManager
	 */
	RequestQueueHandler(AchievementRequestManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		AyLog.debug(AchievementRequestManager.TAG, "Handler, msg.what =" + msg.what);
		switch (msg.what) {
		case 0:
			if (msg.obj instanceof AchievementRequest) {
				AchievementRequest info = (AchievementRequest) msg.obj;
				info.notifyLoaded();
				// 実行中スレッドから削除し次のスレッドを開始する。
				this.owner.threads.remove(info.key);
				// Called after the running entry is removed, so the next request is started once
				// the finished one is no longer listed.
				AchievementRequestManager.startNextRequest(this.owner);
			}
			break;
		case 1:
			// 更新
			if (msg.obj instanceof AchievementRequest) {
				AchievementRequest info = (AchievementRequest) msg.obj;
				info.notifyUpdated();
				// 実行中スレッドから削除し次のスレッドを開始する。
				this.owner.threads.remove(info.key);
				AchievementRequestManager.startNextRequest(this.owner);
			}
			break;
		case 2:
			// 達成状況取得用
			if (msg.obj instanceof AchievementRequest) {
				AchievementRequest info = (AchievementRequest) msg.obj;
				info.notifyAchievementUpdate();
				// 実行中スレッドから削除し次のスレッドを開始する。
				this.owner.threads.remove(info.key);
				AchievementRequestManager.startNextRequest(this.owner);
			}
			break;
		default:
			break;
		}
	}
}
