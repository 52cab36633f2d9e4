/*
 * Accepts four kinds of leaderboard calls (load a board, notify of an update, submit a score, load
 * scores) and runs at most one LeaderboardThread at a time. Each call builds a LeaderboardRequest
 * and looks up its requestKey. If a thread with that key is running, the caller's listener joins
 * it. If a different thread is running, the request is queued, or merged into a queued request
 * with the same key. Otherwise a new thread starts at once. When a thread finishes,
 * LeaderboardManagerHandler dispatches the result on the handler's thread, removes the running
 * entry and starts the oldest queued request.
 */
package com.valvalio.ayplus.game;

import android.app.Activity;
import android.os.Handler;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.game.leaderboard.Leaderboard;
import com.valvalio.ayplus.game.leaderboard.OnLeaderboardLoadedListener;
import com.valvalio.ayplus.game.leaderboard.OnNotifyLeaderboardUpdateListener;
import com.valvalio.ayplus.game.leaderboard.OnScoreSubmittedListener;
import com.valvalio.ayplus.game.leaderboard.OnScoresLoadedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * リーダーボード機能のメッセージ受付
 */
class LeaderboardManager {
	/**
	 * Also used as the log tag by LeaderboardManagerHandler and LeaderboardThread.
	 */
	final static String					TAG				= LeaderboardManager.class.getName();
	final Handler						handler;
	/**
	 * Maps requestKey to its running LeaderboardThread. New threads are only started when this map
	 * is empty, here or in the handler, so it never holds more than one entry.
	 */
	HashMap							runningThreads;
	/**
	 * Maps requestKey to a request that is waiting for the running thread to finish; the handler
	 * removes an entry when it starts that request.
	 */
	HashMap								pendingRequests;
	/**
	 * Arrival order of the keys in pendingRequests; the handler always starts the request for
	 * index 0, so queued requests run first in, first out.
	 */
	ArrayList							pendingKeys;
	/**
	 * Shared by every request and read by LeaderboardThread.run when it builds its HTTP client, so
	 * a queued request runs with the gameId of the latest call made before it starts.
	 */
	static String						gameId = null;

	/**
	 * リーダーボードデータの読込要求
	 * @param loadListener リーダーボードデータが結果として返却されるイベントリスナー
	 * @param boardId 読み込むリーダーボードID
	 * @param scopeId 読み込むScopeのID
	 * @param gameId ゲーム識別ID
	 */
	public final void loadLeaderboard(final OnLeaderboardLoadedListener loadListener,
									  final String boardId,
									  final String scopeId,
									  final String gameId) {
		AyLog.debug(TAG, "[sendLoadLeaderboard]");

		// Set before any thread is started below, so a thread started by this call reads this
		// value.
		LeaderboardManager.gameId = gameId;

		// flag ends up true only when no thread exists for this key but some other thread is
		// running. Example: a thread for key "b1s2null" is running and this call has key
		// "b3s2null", so the call is queued.
		boolean flag = false;

		// The key comes from boardId and scopeId only (the score JSON is null here), so two loads
		// of the same board and scope share one key.
		LeaderboardRequest request = new LeaderboardRequest(this, loadListener, boardId, scopeId);
		LeaderboardThread thread = (LeaderboardThread)this.runningThreads.get(request.requestKey);

		if (thread == null) {
			if (this.runningThreads.size() > 0) {
				flag = true;
			} else {
				flag = false;
			}
		}

		if (thread != null) {
			// 該当のスレッドが実行中の場合、スレッドを取得し、リスナーを追加。
			AyLog.debug(TAG, "[sendLoadLeaderboard]thread exist.");
			// The running request calls every listener in its list when it completes, so this
			// caller gets the same result without a second HTTP call.
			thread.addLeaderboardListener(loadListener);
		} else if (flag) {
			// 別のスレッドが実行中の場合、実行待ちリクエストに登録処理。
			LeaderboardRequest tmpRequest = (LeaderboardRequest)this.pendingRequests.get(request.requestKey);
			// キューにリクエストが登録済みかどうかをチェック
			if (tmpRequest != null) {
				// キューにすでに登録されている場合、リスナーを追加
				AyLog.debug(TAG, "[sendLoadLeaderboard] info exist");
				// Merging by key means one queued request serves all callers that asked for the
				// same board and scope while it waited.
				tmpRequest.addLeaderboardListener(loadListener);
			} else {
				// キューに未登録の場合には、キューに追加
				AyLog.debug(TAG, "[sendLoadLeaderboard]info add");
				// The map and the key list are always updated together; the handler relies on each
				// key in pendingKeys finding its request here.
				this.pendingRequests.put(request.requestKey, request);
				this.pendingKeys.add(request.requestKey);
			}
		} else {
			// 新規でスレッドを起動
			AyLog.debug(TAG, "[sendLoadLeaderboard]thread <1");
			thread = new LeaderboardThread(this, request);
			// Registered before start() so the handler can remove this entry by key once the
			// thread posts its result.
			this.runningThreads.put(request.requestKey, thread);
			thread.start();
		}
	}

