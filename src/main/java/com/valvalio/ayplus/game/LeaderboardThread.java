/*
 * Runs one LeaderboardRequest off the calling thread. It builds an HttpClientHandler with the
 * server address and the manager's shared gameId, and calls client.req with the request's fields.
 * For a score load with a game and social instance, it first collects friend ids into JSON to
 * send. It then copies the outcome into the request by type and posts the request to the owner's
 * handler with what = 0 to 3. The handler dispatches the listeners and starts the next queued
 * request.
 */
package com.valvalio.ayplus.game;

import android.os.Message;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.game.leaderboard.LeaderboardCollection;
import com.valvalio.ayplus.game.leaderboard.LeaderboardJSONHandler;
import com.valvalio.ayplus.game.leaderboard.OnLeaderboardLoadedListener;
import com.valvalio.ayplus.game.leaderboard.OnNotifyLeaderboardUpdateListener;
import com.valvalio.ayplus.game.leaderboard.OnScoreSubmittedListener;
import com.valvalio.ayplus.game.leaderboard.OnScoresLoadedListener;
import com.valvalio.ayplus.game.leaderboard.ScoreCollection;
import com.valvalio.ayplus.game.leaderboard.UserResultScore;
import com.valvalio.ayplus.social.AYPLUSPerson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * リーダーボード関連のHTTP通信を実現するためのクラス
 */
final class LeaderboardThread extends Thread {
	/** 親のLeaderboardManager */
	final LeaderboardManager owner;
	/** リーダーボードデータの読込情報 */
	private LeaderboardRequest request;
	/** フレンド情報のJSON */
	JSONObject friendsJson = null;
	/**
	 * One "snsid=...;snstype=..." string per friend, rebuilt on each buildFriendKeys call and
	 * passed to LeaderboardJSONHandler.writeFriends.
	 */
	private ArrayList friendKeys = null;

	/**
	 * スレッド
	 * @param owner 親のLeaderboardManager
	 * @param value リーダーボードデータの読込情報
	 */
	public LeaderboardThread(final LeaderboardManager owner, final LeaderboardRequest value) {
		super();
		this.owner = owner;
		this.request = value;
	}

	/**
	 * フレンドキーの作成
	 * @param uids フレンド情報
	 */
	private void buildFriendKeys(final AYPLUSPerson[] uids) {
		// A null array leaves friendKeys empty. For example, a friend with uid "u1" and SNS type 2
		// gives "snsid=u1;snstype=2".
		String idgroup;
		this.friendKeys = new ArrayList();
		this.friendKeys.clear();
		if (uids != null) {
			for (int mI = 0; mI < uids.length; mI++) {
				AYPLUSPerson uidObj = uids[mI];
			try {
				idgroup = "snsid=" + uidObj.getUid() + ";snstype=" + uidObj.getSnsType();
				AyLog.debug(LeaderboardManager.TAG, "friends, idgroup =" + idgroup);
				this.friendKeys.add(idgroup);
			} catch (NullPointerException e) {
				idgroup = null;
			}
			AyLog.debug(LeaderboardManager.TAG, "[Friends]idgroup =" + idgroup);
			}
		}
	}

	/**
	* リーダーボードリストのLoad完了時のイベントリスナーを追加する。
	* @param value リーダーボードリストのLoad完了時のEventListener
	*/
	public final void addLeaderboardListener(final OnLeaderboardLoadedListener value) {
		// request is always set by the constructor, so listeners added while the thread runs go
		// into the request that will be dispatched.
		if (this.request != null) {
			this.request.addLeaderboardListener(value);
		}
	}

	/**
	* リーダーボード更新通知のイベントリスナーを追加する。
	* @param value リーダーボード更新通知のEventListener
	*/
	public final void addNotifyListener(final OnNotifyLeaderboardUpdateListener value) {
		if (this.request != null) {
			this.request.addNotifyListener(value);
		}
	}
	/**
	 * スコア送信完了時のイベントリスナーを追加する。
	 * @param value スコア送信完了時のEventListener
	 */
	public final void addSubmitListener(final OnScoreSubmittedListener value) {
		if (this.request != null) {
			this.request.addSubmitListener(value);
		}
	}

