/*
 * Hands out Swing icons, loading them through an ImageSource and keeping them in a static map of
 * soft references guarded by a read-write lock. A lookup checks the cache under the read lock and,
 * only on a miss, takes the write lock, loads the image and stores the icon. A failed load is
 * logged and returns null without caching, so a later call tries again. The nested ImageStore enum
 * maps a file name to a classpath or home-folder URL, and a fixed table maps question types to
 * icon file names.
 */
package edu.telravel.designer.client.controller.datastore.image;

import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.QuestionType;

import java.awt.Image;
import java.io.File;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.ImageIcon;

/**
 * Class for managing loaded icons for use in GUI elements.
 */
@ParametersAreNonnullByDefault
public class ImageIconStore {
    
    public static interface ImageLocation {
        URL getImageUrl(String imageFileName) throws MalformedURLException;
    }
    
    /**
     * Each constant prefixes its base path to the requested name. CLASSPATH gets null from
     * getResource when the resource is absent, while FILEPATH builds a file URL without checking
     * that the file exists.
     */
    public static enum ImageStore implements ImageLocation {
        CLASSPATH("/img/"), FILEPATH(System.getProperty("user.home") + File.separator + "My Pictures" + File.separator);
        
        private final String path;
        
        private ImageStore(final String path){
            this.path = path;
        }

        @Override
        public URL getImageUrl(String imageFileName) throws MalformedURLException {
            final String imagePath = path + imageFileName;
            switch (this) {
                case CLASSPATH:
                    return ImageIconStore.class.getResource(imagePath);
                case FILEPATH:
                    return new File(imagePath).toURI().toURL();
                default:
                    // Unreachable with the two constants here; it is thrown only if the switch
                    // meets a constant that has no case.
                    throw new IncompatibleClassChangeError();
            }
        }
    }

    private static final ImageSource CLASSPATH_IMG_SOURCE = new UrlImageSource(ImageStore.CLASSPATH);
    private static final ImageSource FILEPATH_IMG_SOURCE = new UrlImageSource(ImageStore.FILEPATH);

    private static final String Select_One_Image = "select1.gif";
    private static final String Select_All_Image = "selectAll.gif";
    private static final String Text_Entry_Image = "text.gif";
    private static final String Numeric_Entry_Image = "numeric.gif";
    private static final String Dummy_Image = "dummy.gif";
    private static final String Date_Entry_Image = "date.gif";
    private static final String Time_Entry_Image = "time.gif";
    private static final String Slider_Entry_Image = "slider.gif";
    private static final String Internal_Function_Image = "internal.gif";
    private static final String Location_Image = "location.gif";
    private static final String Matrix_Image = "matrix.gif";
    private static final String Roster_Pick_One_Image = "rosterP1.gif";
    private static final String Roster_Pick_All_Image = "rosterPall.gif";
    private static final String Roster_Present_Only_Image = "rosterPre.gif";
    private static final String Roster_Add_Line_Image = "rosterAdd.gif";
    private static final String Roster_Delete_Line_Image = "rosterDel.gif";
    private static final String Roster_Edit_Line_Image = "rosterEdit.gif";

    private static final Map<QuestionType, String> questionTypeImageMap = new EnumMap<>(QuestionType.class);

