// Stand-in for the statistics client: the server status document (server time, API status, ad switch, default bit rates).
package com.letv.datastatistics.entity;

public class DataStatusInfo {
    private int tm;
    private ApiInfo apiInfo;
    private AdsInfo adsInfo;
    private Defaultbr downloadDefaultbr;
    private Defaultbr playDefaultbr;

    public DataStatusInfo(int tm, ApiInfo apiInfo, AdsInfo adsInfo, Defaultbr downloadDefaultbr,
            Defaultbr playDefaultbr) {
        this.tm = tm;
        this.apiInfo = apiInfo;
        this.adsInfo = adsInfo;
        this.downloadDefaultbr = downloadDefaultbr;
        this.playDefaultbr = playDefaultbr;
    }

    /** Server time, epoch seconds. */
    public int getTm() {
        return tm;
    }

    public ApiInfo getApiInfo() {
        return apiInfo;
    }

    public AdsInfo getAdsInfo() {
        return adsInfo;
    }

    public Defaultbr getDownloadDefaultbr() {
        return downloadDefaultbr;
    }

    public Defaultbr getPlayDefaultbr() {
        return playDefaultbr;
    }

    public static class ApiInfo {
        private final String apistatus;

        public ApiInfo(String apistatus) {
            this.apistatus = apistatus;
        }

        /** "2": use the test API. */
        public String getApistatus() {
            return apistatus;
        }
    }

    public static class AdsInfo {
        private final String value;

        public AdsInfo(String value) {
            this.value = value;
        }

        /** "1": show ads. */
        public String getValue() {
            return value;
        }
    }
}