	/**
	 * リーダーボードの更新通知要求
	 * @param loadListener 更新通知の結果が返却されるイベントリスナー
	 * @param boardId 対象のリーダーボードID
	 * @param scopeId 対象のScopeのID
	 * @param gameId ゲーム識別ID
	 */
	public final void notifyLeaderboardUpdate(final OnNotifyLeaderboardUpdateListener loadListener,
											  final String boardId,
											  final String scopeId,
											  final String gameId) {
		AyLog.debug(TAG, "[sendNotifyLeaderboardUpdate]");

		// Same join, queue or start sequence as loadLeaderboard; a joining caller is added to the
		// notify listener list.
		LeaderboardManager.gameId = gameId;

		boolean flag = false;

		// This constructor leaves scoreJson null, so the key is boardId + scopeId + "null", the
		// same shape as a board load.
		LeaderboardRequest request = new LeaderboardRequest(this, loadListener, boardId, scopeId);
		LeaderboardThread thread = (LeaderboardThread)this.runningThreads.get(request.requestKey);

		if (thread == null) {
			if (this.runningThreads.size() > 0) {
				flag = true;
			} else {
				flag = false;
			}
		}

		if (thread != null) {
			// 該当のスレッドが実行中の場合、スレッドを取得し、リスナーを追加。
			AyLog.debug(TAG, "[sendNotifyLeaderboardUpdate]thread exist.");
			thread.addNotifyListener(loadListener);
		} else if (flag) {
			// 別のスレッドが実行中の場合、実行待ちリクエストに登録処理。
			LeaderboardRequest tmpRequest = (LeaderboardRequest)this.pendingRequests.get(request.requestKey);
			// キューにリクエストが登録済みかどうかをチェック
			if (tmpRequest != null) {
				// キューにすでに登録されている場合、リスナーを追加
				AyLog.debug(TAG, "[sendNotifyLeaderboardUpdate] info exist");
				tmpRequest.addNotifyListener(loadListener);
			} else {
				// キューに未登録の場合には、キューに追加
				AyLog.debug(TAG, "[sendNotifyLeaderboardUpdate]info add");
				this.pendingRequests.put(request.requestKey, request);
				this.pendingKeys.add(request.requestKey);
			}
		} else {
			// 新規でスレッドを起動
			AyLog.debug(TAG, "[sendNotifyLeaderboardUpdate]thread <1");
			thread = new LeaderboardThread(this, request);
			this.runningThreads.put(request.requestKey, thread);
			thread.start();
		}
	}

	/**
	 * スコアデータの送信要求
	 * @param submitListener 送信結果のイベントリスナー
	 * @param boardId スコアを送信するリーダーボードのID
	 * @param scopeId スコアを送信するScopeのID
	 * @param scoreObject 送信するスコア内容
	 * @param gameId ゲーム識別ID
	 */
	public final void submitScore(final OnScoreSubmittedListener submitListener,
								  final String boardId,
								  final String scopeId,
								  final JSONObject scoreObject,
								  final String gameId) {
		AyLog.debug(TAG, "[sendSubmitScore]");

		LeaderboardManager.gameId = gameId;

		// Same join, queue or start sequence as loadLeaderboard.
		boolean flag = false;

		// The score JSON text is part of the key. Two submits to the same board and scope with
		// identical JSON share a thread, and the second listener gets the first call's result;
		// different scores queue separately.
		LeaderboardRequest request = new LeaderboardRequest(this, submitListener, boardId, scopeId, scoreObject);
		LeaderboardThread thread = (LeaderboardThread)this.runningThreads.get(request.requestKey);

		if (thread == null) {
			if (this.runningThreads.size() > 0) {
				flag = true;
			} else {
				flag = false;
			}
		}

		if (thread != null) {
			// 該当のスレッドが実行中の場合、スレッドを取得し、リスナーを追加。
			AyLog.debug(TAG, "[sendSubmitScore] thread exist.");
			thread.addSubmitListener(submitListener);
		} else if (flag) {
			// 別のスレッドが実行中の場合、実行待ちリクエストに登録処理。
			LeaderboardRequest tmpRequest = (LeaderboardRequest)this.pendingRequests.get(request.requestKey);
			// キューにリクエストが登録済みかどうかをチェック
			if (tmpRequest != null) {
				// キューにすでに登録されている場合、リスナーを追加
				AyLog.debug(TAG, "[sendSubmitScore] info exist");
				tmpRequest.addSubmitListener(submitListener);
			} else {
				// キューに未登録の場合には、キューに追加
				AyLog.debug(TAG, "[sendSubmitScore] info add");
				this.pendingRequests.put(request.requestKey, request);
				this.pendingKeys.add(request.requestKey);
			}
		} else {
			// 新規でスレッドを起動
			AyLog.debug(TAG, "[sendSubmitScore] thread <1");
			thread = new LeaderboardThread(this, request);
			this.runningThreads.put(request.requestKey, thread);
			thread.start();
		}
	}

