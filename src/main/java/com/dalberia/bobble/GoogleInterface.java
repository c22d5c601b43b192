/*
 * Declares the platform services the game calls into, each platform supplying its own
 * implementation, which BobbleGame keeps as platformInterface. go-prefixed methods cover Google
 * Play Games sign-in, popups and real-time multiplayer. fb-prefixed methods cover a second login
 * with auto-login, score sharing and requests. The rest cover server-side lives, scores, progress
 * and usernames, plus dialogs, toasts and logging.
 */
package com.dalberia.bobble;

import com.google.android.gms.games.multiplayer.realtime.RealTimeSocket;

public interface GoogleInterface {
	boolean goGetLogged();
	void goLogin();
	void goLogout();
	boolean goGetShowPopup();
	boolean goGetRestartPopupTime();
	void goSetRestartPopup(boolean b);
	boolean goGetOpenWaitScreen();
	boolean goGetSignInFailed();
	void goInvitePlayers();
	void goSeeInvitations();
	void goStartQuickGame();
	/**
	 * The HTML implementation returns null here, so callers must check the socket before using it.
	 */
	RealTimeSocket goGetSocket();
	void goAcceptPopup();

	
	int fbGetAutoLogin();
	void fbSetAutoLogin(int i);
	boolean fbGetLogged();
	boolean fbGetLogginIn();
	boolean fbGetShareCanceled();
	boolean fbGetShareSuccess();
	String fbGetUserId();
	void fbLogin();
	void fbLogout();
	void fbShareScore(int score, int lvl, String msg,
			String dname);
	void fbPostScoreTask(int score, int lvl, String msg,
			String dname);
	void fbSendRequest();
	boolean fbGetRequestSent();
	
	boolean isDataEnabled();
	void onActivityCreated();
	String getLifesFromServer(String otherFb);
	void debug(String tag, String message);
	String showInputDialog(boolean b, String username);
	void showToast(String string);
	int getProgressFromServer();
	boolean getToMenu();
	boolean getUsernameChanged();
	void postScoreOnServer(int score, int lvl);
	String getScoreOnServer(int lvl, int who);
	void saveProgressOnServer(int progress);
	void setUsernameChanged(boolean b);
	int getVersionNumber();
	void updateLifeOnServer(final int id, int delta);
	void updateLifesOnServer(final String otherFb, int delta);
}
