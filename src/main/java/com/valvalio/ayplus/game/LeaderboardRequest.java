/*
 * Holds one leaderboard call: its parameters, the listeners waiting for it and the results the
 * thread fills in. Each constructor sets requestType (1001 submit, 1002 scores, 1003 board, 1004
 * notify), puts its one listener in the matching list and builds requestKey, which
 * LeaderboardManager uses to merge duplicate calls. LeaderboardThread reads the parameters, calls
 * the setters with the HTTP outcome and posts the request to the handler. The handler then calls
 * the dispatch method for that type, which loops over the listeners.
 */
package com.valvalio.ayplus.game;

import android.app.Activity;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.game.leaderboard.Leaderboard;
import com.valvalio.ayplus.game.leaderboard.LeaderboardCollection;
import com.valvalio.ayplus.game.leaderboard.OnLeaderboardLoadedListener;
import com.valvalio.ayplus.game.leaderboard.OnNotifyLeaderboardUpdateListener;
import com.valvalio.ayplus.game.leaderboard.OnScoreSubmittedListener;
import com.valvalio.ayplus.game.leaderboard.OnScoresLoadedListener;
import com.valvalio.ayplus.game.leaderboard.ScoreCollection;
import com.valvalio.ayplus.game.leaderboard.UserResultScore;
import com.valvalio.ayplus.social.AYPLUSSocial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * リーダーボード機能の各種読込を実現するためのクラス
 */
final class LeaderboardRequest {
	/** 親のLeaderboardManager */
	final LeaderboardManager	  			manager;
	/** リーダーボード読込完了のリスナー */
	private ArrayList						leaderboardListeners;

	/**
	 * Listeners for score loads; only requests built by the scores constructor, or joined through
	 * addScoresListener, put entries here.
	 */
	private ArrayList						scoresListeners;

	private ArrayList						submitListeners;

	private ArrayList						notifyListeners;

	/**
	 * offset and limit are only set by the scores constructor; the other constructors leave them
	 * 0.
	 */
	private int 							offset = 0;
	private int 							limit = 0;
	/**
	 * -1 until LeaderboardThread calls setResultCode with the value returned by client.req.
	 */
	private int 							resultCode = -1;

	/** リーダーボードID */
	String									boardId;
	/** スコープID */
	String                               	scopeId;
	/** リクエストタイプ */
	int 									requestType = 0;
	/** 各アクションをより分けるためのキー情報。リクエスト内容をもとに組み立てる */
	String									requestKey;
	/** アプリケーションに返却するリーダーボード情報 */
	private LeaderboardCollection     		leaderboardCollection;
	/** アプリケーションに返却するスコア情報 */
	private ScoreCollection                 scoreCollection;
	/** アプリケーションに返却するユーザのスコア情報 */
	private UserResultScore                 userResultScore;
	/** リクエストで受け取った対象のリーダーボード */
	Leaderboard 							leaderboard = null;
	/** アクティビティ */
	Activity 								activity;
	/** AYPLUS */
	AYPLUS 									game;
	/** AyPlus Social */
	AYPLUSSocial 							social;

	/** スコア更新時の戻り値*/
	private HashMap							notifyResult = null;

	/** スコア */
	JSONObject                          	scoreJson;

	/**
	 * リーダーボードの読込リクエスト作成
	 * @param manager LeaderboardManager
	 * @param loadListener 読込完了時のListener
	 * @param boardId リーダーボードID
	 * @param scopeId スコープID
	 */
	public LeaderboardRequest(final LeaderboardManager manager,
							  final OnLeaderboardLoadedListener loadListener,
							  final String boardId,
							  final String scopeId ) {
		// Every list is created here, so each add and dispatch method can iterate without null
		// checks, even for the types this request does not use.
		this.manager = manager;
		this.leaderboardListeners = new ArrayList();
		this.scoresListeners = new ArrayList();
		this.submitListeners = new ArrayList();
		this.notifyListeners = new ArrayList();
		this.offset = 0;
		this.limit = 0;
		this.resultCode = -1;
		this.requestType = 0;
		this.leaderboard = null;
		this.notifyResult = null;
		this.boardId = boardId;
		this.scopeId = scopeId;
		this.scoreJson = null;

		this.leaderboardListeners.clear();
		this.leaderboardListeners.add(loadListener);

		// キーの作成
		this.requestKey = this.buildKey();

		// リーダーボードの読込
		this.requestType = 1003;
	}

	public LeaderboardRequest(final LeaderboardManager manager,
							  final OnNotifyLeaderboardUpdateListener loadListener,
							  final String boardId,
							  final String scopeId ) {
		this.manager = manager;
		this.leaderboardListeners = new ArrayList();
		this.scoresListeners = new ArrayList();
		this.submitListeners = new ArrayList();
		this.notifyListeners = new ArrayList();
		this.offset = 0;
		this.limit = 0;
		this.resultCode = -1;
		this.requestType = 0;
		this.leaderboard = null;
		this.notifyResult = null;
		this.boardId = boardId;
		this.scopeId = scopeId;
		this.scoreJson = null;

		this.notifyListeners.clear();
		// An update notice keys the same way as a board load, boardId + scopeId + "null".
		this.notifyListeners.add(loadListener);

		// キーの作成
		this.requestKey = this.buildKey();

		// リーダーボード更新通知
		this.requestType = 1004;
	}

