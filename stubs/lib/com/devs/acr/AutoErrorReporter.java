/*
 * Stand-in for the AutoCrashReporter library (com.devs.acr), which no registry here serves.
 * Only the members the app calls. It does the library's job simply: an uncaught exception is
 * written to a report file before the previous handler runs; on the next start() the report is
 * handed to an e-mail app (ACTION_SEND to the given addresses, with the given subject) and removed.
 */
package com.devs.acr;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;

public class AutoErrorReporter implements Thread.UncaughtExceptionHandler {

    private static AutoErrorReporter instance;

    private final Context context;
    private String[] emailAddresses = new String[0];
    private String emailSubject = "";
    private Thread.UncaughtExceptionHandler previous;

    private AutoErrorReporter(Context context) {
        this.context = context;
    }

    public static synchronized AutoErrorReporter get(Context context) {
        if (instance == null) {
            instance = new AutoErrorReporter(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public AutoErrorReporter setEmailAddresses(String... addresses) {
        emailAddresses = addresses;
        return this;
    }

    public AutoErrorReporter setEmailSubject(String subject) {
        emailSubject = subject;
        return this;
    }

    public void start() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        sendPendingReport();
    }

    private File reportFile() {
        return new File(context.getFilesDir(), "crash-report.txt");
    }

    private void sendPendingReport() {
        File file = reportFile();
        if (!file.exists()) {
            return;
        }
        try {
            String report = new String(Files.readAllBytes(file.toPath()));
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("message/rfc822")
                    .putExtra(Intent.EXTRA_EMAIL, emailAddresses)
                    .putExtra(Intent.EXTRA_SUBJECT, emailSubject)
                    .putExtra(Intent.EXTRA_TEXT, report);
            context.startActivity(Intent.createChooser(send, emailSubject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
            // no e-mail app: the report is dropped
        }
        file.delete();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try (PrintWriter out = new PrintWriter(new FileWriter(reportFile()))) {
            out.println("Thread: " + thread.getName());
            error.printStackTrace(out);
        } catch (Exception ignored) {
            // nothing more to do while crashing
        }
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
