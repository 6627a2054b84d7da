/*
 * Checks that LogoInfo builds stored-image logo ids and reads them back, that DbImageSource
 * rejects ids it cannot split, and that a missing stored image fails with an IOException.
 */
package edu.telravel.designer.client.controller.datastore.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.shared.designerobject.NameValuePair;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The id strings of stored-image logos: LogoInfo builds and reads them, DbImageSource takes the
 * instrument and media ids back out of them.
 */
class LogoInfoTest {

    @Test
    void storedImageIdsKeepInstrumentMediaAndNameAndPlainNamesStayAsTheyAre() {
        final LogoInfo db = LogoInfo.fromDbNvp(12, new NameValuePair("Our: Logo.png", 34));
        // The id is "DB::", then instrument id, media id and name, joined by colons; the name's
        // own colon survives the round trip.
        assertEquals("DB::12:34:Our: Logo.png", db.getIdString());
        assertEquals(db, LogoInfo.fromFilename(db.getIdString()));
        assertEquals("Our: Logo.png", LogoInfo.fromFilename("DB::12:34:Our: Logo.png").toString());
        assertEquals(new LogoInfo("nls.gif", "nls.gif"), LogoInfo.fromFilename("nls.gif"));
        // Blank and null file names give no logo at all.
        assertNull(LogoInfo.fromFilename(" "));
        assertNull(LogoInfo.fromFilename(null));
    }

    @Test
    void dbImageSourceRefusesIdsItCannotRead() {
        final DbImageSource source = new DbImageSource(new MediaClient());
        assertThrows(IllegalStateException.class, () -> source.getImage("nls.gif"));
        // A non-numeric instrument id fails in number parsing; an id without a media part fails as
        // IllegalStateException.
        assertThrows(NumberFormatException.class, () -> source.getImage("DB::x:34:Logo"));
        assertThrows(IllegalStateException.class, () -> source.getImage("DB::12:Logo"));
    }

    @Test
    void aStoredImageThatIsGoneIsAnIOException() throws Exception {
        edu.telravel.designer.client.StandInServer.mainWindow();
        assertThrows(IOException.class, () -> new DbImageSource(new MediaClient()).getImage("DB::1:999999:Gone.png"));
    }
}
