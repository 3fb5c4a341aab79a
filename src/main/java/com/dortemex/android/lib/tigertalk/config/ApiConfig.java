package com.dortemex.android.lib.tigertalk.config;

/**
 * TigerTalk hosts: HTTP API and socket.io server. Read when TTClient configures its HTTP client
 * (setHost) and when SocketManager opens the socket.
 */
public class ApiConfig {
    public static String BASE_URL = "https://tigertalk.store.example";
    public static String SOCKET_URL = "https://tigertalk-socket.store.example";
}
