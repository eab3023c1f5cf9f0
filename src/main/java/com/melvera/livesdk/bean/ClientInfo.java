/*
 * Serializable bundle of login and service settings: a server token, a user id and a minimum SDK
 * version. Nested groups hold the IM connection settings, the audio-video signing values and the
 * watermark placement.
 */
package com.melvera.livesdk.bean;

import java.io.Serializable;

public class ClientInfo implements Serializable {

    public String serverToken;
    public String userId;
    public int minsdkVer;

    /**
     * The field has the same name as its type. CMLiveIMMgr.init reads imAppkey, imChatServer,
     * imChatPort and imRestServer from it.
     */
    public IMInfo IMInfo;
    public tenAVInfo tenAVInfo;
    public waterMark waterMark;

    /**
     * These are inner, non-static classes. Each instance holds its enclosing ClientInfo, and Java
     * serialization writes that along with it.
     */
    public class IMInfo implements Serializable {
        public String imAppkey;
        public int imChatPort;
        public String password;
        public String imRestServer;
        public String imChatServer;
    }

    public class tenAVInfo implements Serializable {
        public String avSig;
        public int avAppId;
        public int avAccountType;
    }

    public class waterMark implements Serializable {
        public String watermarkPic;
        public int watermarkPos;
    }


}
