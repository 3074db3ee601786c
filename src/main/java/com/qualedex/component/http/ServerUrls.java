package com.qualedex.component.http;

/**
 * Server address type named by HttpCallback; it has no members in this code.
 */
public class ServerUrls {
}
