/*
 * Turns command-line arguments of the form key=value into system properties, but only for keys
 * listed in ClientArgs.CLIENT_ARGS; any other key is logged and dropped.
 */
package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.shared.utility.ClientArgs;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class AppArgumentHandler {

    private AppArgumentHandler() {
        // no instances
    }

    public static void processAppArguments(final String[] args) {
        log.info("Using arg whitelist {}", ClientArgs.CLIENT_ARGS);
        // Arguments are applied in order, so a repeated whitelisted key ends up with its last
        // value.
        for (String arg: args) {
            processArg(arg);
        }
    }

    /**
     * Very poor man's arg parsing: only key=value pairs are considered, anything else is skipped.
     * @param arg a single application argument
     */
    private static void processArg(final String arg) {
        if (arg.contains("=")) {
            // split drops trailing empty parts, so "key=" gives one part and "a=b=c" gives three;
            // both cases are logged as errors and ignored.
            String[] pair = arg.split("=");
            if (pair.length != 2) {
                log.error("Unrecognized argument syntax for '{}', expected key=value format.", arg);
            } else {
                handleKeyValueArg(pair[0], pair[1]);
            }
        }
    }

    private static void handleKeyValueArg(final String key, final String value) {
        if (ClientArgs.CLIENT_ARGS.contains(key)) {
            log.info("Setting system prop: {}={}", key, value);
            System.setProperty(key, value);
        } else {
            log.warn("Skipping argument, not in whitelist: {}={}", key, value);
        }
    }
}
