/*
 * Receives the completion messages that LeaderboardThread posts to LeaderboardManager.handler and
 * drives the manager's queue. For each message it calls the matching dispatch method on the
 * finished LeaderboardRequest, so that request's listeners run on this handler's thread. It then
 * removes the request from runningThreads. If nothing else is running and requests are waiting, it
 * starts a LeaderboardThread for the oldest pending key and removes that key from both pending
 * structures.
 */
package com.valvalio.ayplus.game;

import android.os.Handler;
import android.os.Message;

import com.valvalio.ayplus.AyLog;

final class LeaderboardManagerHandler extends Handler {
	/** 親のLeaderboardManager */
	final LeaderboardManager	owner;

	/**
	 * コンストラクタ
	 * @param owner 親のLeaderboardManager
	 */
	LeaderboardManagerHandler(LeaderboardManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		// msg.what is set by LeaderboardThread: 0 after a score submit (1001), 1 after a score
		// load (1002), 2 after a board load (1003), 3 after an update notice (1004).
		AyLog.debug(LeaderboardManager.TAG, "Handler, msg.what =" + msg.what);
		switch (msg.what) {
		// スコアの送信
		case 0:
			if (msg.obj instanceof LeaderboardRequest) {
				LeaderboardRequest info = (LeaderboardRequest) msg.obj;
				// Listeners are called before the running entry is removed, so a same-key call
				// made during dispatch still finds the running thread.
				info.dispatchScoreSubmitted();
				// 実行中スレッドから削除し次のスレッドを開始する。
				this.owner.runningThreads.remove(info.requestKey);
				// All three checks must hold; with runningThreads empty again, the next request
				// can start and the one-thread-at-a-time rule is kept.
				if (this.owner.pendingRequests.size() > 0
				&& this.owner.pendingKeys.size() > 0
				// 実行中スレッドがない場合に処理を開始する
				&& this.owner.runningThreads.size() <= 0) {
					// 待機リクエストを取得
					LeaderboardRequest request = (LeaderboardRequest)this.owner.pendingRequests.get(this.owner.pendingKeys.get(0));
					// Skips leading keys that no longer map to a request; each one is dropped from
					// pendingKeys before the next key is tried.
					while (request == null && this.owner.pendingKeys.size() > 0) {
						// 不正なキーを削除
						this.owner.pendingKeys.remove(0);
						request = (LeaderboardRequest)this.owner.pendingRequests.get(this.owner.pendingKeys.get(0));
					}
					if (request != null) {
						LeaderboardThread thread = new LeaderboardThread(this.owner, request);
						this.owner.runningThreads.put(request.requestKey, thread);
						thread.start();
						// Index 0 is now the key whose request was just started, so removing it
						// from both the map and the list keeps the two in step.
						this.owner.pendingRequests.remove(this.owner.pendingKeys.get(0));
						this.owner.pendingKeys.remove(0);
					}
				}
			}
			break;
		// スコアの読込
		case 1:
			if (msg.obj instanceof LeaderboardRequest) {
				LeaderboardRequest info = (LeaderboardRequest) msg.obj;
				// Same completion steps as case 0; the listeners receive the result code and the
				// ScoreCollection set by the thread.
				info.dispatchScoresLoaded();
				// 実行中スレッドから削除し次のスレッドを開始する。
				this.owner.runningThreads.remove(info.requestKey);
				if (this.owner.pendingRequests.size() > 0
				&& this.owner.pendingKeys.size() > 0
				// 実行中スレッドがない場合に処理を開始する
				&& this.owner.runningThreads.size() <= 0) {
					// 待機リクエストを取得
					LeaderboardRequest request = (LeaderboardRequest)this.owner.pendingRequests.get(this.owner.pendingKeys.get(0));
					while (request == null && this.owner.pendingKeys.size() > 0) {
						// 不正なキーを削除
						this.owner.pendingKeys.remove(0);
						request = (LeaderboardRequest)this.owner.pendingRequests.get(this.owner.pendingKeys.get(0));
					}
					if (request != null) {
						LeaderboardThread thread = new LeaderboardThread(this.owner, request);
						this.owner.runningThreads.put(request.requestKey, thread);
						thread.start();
						this.owner.pendingRequests.remove(this.owner.pendingKeys.get(0));
						this.owner.pendingKeys.remove(0);
					}
				}
			}
			break;
		// リーダーボードの情報
		case 2:
			if (msg.obj instanceof LeaderboardRequest) {
				LeaderboardRequest info = (LeaderboardRequest) msg.obj;
				// Same completion steps as case 0; the listeners receive the result code and the
				// LeaderboardCollection.
				info.dispatchLeaderboardLoaded();
				// 実行中スレッドから削除し次のスレッドを開始する。
				this.owner.runningThreads.remove(info.requestKey);
				if (this.owner.pendingRequests.size() > 0
				&& this.owner.pendingKeys.size() > 0
				// 実行中スレッドがない場合に処理を開始する
				&& this.owner.runningThreads.size() <= 0) {
					// 待機リクエストを取得
					LeaderboardRequest request = (LeaderboardRequest)this.owner.pendingRequests.get(this.owner.pendingKeys.get(0));
					while (request == null && this.owner.pendingKeys.size() > 0) {
						// 不正なキーを削除
						this.owner.pendingKeys.remove(0);
						request = (LeaderboardRequest)this.owner.pendingRequests.get(this.owner.pendingKeys.get(0));
					}
					if (request != null) {
						LeaderboardThread thread = new LeaderboardThread(this.owner, request);
						this.owner.runningThreads.put(request.requestKey, thread);
						thread.start();
						this.owner.pendingRequests.remove(this.owner.pendingKeys.get(0));
						this.owner.pendingKeys.remove(0);
					}
				}
			}
			break;
		// リーダーボード更新通知
		case 3:
			if (msg.obj instanceof LeaderboardRequest) {
				LeaderboardRequest info = (LeaderboardRequest) msg.obj;
				// Same completion steps as case 0; the listeners receive only the parsed notify
				// result map.
				info.dispatchNotifyUpdate();
				// 実行中スレッドから削除し次のスレッドを開始する。
				this.owner.runningThreads.remove(info.requestKey);
				if (this.owner.pendingRequests.size() > 0
				&& this.owner.pendingKeys.size() > 0
				// 実行中スレッドがない場合に処理を開始する
				&& this.owner.runningThreads.size() <= 0) {
					// 待機リクエストを取得
					LeaderboardRequest request = (LeaderboardRequest)this.owner.pendingRequests.get(this.owner.pendingKeys.get(0));
					while (request == null && this.owner.pendingKeys.size() > 0) {
						// 不正なキーを削除
						this.owner.pendingKeys.remove(0);
						request = (LeaderboardRequest)this.owner.pendingRequests.get(this.owner.pendingKeys.get(0));
					}
					if (request != null) {
						LeaderboardThread thread = new LeaderboardThread(this.owner, request);
						this.owner.runningThreads.put(request.requestKey, thread);
						thread.start();
						this.owner.pendingRequests.remove(this.owner.pendingKeys.get(0));
						this.owner.pendingKeys.remove(0);
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
