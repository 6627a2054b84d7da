/*
 * Runs the media jobs through the live designer window on one copy of the demo instrument made
 * once for the class, and reads the store back through a MediaClient to check each result. The
 * Media Loading test opens the tool from the Tools menu after selecting the instrument, then
 * drives its two tables, its buttons and the confirmation and input panes it raises, waiting on
 * messages in its log area. The other tests upload files straight through the client and then use
 * the assign, play, display and logo components on them. WAV and PNG files are generated into one
 * temporary directory shared by the class, and each test works under its own file names.
 */
package edu.telravel.designer.client.medialoader;

import static edu.telravel.designer.client.Swing.answer;
import static edu.telravel.designer.client.Swing.chooseFile;
import static edu.telravel.designer.client.Swing.chooseMenu;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.DesignTree;
import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.controller.datastore.image.LogoInfo;
import edu.telravel.designer.client.customComponent.ClientMediaPlayer;
import edu.telravel.designer.client.customComponent.dialog.AudioArrowButtonPopupDialog;
import edu.telravel.designer.client.customComponent.dialog.ImageDisplayDialog;
import edu.telravel.designer.client.customComponent.dialog.InstrumentLogoDialog;
import edu.telravel.designer.client.customComponent.dialog.MediaAssignDialog;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.MediaDataListWrapper;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The media jobs as a user runs them on an own copy of the demo instrument ("Media Jobs"): Tools >
 * Media Loading (upload with and without overwrite, download, rename, delete several, and the
 * window's messages), assigning audio and an image in the media dialog, playing an audio file,
 * showing an image and choosing a stored image as the instrument logo. Media files are made here.
 */
class MediaLoadingTest {

    /**
     * Used to upload, list and download media directly, both to prepare data and to check what the
     * UI did.
     */
    private static final MediaClient MEDIA = new MediaClient();
    /**
     * Set once before any test; every test and helper works on this instrument.
     */
    private static int id;

    /**
     * Static, so a single directory serves the whole class.
     */
    @TempDir
    static File dir;

    @BeforeAll
    static void instrument() throws Exception {
        // The title also ends the Media Loading window's title, which is how open() finds that
        // window.
        id = DesignTree.copyOfDemo("Media Jobs");
    }

    // ---- Media Loading ----

    @Test
    void uploadListOverwriteDownloadRenameAndDeleteSeveral() throws Exception {
        // Two WAVs of 800 and 400 samples in their own folder, so the local table lists exactly
        // these two.
        final File load = new File(dir, "load");
        load.mkdir();
        final File wav = wav(new File(load, "first.wav"), 800);
        wav(new File(load, "second.wav"), 400);
        final MediaLoaderFrame frame = open();
        // Answers the file chooser that open() left waiting; picking a file lists its whole
        // folder, which is why both WAVs show up.
        chooseFile(wav);
        waitFor("local files", () -> table(frame, 0).getRowCount() == 2 ? true : null);
        onEdt(() -> {
            table(frame, 0).selectAll();
            return null;
        });
        // Pressed and awaited, since an upload with no name clash raises no modal window.
        press(frame, ">>", true);
        waitFor("uploaded", () -> log(frame).contains("2 media file(s) have been uploaded successfully.") ? true : null);
        assertTrue(names("A").containsAll(List.of("first.wav", "second.wav")));
        // The stored copy is fetched by the media id held in the pair's value and must match the
        // local file byte for byte.
        assertArrayEquals(Files.readAllBytes(wav.toPath()), MEDIA.downloadMedia(id, nvp("A", "first.wav").getValue()));

        // Writing 1200 samples makes the file differ from the stored 800-sample one, so the later
        // byte compare shows the store took the new content.
        wav(wav, 1200); // the same name again: overwritten when the user says so
        onEdt(() -> {
            table(frame, 0).setRowSelectionInterval(row(table(frame, 0), "first.wav"), row(table(frame, 0), "first.wav"));
            return null;
        });
        // Pressed later because the "already exist" question blocks until answered.
        press(frame, ">>", false);
        assertTrue(answer("already exist", "OK").contains("first.wav"));
        // One "uploaded successfully" in the log splits it into 2 parts and a second one into 3,
        // so more than 2 means the overwriting upload has finished.
        waitFor("overwritten", () -> log(frame).split("uploaded successfully").length > 2 ? true : null);
        assertArrayEquals(Files.readAllBytes(wav.toPath()), MEDIA.downloadMedia(id, nvp("A", "first.wav").getValue()));

        final File target = new File(dir, "down");
        target.mkdir();
        // Browse picks the local folder again; the download below writes into whichever folder is
        // current there.
        press(frame, "Browse", false);
        chooseFile(target);
        select(frame, "first.wav");
        // Table 1 is the stored-media list, so "<<" copies the selected stored file into the
        // chosen folder.
        press(frame, "<<", true);
        waitFor("downloaded", () -> log(frame).contains("1 media file(s) have been downloaded successfully.") ? true : null);
        assertArrayEquals(Files.readAllBytes(wav.toPath()), Files.readAllBytes(new File(target, "first.wav").toPath()));

        select(frame, "first.wav");
        press(frame, "Rename", false);
        // A new extension is refused; the same file is renamed again next.
        type("new name", "renamed.mp3");
        waitFor("refused", () -> log(frame).contains("Please keep '.wav' as the media file extension.") ? true : null);
        press(frame, "Rename", false);
        // A name without an extension keeps the old one, so "renamed" becomes renamed.wav.
        type("new name", "renamed");
        waitFor("renamed", () -> log(frame).contains("first.wav has been renamed to renamed.wav") ? true : null);
        assertTrue(names("A").containsAll(List.of("second.wav", "renamed.wav")) && !names("A").contains("first.wav"));

        onEdt(() -> {
            table(frame, 1).clearSelection();
            return null;
        });
        // With nothing selected the tool only logs a hint, so the press can be awaited.
        press(frame, "Delete", true);
        assertTrue(log(frame).contains("Please select at least one row first."));
        select(frame, "second.wav");
        onEdt(() -> {
            // select replaces the selection, and this adds the second row, so two files are
            // deleted in one go.
            table(frame, 1).addRowSelectionInterval(row(table(frame, 1), "renamed.wav"), row(table(frame, 1), "renamed.wav"));
            return null;
        });
        press(frame, "Delete", false);
        answer("Are you sure", "OK");
        waitFor("deleted", () -> log(frame).contains("2 media file(s) have been deleted.") ? true : null);
        assertTrue(names("A").stream().noneMatch(n -> n.equals("second.wav") || n.equals("renamed.wav")));
        onEdt(() -> {
            // Closing the window stops a later open() from finding this one by its title.
            frame.dispose();
            return null;
        });
    }

    @Test
    void aFileTheFiltersRefuseIsNotOffered() throws Exception {
        // A non-media file alone in its folder, so the local list stays empty.
        final File text = new File(dir, "text/notes.txt");
        text.getParentFile().mkdir();
        Files.writeString(text.toPath(), "not media");
        final MediaLoaderFrame frame = open();
        chooseFile(text);
        // The first text field shows the listed folder, and its path changing means the listing is
        // done before ">>" is tried.
        waitFor("folder listed", () -> text.getParent().equals(find(frame, JTextField.class, f -> true).orElseThrow().getText()) ? true : null);
        press(frame, ">>", true);
        assertTrue(log(frame).contains("Please select at least one file to upload."));
        onEdt(() -> {
            frame.dispose();
            return null;
        });
    }

    // ---- assigning, playing, showing, logo ----

    @Test
    void assignAudioAndAnImageToAQuestionAndSaveIt() throws Exception {
        // Uploaded straight through the client, so the test starts at the media dialog rather than
        // at Media Loading.
        final NameValuePair audio = upload("consent.wav", "A", wav(new File(dir, "consent.wav"), 300));
        final NameValuePair image = upload("consent.png", "I", png(new File(dir, "consent.png")));
        final MainDesignerFrame main = StandInServer.mainWindow();
        final DesignerTreeNode question = DesignTree.node(id, DesignerData.QUESTION, "CONSENT");
        assertTrue(onEdt(() -> main.setCurrentTreeNode(question, TreeNavigationFlag.HIGHLIGHT_NEW_NODE)));
        final javax.swing.AbstractButton media = waitFor("Media button",
                () -> find(main, javax.swing.AbstractButton.class, b -> "Media".equals(b.getText()) && b.isShowing()).orElse(null));
        // Clicked later because the media dialog blocks the click until it closes.
        javax.swing.SwingUtilities.invokeLater(media::doClick);
        final MediaAssignDialog dialog = waitFor("media dialog", () -> find(MediaAssignDialog.class, d -> true));
        // The audio table is told apart as the one with three columns; the third column holds the
        // cell that opens the audio list.
        final JTable audioTable = find(dialog, JTable.class, t -> t.getColumnCount() == 3).orElseThrow();
        assertEquals(1, onEdt(audioTable::getRowCount)); // "Do you agree to take part in this survey?"
        onEdt(() -> {
            final java.awt.Rectangle cell = audioTable.getCellRect(0, 2, true);
            // A press 2 pixels inside cell (0, 2) is enough to open the list popup for the
            // question's only row.
            audioTable.dispatchEvent(new MouseEvent(audioTable, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
            return null;
        });
        final AudioArrowButtonPopupDialog popup = waitFor("audio list", () -> find(AudioArrowButtonPopupDialog.class, d -> true));
        onEdt(() -> {
            final JTable list = find(popup, JTable.class, t -> true).orElseThrow();
            for (int row = 0; row < list.getRowCount(); row++) {
                // Rows are matched by pair equality with the uploaded audio, so only that entry is
                // selected.
                if (audio.equals(list.getValueAt(row, 0))) {
                    list.setRowSelectionInterval(row, row);
                }
            }
            find(popup, javax.swing.AbstractButton.class, b -> "OK".equals(b.getText())).orElseThrow().doClick();
            final JTable images = find(dialog, JTable.class, t -> "Image Name".equals(t.getColumnName(0))).orElseThrow();
            for (int row = 0; row < images.getRowCount(); row++) {
                // Ticks the box of the uploaded image's row and clears every other row, so the
                // saved list holds this one image.
                images.setValueAt(image.equals(images.getValueAt(row, 0)), row, 1);
            }
            find(dialog, javax.swing.AbstractButton.class, b -> "OK".equals(b.getText())).orElseThrow().doClick();
            return null;
        });
        waitFor("dialog closed", () -> dialog.isShowing() ? null : true);
        final DesignerTreeNode instrument = DesignTree.node(id, DesignerData.INSTRUMENT, null);
        assertTrue(onEdt(() -> main.setCurrentTreeNode(instrument,
                TreeNavigationFlag.setFrom(TreeNavigationFlag.SAVE_DATA_IN_UI, TreeNavigationFlag.HIGHLIGHT_NEW_NODE))));
        final DesignerDataClient data = new DesignerDataClient();
        final QuestionData saved = data.getDesignerObject(id, data.getIdByName(id, DesignerData.QUESTION, "CONSENT"), QuestionData.class);
        // The first language key of the audio map is used for both the audio and the image map.
        final int language = saved.getQuestionMediaLink().getAudioDataMap().keySet().iterator().next();
        assertEquals(List.of("consent.wav"), names(saved.getQuestionMediaLink().getAudioDataMap().get(language)));
        assertEquals(List.of("consent.png"), names(saved.getQuestionMediaLink().getImageDataMap().get(language)));
    }

    /**
     * Media names in list order, so the assertions also check that each list holds exactly one
     * entry.
     */
    private static List<String> names(final MediaDataListWrapper media) {
        return media.getMediaDataList().stream().map(MediaData::getMediaName).toList();
    }

    @Test
    void playingAnAudioFileFetchesItsStoredBytes() throws Exception {
        final File wav = wav(new File(dir, "played.wav"), 500);
        final NameValuePair audio = upload("played.wav", "A", wav);
        final List<Window> before = List.of(Window.getWindows());
        // Played on its own thread so this thread can watch the temporary file and close any
        // window the player opens.
        final Thread player = new Thread(() -> {
            try {
                new ClientMediaPlayer(id, audio.getValue()).playAudio();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        player.start();
        final File tmp = new File(System.getProperty("java.io.tmpdir"));
        final File played = waitFor("temp file", () -> {
            // The player writes the fetched bytes to a file in the system temporary directory,
            // named with prefix "audio" and ending in "<id>_<mediaId>.tmp".
            final File[] files = tmp.listFiles((d, n) -> n.startsWith("audio") && n.endsWith(id + "_" + audio.getValue() + ".tmp"));
            // Waits until the file is as long as the source, so the compare below does not read a
            // half-written file.
            return files != null && files.length > 0 && files[0].length() == wav.length() ? files[0] : null;
        });
        assertArrayEquals(Files.readAllBytes(wav.toPath()), Files.readAllBytes(played.toPath()));
        // Without a sound device the player tells the user it cannot play; that message is closed.
        waitFor("player done", () -> {
            try {
                onEdt(() -> {
                    // Only windows that were not there before the player started are closed.
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && !before.contains(w)) {
                            w.dispose();
                        }
                    }
                    return null;
                });
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            // Repeats until the player thread has ended.
            return player.isAlive() ? null : true;
        });
    }

    @Test
    void showAnImageAndChooseItInTheLogoDialog() throws Exception {
        final NameValuePair image = upload("stored-logo.png", "I", png(new File(dir, "stored-logo.png")));
        final MediaData data = new MediaData();
        data.setMediaId(image.getValue());
        data.setMediaName(image.getName());
        final ImageDisplayDialog shown = onEdt(() -> {
            final ImageDisplayDialog d = new ImageDisplayDialog();
            // A single image, so the dialog's one label with an icon is that image.
            d.setImageList(id, List.of(data));
            return d;
        });
        final ImageIcon icon = (ImageIcon) find(shown, JLabel.class, l -> l.getIcon() != null).orElseThrow().getIcon();
        // 40 is the width png() writes, so the image is shown at its stored width.
        assertEquals(40, icon.getIconWidth());
        shown.dispose();

        // The logo dialog (logo host: the stand-in's, client.logo-path in the pom) lists the stored image
        // next to the host's logos, and picking it shows its preview.
        final MainDesignerFrame main = StandInServer.mainWindow();
        // Built from the stored pair, so it equals the entry the logo dialog lists for that image.
        final LogoInfo stored = LogoInfo.fromDbNvp(id, image);
        final InstrumentLogoDialog logo = onEdt(() -> new InstrumentLogoDialog(main, id, null, MEDIA));
        final JComboBox<?> combo = find(logo, JComboBox.class, c -> true).orElseThrow();
        final int previewWidth = onEdt(() -> {
            combo.setSelectedItem(stored);
            // The label holding the look-and-feel question icon is skipped, so the icon found is
            // the preview.
            return find(logo, JLabel.class, l -> l.getIcon() != null && l.getIcon() != UIManager.getIcon("OptionPane.questionIcon"))
                    .orElseThrow().getIcon().getIconWidth();
        });
        // A non-editable combo box keeps its old selection when given an item it does not list, so
        // this proves the stored image is listed.
        assertEquals(stored, combo.getSelectedItem());
        assertEquals(40, previewWidth);
        logo.dispose();
    }

    // ---- helpers ----

    private static MediaLoaderFrame open() throws Exception {
        // Selects the instrument, waits until the window reports it current, opens Media Loading
        // from the Tools menu and leaves the file chooser waiting.
        final MainDesignerFrame main = StandInServer.mainWindow();
        final DesignerTreeNode instrument = DesignTree.node(id, DesignerData.INSTRUMENT, null);
        // Selecting the parent first turns the next call into a change of node even when the
        // instrument was already current.
        onEdt(() -> main.setCurrentTreeNode((DesignerTreeNode) instrument.getParent(), TreeNavigationFlag.HIGHLIGHT_NEW_NODE));
        onEdt(() -> main.setCurrentTreeNode(instrument, TreeNavigationFlag.HIGHLIGHT_NEW_NODE));
        waitFor("instrument selected", () -> main.getCurrentInstrumentId() == id ? true : null);
        chooseMenu(main, "Tools", "Media Loading");
        final MediaLoaderFrame frame = waitFor("media loading", () -> find(MediaLoaderFrame.class, f -> f.getTitle().endsWith("Media Jobs:")));
        // Pressed later because the file chooser blocks; the caller answers it with chooseFile.
        press(frame, "Browse", false);
        return frame;
    }

    /** Presses the window's own button (now, or later for one that opens a modal window). */
    private static void press(final MediaLoaderFrame frame, final String text, final boolean now) throws Exception {
        final javax.swing.AbstractButton button = find(frame, javax.swing.AbstractButton.class, b -> text.equals(b.getText())).orElseThrow();
        if (now) {
            onEdt(() -> {
                button.doClick();
                return null;
            });
        } else {
            // Returns at once, leaving the test free to answer the modal window the click raises.
            javax.swing.SwingUtilities.invokeLater(button::doClick);
        }
    }

    private static JTable table(final MediaLoaderFrame frame, final int index) {
        final List<JTable> tables = new ArrayList<>();
        // The predicate is always false, so the search never stops on a match and each table it
        // visits is added in visiting order: index 0 is the local files, index 1 the stored media.
        find(frame, JTable.class, t -> tables.add(t) && false);
        return tables.get(index);
    }

    private static void select(final MediaLoaderFrame frame, final String name) throws Exception {
        onEdt(() -> {
            table(frame, 1).setRowSelectionInterval(row(table(frame, 1), name), row(table(frame, 1), name));
            return null;
        });
    }

    private static int row(final JTable table, final String name) {
        for (int row = 0; row < table.getRowCount(); row++) {
            // Matches on the text of the first column.
            if (name.equals(String.valueOf(table.getValueAt(row, 0)))) {
                return row;
            }
        }
        // A missing name fails the test at once.
        throw new AssertionError("No row " + name);
    }

    private static String log(final MediaLoaderFrame frame) {
        // The first text area is the tool's message log.
        return find(frame, JTextArea.class, a -> true).orElseThrow().getText();
    }

    private static void type(final String prompt, final String text) throws Exception {
        // Waits for the input pane whose message contains the prompt, types into its field and
        // confirms with OK.
        final JOptionPane pane = waitFor("input", () -> find(JOptionPane.class, p -> String.valueOf(p.getMessage()).contains(prompt)));
        onEdt(() -> {
            find(pane, JTextField.class, f -> true).orElseThrow().setText(text);
            return null;
        });
        answer(prompt, "OK");
    }

    private static List<String> names(final String type) throws Exception {
        return MEDIA.getMediaNvpList(id, type).stream().map(NameValuePair::getName).toList();
    }

    private static NameValuePair nvp(final String type, final String name) throws Exception {
        // Throws when the store holds no media of that type under that name.
        return MEDIA.getMediaNvpList(id, type).stream().filter(n -> n.getName().equals(name)).findFirst().orElseThrow();
    }

    private static NameValuePair upload(final String name, final String type, final File file) throws Exception {
        // Uploaded without overwrite, under the given name, with the file's path and bytes.
        MEDIA.uploadMedia(id, false, type, file.getPath(), name, Files.readAllBytes(file.toPath()));
        // The stored pair, whose value is the media id that downloads and players take.
        return nvp(type, name);
    }

    /** A short 8 kHz mono WAV of the given number of samples. */
    static File wav(final File file, final int samples) throws Exception {
        final byte[] pcm = new byte[samples];
        for (int i = 0; i < samples; i++) {
            // sin stays within -1 to 1, so each sample lies between -90 and 90 and fits a signed
            // byte.
            pcm[i] = (byte) (Math.sin(i / 3.0) * 90);
        }
        // 8-bit mono means one byte per frame, so the frame count equals the sample count; 800
        // samples at 8000 Hz is a tenth of a second.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000, 8, 1, true, false), samples),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /** A 40x20 PNG. */
    static File png(final File file) throws Exception {
        // A new RGB image starts with every pixel zero, so the file is a plain black 40x20
        // picture.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
