/*
 * Lists the two HTTP request methods, POST and GET, as enum constants.
 */
package com.ai.fly.net;

public enum RequestMethod {
    POST,
    GET;
}
