// Stand-in for the game bar SDK (sign-in and purchases): keeps only the members this app calls, sends nothing anywhere.
package com.veltera;

import android.content.Context;
import android.content.Intent;

public interface AMGamebarListener
{
	void onLoginHandler(String aid, String nickname, String googleadid);
	void onNicknameChangedHandler(String nickname);
	void onPurchaseHandler();
	void onCustomPurchaseHandler(boolean success, String tradeno, String productid, String payload);
	void onConsumeHandler(boolean success, String receiptid);
	void onQueryGamePtsHandler(boolean success, int pts);
	void onReceiveInstallReferrerHandler(Context context, Intent intent);
	void onMenuShowupHandler();
	void onMenuClosedHandler();
}
