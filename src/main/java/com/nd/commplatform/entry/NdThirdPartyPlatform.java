/*
 * Holds a third-party platform's type, name and checksum, which are set only by the three-argument
 * constructor and read back unchanged through the getters.
 */
package com.nd.commplatform.entry;

public class NdThirdPartyPlatform {
    private String mPlatformType;
    private String mPlatformName;
    private String mCheckSum;
    
    /**
     * Leaves all three fields null, so every getter returns null.
     */
    public NdThirdPartyPlatform() {
    }
    
    public NdThirdPartyPlatform(String platformType, String platformName, String checkSum) {
        mPlatformType = platformType;
        mPlatformName = platformName;
        mCheckSum = checkSum;
    }
    
    public String getType() {
        return mPlatformType;
    }
    
    public String getName() {
        return mPlatformName;
    }
    
    public String getCheckSum() {
        return mCheckSum;
    }
}