    static {
        questionTypeImageMap.put(QuestionType.SELECT_ONE, Select_One_Image);
        questionTypeImageMap.put(QuestionType.SELECT_ALL, Select_All_Image);
        questionTypeImageMap.put(QuestionType.TEXT, Text_Entry_Image);
        questionTypeImageMap.put(QuestionType.NUMERIC, Numeric_Entry_Image);
        questionTypeImageMap.put(QuestionType.DUMMY, Dummy_Image);
        questionTypeImageMap.put(QuestionType.DATE, Date_Entry_Image);
        questionTypeImageMap.put(QuestionType.TIME, Time_Entry_Image);
        questionTypeImageMap.put(QuestionType.SLIDER, Slider_Entry_Image);
        questionTypeImageMap.put(QuestionType.INTERNAL_FUNCTION, Internal_Function_Image);
        questionTypeImageMap.put(QuestionType.LOCATION, Location_Image);
        questionTypeImageMap.put(QuestionType.MATRIX, Matrix_Image);
        questionTypeImageMap.put(QuestionType.ROSTER_PICK_ONE, Roster_Pick_One_Image);
        questionTypeImageMap.put(QuestionType.ROSTER_PICK_ALL, Roster_Pick_All_Image);
        questionTypeImageMap.put(QuestionType.ROSTER_PRESENT_ONLY, Roster_Present_Only_Image);
        questionTypeImageMap.put(QuestionType.ROSTER_ADD, Roster_Add_Line_Image);
        questionTypeImageMap.put(QuestionType.ROSTER_DELETE, Roster_Delete_Line_Image);
        questionTypeImageMap.put(QuestionType.ROSTER_EDIT, Roster_Edit_Line_Image);
    }

    /**
     * Keyed by file name alone, so an entry loaded from one source is returned for that name
     * whatever source a later call passes. The collector may clear a soft reference under memory
     * pressure, after which get() returns null and the icon is reloaded. With capacity 128 and
     * load factor 0.8, the map resizes once it holds more than 102 entries.
     */
    private static final Map<String, SoftReference<ImageIcon>> iconCache = new HashMap<>(128, 0.8f);
    private static final ReadWriteLock cacheLock = new ReentrantReadWriteLock();

    public static ImageIcon getImageIcon(final String imageFileName) {
        return getImageIcon(imageFileName, CLASSPATH_IMG_SOURCE);
    }

    public static ImageIcon getImageIcon(final String imageFileName, ImageSource imageSource) {
        // An empty name returns null without touching the cache; the parameters are expected to be
        // non-null.
        if (imageFileName.isEmpty()) {
            return null;
        }

        ImageIcon icon = getCachedImageIcon(imageFileName);

        // A miss also covers a cleared soft reference. Two callers that miss at once may both load
        // the image, and the later put replaces the earlier entry.
        if (icon == null) {
            icon = getAndCacheNewImageIcon(imageFileName, imageSource);
        }

        return icon;
    }

    private static ImageIcon getCachedImageIcon(final String imageFileName) {
        cacheLock.readLock().lock();;

        try {
            final SoftReference<ImageIcon> iconRef = iconCache.get(imageFileName);
            return iconRef != null ? iconRef.get() : null;
        } finally {
            cacheLock.readLock().unlock();
        }
    }

    private static ImageIcon getAndCacheNewImageIcon(final String imageFileName,
            final ImageSource imageSource) {
        ImageIcon icon = null;

        // The write lock is held for the whole load, including ImageIcon construction, which waits
        // for the image to finish loading, so cache readers block until it completes.
        cacheLock.writeLock().lock();

        try {
            Image img = imageSource.getImage(imageFileName);

            if (img != null) {
                icon = new ImageIcon(img);
                iconCache.put(imageFileName, new SoftReference<>(icon));
            }
        } catch (Exception e) {
            GUI.trace("Problem fetching image", imageFileName, "from", imageSource);
            GUI.log(e);
        } finally {
            cacheLock.writeLock().unlock();
        }

        return icon;
    }

    public static ImageIcon getQuestionImageIcon(QuestionType qType) {
        return getImageIcon(getQuestionImagePath(qType));
    }

    /**
     * Returns null for any question type not put in the static block.
     */
    public static String getQuestionImagePath(QuestionType qType) {
        return questionTypeImageMap.get(qType);
    }

    public static String getDefaultQuestionImagePath() {
        return getQuestionImagePath(QuestionType.SELECT_ONE);
    }

    private ImageIconStore() {
        // Not instantiable
    }
}
