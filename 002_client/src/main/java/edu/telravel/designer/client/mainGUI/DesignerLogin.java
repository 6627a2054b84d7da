package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.shared.enums.Client;

public class DesignerLogin {
    public static void main(final String[] args) {
        // pass the application arguments to the application
        // argument handler class before anything else runs
        AppArgumentHandler.processAppArguments(args);

        // Shown only after the argument handler above has run, so the login screen starts with the
        // arguments already processed.
        MainLogin.displayLogin(Client.DESIGNER, "designerLogin.png", MainDesignerFrame.class);
    }
}
