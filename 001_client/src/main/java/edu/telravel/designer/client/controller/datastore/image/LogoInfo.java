/*
 * Pairs a display name with the id string used to fetch a logo. It builds the pair either from a
 * stored file name or from a database name-value pair, whose id string LOGO_ID_PATTERN later
 * parses.
 */
package edu.telravel.designer.client.controller.datastore.image;

import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import lombok.Data;

@ParametersAreNonnullByDefault
@Data
public class LogoInfo {
    @Nonnull private final String displayName;
    @Nonnull private final String idString;

    public static final Pattern LOGO_ID_PATTERN = Pattern.compile("DB::([^:]+):([^:]+):(.+)");

    /**
     * Blank or null input gives null. A matching string shows its third group, so DB::7:42:Crest,
     * the id fromDbNvp builds for instrument 7 and pair Crest=42, shows Crest, and any other name
     * fills both fields.
     */
    public static @Nullable LogoInfo fromFilename(@Nullable String logoFilename) {
        if (StringUtil.isNullOrWs(logoFilename)) {
            return null;
        }

        Matcher m = LogoInfo.LOGO_ID_PATTERN.matcher(logoFilename);
        if (m.find()) {
            String displayName = m.group(3);
            return new LogoInfo(displayName, logoFilename);
        } else {
            return new LogoInfo(logoFilename, logoFilename);
        }
    }

    public static LogoInfo fromDbNvp(int instrumentId, NameValuePair nvp) {
        return new LogoInfo(nvp.getName(), "DB::" + instrumentId + ":" + nvp.getValue() + ":" + nvp.getName());
    }

    @Override
    public String toString() {
        return displayName;
    }
}
