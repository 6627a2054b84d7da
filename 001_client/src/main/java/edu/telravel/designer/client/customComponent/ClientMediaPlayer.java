package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.util.GUI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javafx.embed.swing.JFXPanel;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

public class ClientMediaPlayer implements Runnable {
	private final MediaClient mediaClient = new MediaClient();
	private final int instrumentId, mediaId;
	private MediaPlayer mediaPlayer;

	public ClientMediaPlayer(final int instrumentId, final int mediaId) {
		this.instrumentId = instrumentId;
		this.mediaId 	  = mediaId;
	}

	@Override
	public void run() {
		try {
			new JFXPanel(); // Just need the JFXPanel to initialize the JavaFX toolkit.
			playAudio();
		}
		catch(Exception ex) {
			GUI.notifyUser(ex);
		}
	}
	
	/**
	 * Downloads the whole media into a temp file before playing it. Only a failure to create the
	 * temp file propagates; download and playback errors are reported to the user here.
	 */
	public synchronized void playAudio() throws IOException {
		// The ids go into the file name suffix; instrument 3 and media 7 give a name ending in
		// "3_7.tmp".
		final File tempFile = File.createTempFile("audio", this.instrumentId + "_" + this.mediaId + ".tmp");
		
		try(OutputStream outputStream = new FileOutputStream(tempFile)) {
			tempFile.deleteOnExit();
			outputStream.write(this.mediaClient.downloadMedia(this.instrumentId, this.mediaId));
			
			// Create URL from file as the parameter handed in for the Media Source.
			Media media = new Media(tempFile.toURI().toString());
			// Kept in a field so stopAudio can stop it; both methods are synchronized so a stop
			// cannot interleave with starting playback.
			mediaPlayer = new MediaPlayer(media);
			mediaPlayer.play();
		}
		catch(Exception ex) {
			GUI.notifyUser("A problem occurred while attempting to play the audio file:\n", ex);
		}
	}

	public synchronized void stopAudio() {
		try {
			// The field is cleared after stopping, so a second call does nothing.
			if(mediaPlayer != null) {
				mediaPlayer.stop();
				// Help Garbage Collector clean up object from memory.
				mediaPlayer = null;
			}
		}
		catch(Exception ex) {
			GUI.log(ex);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Make sure any media is stopped before the object is destroyed.
		stopAudio();
		super.finalize();
	}
}
