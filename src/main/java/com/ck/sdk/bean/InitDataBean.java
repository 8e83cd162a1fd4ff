/*
 * Plain data holders for an initialization reply: a request id, a result with a numeric code and a
 * message, and a data section holding agreement settings and per-platform share switches. All
 * fields are public and have no defaults beyond Java's zero and null. Each class's toString prints
 * every field and nests the output of its child objects, so printing the top-level bean shows the
 * whole tree.
 */
package com.ck.sdk.bean;

public class InitDataBean {

    public String id;
    public ResultBean result;
    public DataBean data;

    @Override
    public String toString() {
        return "InitDataBean [id=" + id + ", result=" + result + ", data=" + data
                + "]";
    }

    /**
     * Status of the reply; how code and message are interpreted is left to the callers.
     */
    public static class ResultBean {
        public int code;
        public String message;

        @Override
        public String toString() {
            return "ResultBean [code=" + code + ", message=" + message + "]";
        }
    }

    public static class DataBean {
        public AgreementBean agreement;
        public Share share;

        @Override
        public String toString() {
            return "DataBean [agreement=" + agreement + ", share=" + share + "]";
        }

        /**
         * Each platform switch is a plain int, so an absent value reads as 0.
         */
        public static class Share {
            public int facebookSwitch; //facebook分享开关
            public int instagramSwitch;//instagram分享开关
            public int twitterSwitch;//twitter分享开关
            public int lineSwitch;//line分享开关

            @Override
            public String toString() {
                return "Share [facebookSwitch=" + facebookSwitch
                        + ", instagramSwitch=" + instagramSwitch + ", twitterSwitch="
                        + twitterSwitch + ", lineSwitch=" + lineSwitch + "]";
            }

        }

        /**
         * Holds the agreement toggle, the app's agreement version number and the two document
         * URLs; the URLs stay null if never set.
         */
        public static class AgreementBean {
            public int agreementSwitch;
            public int appAgreementVersion;
            public String userAgreementUrl;
            public String privacyAgreementUrl;

            @Override
            public String toString() {
                return "AgreementBean [agreementSwitch=" + agreementSwitch
                        + ", appAgreementVersion=" + appAgreementVersion
                        + ", userAgreementUrl=" + userAgreementUrl
                        + ", privacyAgreementUrl=" + privacyAgreementUrl + "]";
            }


        }
    }
}
