/*
 * Start-up response that groups the system info, client software, resource servers, customer info
 * and service info sections.
 */
package com.letv.sdk.data;

public class InitData extends Response {

    private static final long serialVersionUID = -204324669090504426L;

    public System_info system_info;
    public Client client_software;
    public Resource_servers resource_servers;
    public Customer customer_info;
    public Service_info service_info;
}