	/**
	 * スコアデータの読込要求
	 * @param loadListener 読込結果のイベントリスナー
	 * @param boardId 読み込むリーダーボードのID
	 * @param scopeId 読み込むScopeのID
	 * @param from 読み込むデータの開始位置
	 * @param limit 読み込むデータの数
	 * @param activity アクティビティ
	 * @param game AYPLUS
	 * @param gameId ゲーム識別ID
	 * @param leaderboard リーダーボード
	 */
	public final void loadScores(final OnScoresLoadedListener loadListener,
								 final String boardId,
								 final String scopeId,
								 final int from,
								 final int limit,
								 final Activity activity,
								 final AYPLUS game,
								 final String gameId,
								 final Leaderboard leaderboard ) {
		AyLog.debug(TAG, "[sendLoadScores]");

		// Same join, queue or start sequence as loadLeaderboard; the activity, game and
		// leaderboard are kept on the request for the friend lookup done in the thread.
		LeaderboardManager.gameId = gameId;

		boolean flag = false;

		// from and limit enter the key through the request path, which AYPLUSGame passes as
		// boardId, so only a loadScores for the same path and range joins a running one.
		LeaderboardRequest request = new LeaderboardRequest(this, loadListener, boardId, scopeId, from, limit, activity, game, leaderboard);
		LeaderboardThread thread = (LeaderboardThread)this.runningThreads.get(request.requestKey);

		if (thread == null) {
			if (this.runningThreads.size() > 0) {
				flag = true;
			} else {
				flag = false;
			}
		}

		if (thread != null) {
			// 該当のスレッドが実行中の場合、スレッドを取得し、リスナーを追加。
			AyLog.debug(TAG, "[sendLoadScores]thread exist.");
			// A joined caller receives the scores fetched for the running request, including any
			// friend data that request collected.
			thread.addScoresListener(loadListener);
		} else if (flag) {
			// 別のスレッドが実行中の場合、実行待ちリクエストに登録処理。
			LeaderboardRequest tmpRequest = (LeaderboardRequest)this.pendingRequests.get(request.requestKey);
			// キューにリクエストが登録済みかどうかをチェック
			if (tmpRequest != null) {
				// キューにすでに登録されている場合、リスナーを追加
				AyLog.debug(TAG, "[sendLoadScores] info exist.");
				tmpRequest.addScoresListener(loadListener);
			} else {
				// キューに未登録の場合には、キューに追加
				AyLog.debug(TAG, "[sendLoadScores] info add");
				this.pendingRequests.put(request.requestKey, request);
				this.pendingKeys.add(request.requestKey);
			}
		} else {
			// 新規でスレッドを起動
			AyLog.debug(TAG, "[sendLoadScores]thread < 1");
			thread = new LeaderboardThread(this, request);
			this.runningThreads.put(request.requestKey, thread);
			thread.start();
		}
	}

	/**
	 * コンストラクタ
	 */
	public LeaderboardManager() {
		this.runningThreads = new HashMap();
		this.pendingRequests = new HashMap();
		this.pendingKeys = new ArrayList();
		// A Handler made with the no-argument constructor binds to the Looper of the thread that
		// creates it, so every completion callback and every queue advance runs on that thread.
		this.handler = new LeaderboardManagerHandler(this);
	}
}