	/**
	 * スコア読み込み完了時のイベントリスナーを追加する。
	 * @param value スコア読み込み完了時のEventListener
	 */
	public final void addScoresListener(final OnScoresLoadedListener value) {
		if (this.request != null) {
			this.request.addScoresListener(value);
		}

	}

	@Override
	public final void run() {
		HttpClientHandler client;
		Message message;
		int result;
		AYPLUSPerson[] friends = null;

		AyLog.debug(LeaderboardManager.TAG, "thread run.");

		// A fresh Message per run; it carries the request to the handler's thread, where the
		// listeners are called.
		message = new Message();

		// 通信処理(req)
		client = new HttpClientHandler(AYPLUSGame.getServerAddress0(), 10, LeaderboardManager.gameId);

		// The friend lookup runs only for score loads that carry both an activity and a social
		// instance; other types send their scoreJson unchanged.
		if (this.request.requestType == 1002
			&& this.request.activity != null && this.request.social != null) {
			// フレンドのスコアを合わせて取得する場合
			if (this.request.game.isSessionValid(this.request.activity.getApplicationContext())) {
				// ログイン済みの場合のみフレンド一覧を取得
				try {
					// Any exception leaves friends null, so the request continues with an empty
					// friend list.
					friends = this.request.game.getGameInstance().reqFriendListInternalNative(this.request.activity, this.request.social);
				} catch (Exception e) {
					e.getStackTrace();
				 }

			}
			// Called even when the session is not valid, so writeFriends always gets a list,
			// possibly empty.
			this.buildFriendKeys(friends);

			friendsJson = LeaderboardJSONHandler.writeFriends(this.friendKeys);
			// Replaces scoreJson after the key was built, so same-key merging in the manager is
			// unaffected.
			this.request.setScoreJson(this.friendsJson);
		}

		// The same call serves all four kinds; requestType tells the client which call to make and
		// which results to fill in.
		result = client.req(this.request.boardId, this.request.scopeId, this.request.scoreJson, this.request.requestType, this.request.leaderboard);
		// request種類に応じたレスポンス処理
		switch (this.request.requestType) {
			case 1001:
				//取得したデータをリクエストに返却
				ScoreCollection scores = client.getScoreCollection();
				UserResultScore userResultScore = client.getUserResultScore();
				this.request.setResultCode(result);
				this.request.setUserResultScore(userResultScore);
				// 0 to 3 match the handler's cases for submit, scores, board and notify.
				message.what = 0;
				message.obj = this.request;
				this.owner.handler.sendMessage(message);
				break;
			case 1002:
				//取得したデータをリクエストに返却
				ScoreCollection scores2 = client.getScoreCollection();
				this.request.setResultCode(result);
				this.request.setScoreCollection(scores2);
				message.what = 1;
				message.obj = this.request;
				this.owner.handler.sendMessage(message);
				break;
			case 1003:
				//取得したデータをリクエストに返却
				LeaderboardCollection collection = client.getLeaderboardCollection();
				this.request.setResultCode(result);
				this.request.setLeaderboardCollection(collection);
				message.what = 2;
				message.obj = this.request;
				this.owner.handler.sendMessage(message);
				break;
				//リーダーボード更新通知の結果の返却
			case 1004:
				//取得したデータをリクエストに返却
				HashMap result2 = client.getNotifyLeaderboard();
				// No result code is stored for notices; the handler passes only this map to the
				// listeners.
				this.request.setNotifyResult(result2);
				message.what = 3;
				message.obj = this.request;
				this.owner.handler.sendMessage(message);
			default:
				break;
		}
	}
}
