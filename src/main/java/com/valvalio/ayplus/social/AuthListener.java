package com.valvalio.ayplus.social;

import android.os.Bundle;

/**
 * 授權登入頁狀態監聽器, 處理登入結果
 */
public interface AuthListener {
	
	/** when complete */
	public void onComplete(Bundle values);
	
	/** when cancel */
	public void onCancel();
	
	/** when error */
	public void onError(DialogError e);
	
	/** when social error */
	public void onAdpError(SocialException e);
	
}
