/*
 * Properties map that falls back to a ResourceBundle: values put into the map win, and only keys
 * the map lacks are looked up in the bundle named at construction.
 */
package com.nd.android.player.wifishare.util;

import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * 资源文件属性类
 */
public class ResourceProperties extends Properties{
    private static final long serialVersionUID = 8604834893207623797L;
    ResourceBundle bundle = null;

    public ResourceProperties() {
        this(null);
    }

    /**
     * A null name or a bundle that cannot be found leaves bundle null, so lookups use only the
     * map.
     */
    public ResourceProperties(String name) {
        super();
        try {
            bundle = (name == null) ? null : ResourceBundle.getBundle(name);
        } catch (MissingResourceException mre) {
            bundle = null;
        }
    }

    /**
     * If the key is in neither place, bundle.getString throws MissingResourceException; with no
     * bundle the result is just null.
     */
    public String getProperty(String key) throws MissingResourceException {
        String val = (String) super.get(key);
        if (val == null) {
            if (bundle != null) {
                val = bundle.getString(key);
            }
        }
        return val;
    }

    /**
     * A null result and that exception both fall back to defaultVal.
     */
    public String getProperty(String key, String defaultVal) {
        String val;
        try {
            val = getProperty(key);
        } catch (MissingResourceException mre) {
            val = null;
        }
        return (val == null) ? defaultVal : val;
    }
}
