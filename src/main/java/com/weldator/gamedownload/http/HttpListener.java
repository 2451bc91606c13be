package com.weldator.gamedownload.http;

/** The listener type an HttpRequest can carry. */
public interface HttpListener {
}
