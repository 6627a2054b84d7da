/*
 * Routes mail, browse and open requests to the platform's java.awt.Desktop through small nested
 * command objects. Each static entry point builds one proxy holding a URI or File and calls
 * invoke. invoke checks desktop support, delegates to the subclass's invokeOn, and reports any
 * failure to the user through GUI.notifyUser instead of throwing. Only browse(URI) returns the
 * success flag to the caller.
 */
package edu.telravel.designer.client.util;

import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public abstract class DesktopProxy
{
    private static class MailProxy extends DesktopProxy
    {
        private final URI mailToUri;

        private MailProxy(final URI mailToUri)
        {
            this.mailToUri = mailToUri;
        }

        private MailProxy(final String mailTo) throws URISyntaxException
        {
            // Adds the mailto: scheme unless the lowercased text already starts with it, so "x"
            // becomes "mailto:x" while "MAILTO:x" is kept as given; the URI constructor may then
            // throw URISyntaxException.
            this(new URI(StringUtil.toLower(mailTo).startsWith("mailto:") ? mailTo : "mailto:" + mailTo));
        }

        @Override
        protected void invokeOn(final Desktop desktop) throws IOException
        {
            desktop.mail(this.mailToUri);
        }
    }
    private static class BrowseProxy extends DesktopProxy
    {
        private final URI browseToUri;

        private BrowseProxy(final URI browseToUri)
        {
            this.browseToUri = browseToUri;
        }

        private BrowseProxy(final String browseTo) throws URISyntaxException
        {
            this(new URI(browseTo));
        }

        @Override
        protected void invokeOn(final Desktop desktop) throws IOException
        {
            desktop.browse(this.browseToUri);
        }
    }
    private static class OpenProxy extends DesktopProxy
    {
        private final File file;

        private OpenProxy(final File file)
        {
            this.file = file;
        }

        private OpenProxy(final String filePath)
        {
            this(new File(filePath));
        }

        @Override
        protected void invokeOn(final Desktop desktop) throws IOException
        {
            desktop.open(this.file);
        }
    }

    /**
     * The private constructor means only the classes nested here can extend DesktopProxy.
     */
    private DesktopProxy()
    {
    }

    protected boolean invoke()
    {
        // Stays false when the platform lacks Desktop support or when invokeOn throws, including
        // the unchecked exceptions Desktop may raise, since the catch takes any Exception.
        boolean successful = false;

        if (Desktop.isDesktopSupported())
        {
            try
            {
                invokeOn(Desktop.getDesktop());
                successful = true;
            }
            catch (final Exception ex)
            {
                GUI.notifyUser(ex);
            }
        }
        else
            GUI.notifyUser("Operation not supported by this platform.");

        return successful;
    }

    protected abstract void invokeOn(final Desktop desktop) throws IOException;

    public static void mail(final String mailTo)
    {
        try
        {
            new MailProxy(mailTo).invoke();
        }
        catch (final URISyntaxException ex)
        {
            GUI.notifyUser(ex);
        }
    }

    public static void mail(final URI mailToUri)
    {
        new MailProxy(mailToUri).invoke();
    }

    public static void browse(final String address)
    {
        try
        {
            new BrowseProxy(address).invoke();
        }
        catch (final URISyntaxException ex)
        {
            GUI.notifyUser(ex);
        }
    }

    public static boolean browse(final URI uri)
    {
        return new BrowseProxy(uri).invoke();
    }

    /**
     * A path needs no parsing, so there is no checked exception to catch here; a file that does
     * not exist fails inside invoke and is reported there.
     */
    public static void open(final String fileString)
    {
        new OpenProxy(fileString).invoke();
    }

    public static void open(final File file)
    {
        new OpenProxy(file).invoke();
    }
}
