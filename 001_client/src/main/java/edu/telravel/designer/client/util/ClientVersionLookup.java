/*
 * Loads the client's major and minor version, build date and time, and production flag once, from
 * a classpath properties resource, into one shared instance. It then formats these values as
 * version strings. The static initializer runs the private constructor through loadVersionInfo,
 * which logs any failure and leaves get() returning null. The string methods append a suffix
 * chosen from the client.login-hint system property, which is read on each call.
 */
package edu.telravel.designer.client.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.annotation.Nullable;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ClientVersionLookup
{
    private final static String PROP_PATH = "/Designer-client-version.properties";

    private final static ClientVersionLookup INSTANCE;

    public final int majorRevisionNumber;
    public final int minorRevisionNumber;
    public final boolean isProductionBuild;
    private final String buildDate;
    private final String buildTime;

    static
    {
        // Runs once at class load; loadVersionInfo catches errors itself, so a missing or
        // malformed resource does not fail class initialization.
        INSTANCE = loadVersionInfo();
    }

    public static ClientVersionLookup get()
    {
        return INSTANCE;
    }

    private static @Nullable ClientVersionLookup loadVersionInfo()
    {
        try
        {
            return new ClientVersionLookup();
        }
        catch (Exception ex)
        {
            // Catching Exception covers more than IOException: a missing resource passes a null
            // stream to load, and a missing or non-numeric revision key makes parseInt throw
            // NumberFormatException.
            ClientVersionLookup.log.error("Failed to load version info", ex);
        }

        return null;
    }

    private ClientVersionLookup() throws IOException
    {
        final Properties versionProps = new Properties();
        try (InputStream propInStream = ClientVersionLookup.class.getResourceAsStream(ClientVersionLookup.PROP_PATH))
        {
            versionProps.load(propInStream);
        }

        this.majorRevisionNumber = Integer.parseInt(versionProps.getProperty("src.version.major"));
        this.minorRevisionNumber = Integer.parseInt(versionProps.getProperty("src.version.minor"));
        this.buildDate = versionProps.getProperty("version.date");
        this.buildTime = versionProps.getProperty("version.time");
        // A missing build.production key parses as false, so such builds count as non-production.
        this.isProductionBuild = Boolean.parseBoolean(versionProps.getProperty("build.production"));
    }

    public String getBasicVersionString()
    {
        return this.majorRevisionNumber + "." + this.minorRevisionNumber;
    }

    public String getVersionString()
    {
        return getBasicVersionString() + "." + this.buildDate + buildTag();
    }

    public String getFullVersionString()
    {
        return getBasicVersionString() + "." + this.buildDate + "T" + this.buildTime + buildTag();
    }

    /**
     * Example: the hint "external" on a non-production build gives " external -- test", while
     * "internal" on a production build gives an empty suffix, as does a null or unrecognized hint.
     */
    private String buildTag()
    {
        final String loginHint = System.getProperty("client.login-hint");
        final StringBuilder sb = new StringBuilder();

        if (loginHint != null)
        {
            switch (loginHint)
            {
                case "dev":
                    sb.append(" -- dev");
                    break;

                case "internal":
                    if (!this.isProductionBuild)
                        sb.append(" -- test");
                    break;
                case "external":
                    sb.append(" external");
                    if (!this.isProductionBuild)
                        sb.append(" -- test");
                    break;
            }
        }

        return sb.toString();
    }
}