	public LeaderboardRequest(final LeaderboardManager manager,
			  				  final OnScoreSubmittedListener loadListener,
			  				  final String boardId,
			  				  final String scopeId,
			  				  final JSONObject scoreJson ) {
		this.manager = manager;
		this.leaderboardListeners = new ArrayList();
		this.scoresListeners = new ArrayList();
		this.submitListeners = new ArrayList();
		this.notifyListeners = new ArrayList();
		this.offset = 0;
		this.limit = 0;
		this.resultCode = -1;
		this.requestType = 0;
		this.leaderboard = null;
		this.notifyResult = null;
		this.boardId = boardId;
		this.scopeId = scopeId;
		// Assigned before buildKey, so the score JSON text becomes part of the key.
		this.scoreJson = scoreJson;

		this.submitListeners.clear();
		this.submitListeners.add(loadListener);

		// キーの作成
		this.requestKey = this.buildKey();

		// スコア送信
		this.requestType = 1001;
	}
	/**
	* スコアの読込リクエスト作成
	* @param manager LeaderboardManager
	* @param loadListener 読込完了時のListener
	* @param boardId リーダーボードID
	* @param scopeId スコープID
	* @param offset 開始するindex
	* @param limit 最大件数
	* @param activity アクティビティ
	* @param game AYPLUS
	* @param leaderboard リーダーボード
	*/
	public LeaderboardRequest(final LeaderboardManager manager,
							  final OnScoresLoadedListener loadListener,
							  final String boardId,
							  final String scopeId,
							  final int offset,
							  final int limit,
							  final Activity activity,
							  final AYPLUS game,
							  final Leaderboard leaderboard ) {
		this.manager = manager;
		this.leaderboardListeners = new ArrayList();
		this.scoresListeners = new ArrayList();
		this.submitListeners = new ArrayList();
		this.notifyListeners = new ArrayList();
		this.offset = 0;
		this.limit = 0;
		this.resultCode = -1;
		this.requestType = 0;
		// Cleared first and then set from the argument below, after the key is built.
		this.leaderboard = null;
		this.notifyResult = null;
		this.boardId = boardId;
		this.scopeId = scopeId;

		this.scoresListeners.clear();
		this.scoresListeners.add(loadListener);

		// キーの作成
		this.requestKey = this.buildKey();

		this.offset = offset;
		this.limit = limit;

		// スコアの読込
		this.requestType = 1002;

		this.activity = activity;
		this.game = game;
		this.leaderboard = leaderboard;
		// social取得
		if (this.game != null) {
			this.social = this.game.getSocialInstance();
		}
	}

	/**
	* キーの作成
	* @return キー
	*/
	private String buildKey() {
		// String concatenation turns a null part into "null". For example, boardId "b1", scopeId
		// "s2" and scoreJson null give "b1s2null". requestType is not included; AYPLUSGame passes
		// each kind's own request path as boardId, so the kinds do not share keys.
		String result = this.boardId + this.scopeId + this.scoreJson;

		return result;
	}

	/**
	 * スコア読み込み完了時のイベントリスナーActionを呼び出す。
	 */
	public final void dispatchScoresLoaded() {
		// Runs on the handler's thread after LeaderboardThread has stored resultCode and
		// scoreCollection.
		Iterator iterScoresListener = this.scoresListeners.iterator();

		while(iterScoresListener.hasNext()) {
			OnScoresLoadedListener lis = (OnScoresLoadedListener)iterScoresListener.next();
			lis.onScoresLoaded(this.resultCode, this.scoreCollection);
		}
	}

	/**
	 * レスポンスコードの設定
	 * @param value レスポンスコード
	 */
	public final void setResultCode(final int value) {
		this.resultCode = value;
	}

	/**
	 * LeaderboadCollectionの設定。
	 * LeaderboardRequestにLeaderboardCollectionを格納する。
	 * @param value LeaderboardCollection
	 */
	public final void setLeaderboardCollection(final LeaderboardCollection value) {
		this.leaderboardCollection = value;
	}

	/**
	 * リーダーボード読み込み完了時のイベントリスナーを追加する。
	 * @param value リーダーボード読み込み完了時のイベントリスナー
	 */
	public final void addLeaderboardListener(final OnLeaderboardLoadedListener value) {
		// Matches by reference (==), so the same listener object is never added twice, while two
		// distinct but equal listeners are both kept.
		boolean existListener = false;
		Iterator iterLeaderboardListener = this.leaderboardListeners.iterator();
		while(iterLeaderboardListener.hasNext()) {
			OnLeaderboardLoadedListener lis = (OnLeaderboardLoadedListener)iterLeaderboardListener.next();
			if (lis == value) {
				existListener = true;
			}
		}

		if (!existListener) {
			this.leaderboardListeners.add(value);
		}
	}

