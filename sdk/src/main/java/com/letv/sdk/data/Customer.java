/*
 * Customer section of the init data: name, head image, code and token strings.
 */
package com.letv.sdk.data;

public class Customer {

    public String customer_name;
    public String head_img;
    public String customer_code;
    public String customer_token;
}
