package config;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import model.PopProperties;

/**
 * Reads the app wall's configuration files from the assets.
 */
public class PropertiesReader {

    /**
     * Reads the keys fileName, campaignSource and campaign of the named asset; a missing file
     * gives a configuration of nulls.
     */
    public static PopProperties read(Context context, String name) {
        PopProperties result = new PopProperties();
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(name);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return result;
        }
        result.fileName = properties.getProperty("fileName");
        result.campaignSource = properties.getProperty("campaignSource");
        result.campaign = properties.getProperty("campaign");
        return result;
    }
}