	/**
	 * リーダーボード更新通知時のイベントリスナーを追加する。
	 * @param value リーダーボード更新通知時のイベントリスナー
	 */
	public final void addNotifyListener(final OnNotifyLeaderboardUpdateListener value) {
		// Same reference check as addLeaderboardListener.
		boolean existListener = false;
		Iterator iterNotifyListener = this.notifyListeners.iterator();
		while(iterNotifyListener.hasNext()) {
			OnNotifyLeaderboardUpdateListener lis = (OnNotifyLeaderboardUpdateListener)iterNotifyListener.next();
			if (lis == value) {
				existListener = true;
			}
		}

		if (!existListener) {
			this.notifyListeners.add(value);
		}
	}
	/**
	 * スコア送信完了時のイベントリスナーを追加する。
	 * @param value スコア送信完了時のイベントリスナー
	 */
	public final void addSubmitListener(final OnScoreSubmittedListener value) {
		// Same reference check as addLeaderboardListener.
		boolean existListener = false;
		Iterator iterSubmitListener = this.submitListeners.iterator();
		while(iterSubmitListener.hasNext()) {
			OnScoreSubmittedListener lis = (OnScoreSubmittedListener)iterSubmitListener.next();
			if (lis == value) {
				existListener = true;
			}
		}

		if (!existListener) {
			this.submitListeners.add(value);
		}
	}

	/**
	 * スコア読み込み完了時のイベントリスナーを追加する。
	 * @param value スコア読み込み完了時のイベントリスナー
	 */
	public final void addScoresListener(final OnScoresLoadedListener value) {
		// Same reference check as addLeaderboardListener.
		boolean existListener = false;
		Iterator iterScoresListener = this.scoresListeners.iterator();
		while(iterScoresListener.hasNext()) {
			OnScoresLoadedListener lis = (OnScoresLoadedListener)iterScoresListener.next();
			if (lis == value) {
				existListener = true;
			}
		}

		if (!existListener) {
			this.scoresListeners.add(value);
		}
	}

	/**
	 * ScoreCollectionの設定。
	 * LeaderboardRequestにScoreCollectionを格納する。
	 * @param value ScoreCollection
	 */
	public final void setScoreCollection(final ScoreCollection value) {
		this.scoreCollection = value;
	}

	/**
	 * UserResultScoreの設定。
	 * LeaderboardRequestにUserResultScoreを格納する。
	 * @param value UserResultScore
	 */
	public final void setUserResultScore(final UserResultScore value) {
		this.userResultScore = value;
	}

	/**
	 * notifyResultの設定。
	 * LeaderboardRequestにnotifyResultを格納する。
	 * @param value 解析後のnotifyResult
	 */
	public final void setNotifyResult(final HashMap value) {
		this.notifyResult = value;
	}

	/**
	 * Jsonの設定。
	 * LeaderboardRequestにJsonを格納する。
	 * @param value JSONObject
	 */
	public final void setScoreJson(final JSONObject value) {
		// LeaderboardThread calls this for score loads to put the friends JSON in the field it
		// passes to client.req.
		this.scoreJson = value;
	}

	/**
	 * スコア送信完了時のイベントリスナーActionを呼び出す。
	 */
	public final void dispatchScoreSubmitted() {
		// Each submit listener gets the same resultCode and UserResultScore.
		Iterator iterSubmitListener = this.submitListeners.iterator();
		while(iterSubmitListener.hasNext()) {
			OnScoreSubmittedListener lis = (OnScoreSubmittedListener)iterSubmitListener.next();
			lis.onScoreSubmitted(this.resultCode, this.userResultScore);
		}
	}

	/**
	 * リーダーボード読み込み完了時のイベントリスナーActionを呼び出す。
	 */
	public final void dispatchLeaderboardLoaded() {
		// Each listener gets the same resultCode and LeaderboardCollection.
		Iterator iterLeaderboardListener = this.leaderboardListeners.iterator();
		while(iterLeaderboardListener.hasNext()) {
			OnLeaderboardLoadedListener lis = (OnLeaderboardLoadedListener)iterLeaderboardListener.next();
			lis.onLeaderboardLoaded(this.resultCode, this.leaderboardCollection);
		}
	}

	/**
	 * リーダーボード更新通知のイベントリスナーActionを呼び出す。
	 */
	public final void dispatchNotifyUpdate() {
		// The notify path passes no result code; listeners receive only the map set by
		// setNotifyResult.
		Iterator iterNotifyListener = this.notifyListeners.iterator();
		while(iterNotifyListener.hasNext()) {
			OnNotifyLeaderboardUpdateListener lis = (OnNotifyLeaderboardUpdateListener)iterNotifyListener.next();
			lis.onNotifyLeaderboardUpdate(this.notifyResult);
		}
	}
}
