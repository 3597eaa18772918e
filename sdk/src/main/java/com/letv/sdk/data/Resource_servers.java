/*
 * Resource servers section of the init data, holding a list of ResourceItem entries.
 */
package com.letv.sdk.data;

import java.util.ArrayList;

public class Resource_servers {


    public ArrayList<ResourceItem> server_item;


}
