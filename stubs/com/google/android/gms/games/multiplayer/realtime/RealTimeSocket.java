/*
 * Stand-in for Google Play Games' RealTimeSocket, which no reachable registry serves: only the
 * members the game calls. The desktop platform bridge (HtmlInterface) never hands one out.
 */
package com.google.android.gms.games.multiplayer.realtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface RealTimeSocket {
	InputStream getInputStream() throws IOException;
	OutputStream getOutputStream() throws IOException;
	void close() throws IOException;
}
