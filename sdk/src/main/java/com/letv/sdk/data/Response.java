/*
 * Serializable base for the response types, carrying a result code and a Message.
 */
package com.letv.sdk.data;

import java.io.Serializable;

public class Response implements Serializable {

    private static final long serialVersionUID = 1366682685989648363L;


    public int result;

    public Message message;


}
