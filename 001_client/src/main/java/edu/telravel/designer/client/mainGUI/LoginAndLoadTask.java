/*
 * Runs the client's login and startup as a Callable: it shows a wait dialog, waits for a
 * zone-check signal on a semaphore, gets or reuses a login request token, completes the login,
 * then sets up web-service state, starts the re-auth listener and builds the main frame. Each
 * non-success state in the Either results is returned unchanged. Any thrown exception is logged,
 * shown to the user and turned into LOGIN_FAILED. The token reference comes in through the
 * constructor, so an attempt made with an already-filled token skips the initiation step.
 */
package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.proxy.Either;
import edu.telravel.designer.client.proxy.LoginClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.config.DesignerWsConfig;
import edu.telravel.designer.client.proxy.exceptions.GuiExceptions;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.ws.login.LoginRequestToken;
import edu.telravel.designer.shared.ws.login.LoginSuccess;

import java.awt.Dimension;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@RequiredArgsConstructor
@Slf4j
class LoginAndLoadTask implements Callable<LoginClient.LoginAttemptState> {
	private final MainLogin mainLogin;
	private final String iconImageName;
	/**
	 * Used only as a gate: a permit is taken and handed straight back, so the calling thread waits
	 * until some other thread has released a permit.
	 */
	private final Semaphore zoneCheckSemaphore;
	private final AtomicReference<LoginRequestToken> loginRequestTokenReference;
	/**
	 * Carries an exception out of the Runnable run on the event dispatch thread, since that
	 * Runnable cannot throw it.
	 */
	private final AtomicReference<Exception> makerExceptionReference = new AtomicReference<>();

	@Override
	public LoginClient.LoginAttemptState call() {
		try {
			PleaseWait.setTitleIconImageName(iconImageName);
			// The callback ends the JVM with status 1.
			PleaseWait.start(mainLogin, false, e -> System.exit(1));
			PleaseWait.addStatusMessage("Initializing");

			/*
			 * The login handshake depends on a DesignerZone already having been detected and set.
			 */
			waitForZoneCheckSignal();

			PleaseWait.addStatusMessage("Performing login handshake");
			final LoginClient loginClient = LoginClient.forLogin();
			final Either<LoginClient.LoginAttemptState, LoginRequestToken> loginInitEither;
			// A non-null token means an earlier attempt already did the handshake, so only the
			// completion step runs again.
			if (loginRequestTokenReference.get() == null) {
				loginInitEither = loginClient.initiateLogin(loginRequestTokenReference);
			} else {
				// reuse the login request token from an earlier attempt
				loginInitEither = Either.right(loginRequestTokenReference.get());
			}
			if (loginInitEither.isLeft()) {
				return loginInitEither.getLeftValue();
			}

			PleaseWait.addStatusMessage("Logging in");
			final Either<LoginClient.LoginAttemptState, LoginSuccess> loginEither = loginClient
					.completeLogin(loginInitEither.getRightValue());
			if (loginEither.isLeft()) {
				return loginEither.getLeftValue();
			}
			handleLoginSuccess(loginEither.getRightValue());
			PleaseWait.addStatusMessage("Login successful");

			PleaseWait.addStatusMessage("Starting initialization process");
			ReAuthListener.start();
			createMainFrameInstance();
			// Relies on createMainFrameInstance having set the instance; if creation failed, that
			// method has already thrown into the catch below.
			final MainFrame mainFrame = MainFrame.getINSTANCE().init();
			mainFrame.setIconImage(ImageIconStore.getImageIcon(iconImageName).getImage());

			// The frame change is queued on the event dispatch thread, and the login window is
			// disposed there too.
			SwingUtilities.invokeLater(() -> {
				mainLogin.dispose();
				mainFrame.setSize(new Dimension(1600, 900));
				CenterFrame.setCenter(mainFrame);
			});
		} catch (final Exception ex) {
			GUI.log(ex);
			// The dialog is closed before the notice appears, and the finally block stops it a
			// second time.
			PleaseWait.stop();
			GUI.notifyUser("Cannot log into Survey Suite Designer.\n" + GuiExceptions.getExceptionMessage(ex),
					mainLogin);
			return LoginClient.LoginAttemptState.LOGIN_FAILED;
		} finally {
			PleaseWait.stop();
		}

		return LoginClient.LoginAttemptState.LOGIN_SUCCESS;
	}

	private void waitForZoneCheckSignal() throws InterruptedException {
		try {
			// Giving the permit back keeps the count unchanged, so later attempts pass through the
			// gate too.
			zoneCheckSemaphore.acquire();
		} finally {
			zoneCheckSemaphore.release();
		}
	}

	private void handleLoginSuccess(final LoginSuccess loginSuccess) {
		DesignerWsConfig.handleLoginSuccess(loginSuccess);
		final SuperDataClient client = new SuperDataClient();
		// In the NLS zone, cached permissions are flushed first; a failure there is only logged as
		// a warning.
		if (DesignerZone.getCurrentZone() == DesignerZone.NLS) {
			flushCurrentUserPermissionsForNls(client);
		}
		// A failure here is reported to the user but does not stop the login, so call still
		// returns success.
		try {
			ClientConstantValues.clientUserServicesInit(client);
		} catch (final Exception ex) {
			GUI.errorWhile("attempting to initialize the client.", ex);
		}
	}

	private static void flushCurrentUserPermissionsForNls(final SuperDataClient client) {
		try {
			client.flushPermissionsForCurrentUser(DesignerZone.NLS);
		} catch (final Exception ex) {
			log.warn("Exception while attempting to flush stale permissions on servers", ex);
		}
	}

	private void createMainFrameInstance() throws Exception {
		try {
			GUI.runOnEdt(() -> {
				try {
					MainFrame.createInstance(mainLogin.getMainFrameClass());
				} catch (final Exception ex) {
					makerExceptionReference.set(ex);
				}
			});
		} catch (final Exception ex) {
			// compareAndSet keeps an exception already recorded inside the Runnable rather than
			// replacing it with the wrapper's own.
			makerExceptionReference.compareAndSet(null, ex);
		}

		final Exception makerException = makerExceptionReference.get();
		if (makerException != null) {
			// Rethrown so that call's catch turns it into LOGIN_FAILED.
			throw makerException;
		}
	}
}
