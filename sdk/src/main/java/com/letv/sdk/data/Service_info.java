/*
 * Service section of the init data: box number, service code, update code, lessee, and a product
 * holding Item entries.
 */
package com.letv.sdk.data;

import java.util.List;

public class Service_info {
    public String stb_no;
    public String service_code;
    public int update_code;

    public Lessee lessee;
    public Product product;

    public class Product {
        public List<Item> item;
    }
}
