/*
 * Gives the browser build a do-nothing version of every platform service. Actions are empty, flags
 * report false, counts and the version number are zero, and string lookups return null or empty.
 * Because every sign-in check reports false, callers see a logged-out player with no connection.
 * The only non-constant reply is showInputDialog.
 */
package com.dalberia.bobble;

import com.dalberia.bobble.utils.Settings;
import com.google.android.gms.games.multiplayer.realtime.RealTimeSocket;

public class HtmlInterface implements GoogleInterface{

	/*
	 * MUST BE DONE FOR EVERY METHOD YOU ADD
	 * TO GoogleInterface
	 */
	@Override
	public boolean goGetLogged() {
		return false;
	}

	@Override
	public void goLogin() {		
	}

	@Override
	public void goLogout() {
		
	}

	@Override
	public boolean goGetShowPopup() {
		return false;
	}

	@Override
	public boolean goGetRestartPopupTime() {
		return false;
	}

	@Override
	public void goSetRestartPopup(boolean b) {
		
	}

	@Override
	public boolean goGetOpenWaitScreen() {
		return false;
	}

	@Override
	public boolean goGetSignInFailed() {
		return false;
	}

	@Override
	public void goInvitePlayers() {
		
	}

	@Override
	public void goSeeInvitations() {
		
	}

	@Override
	public void goStartQuickGame() {
		
	}

	@Override
	public RealTimeSocket goGetSocket() {
		// No real-time multiplayer here, so callers get null and must check it before use.
		return null;
	}

	@Override
	public void goAcceptPopup() {		
	}

	@Override
	public int fbGetAutoLogin() {
		return 0;
	}

	@Override
	public void fbSetAutoLogin(int i) {

	}

	@Override
	public boolean fbGetLogged() {
		return false;
	}

	@Override
	public boolean fbGetLogginIn() {
		return false;
	}

	@Override
	public boolean fbGetShareCanceled() {
		return false;
	}

	@Override
	public boolean fbGetShareSuccess() {
		return false;
	}

	@Override
	public String fbGetUserId() {
		// Null rather than empty, so callers using the id must guard against null.
		return null;
	}

	@Override
	public void fbLogin() {

	}

	@Override
	public void fbLogout() {

	}

	@Override
	public void fbShareScore(int score, int lvl, String name,
			String connectedTo) {

	}

	@Override
	public void fbPostScoreTask(int score, int lvl, String name,
			String connectedTo) {

	}

	@Override
	public void fbSendRequest() {

	}

	@Override
	public boolean fbGetRequestSent() {
		return false;
	}

	@Override
	public boolean isDataEnabled() {
		return false;
	}

	@Override
	public void onActivityCreated() {

	}

	@Override
	public String getLifesFromServer(String otherFb) {
		// Empty string here, while getScoreOnServer returns null, so callers parsing either reply
		// must handle both forms.
		return "";
	}

	@Override
	public void debug(String tag, String message) {
	}

	@Override
	public String showInputDialog(boolean isMale, String username) {
		// Shows no dialog and ignores both arguments; the stored Settings.username comes back
		// unchanged, as if the user had confirmed it.
		return Settings.username;
	}

	@Override
	public void showToast(String string) {
		
	}

	@Override
	public int getProgressFromServer() {
		return 0;
	}

	@Override
	public boolean getToMenu() {
		return false;
	}
	
	@Override
	public boolean getUsernameChanged() {
		return false;
	}

	@Override
	public void postScoreOnServer(int score, int lvl) {

	}

	@Override
	public String getScoreOnServer(int lvl, int who) {
		// Null, unlike the empty string from getLifesFromServer.
		return null;
	}

	@Override
	public void saveProgressOnServer(int progress) {
		
	}

	@Override
	public void setUsernameChanged(boolean b) {
	}

	@Override
	public int getVersionNumber() {
		return 0;
	}

	@Override
	public void updateLifeOnServer(int id, int delta) {
	}

	@Override
	public void updateLifesOnServer(String otherFb, int delta) {
	}

	

}
