/*
 * Acts as a thread's uncaught-exception handler. It writes the stack trace to standard error,
 * starts the activity class given at construction with the trace as intent extras, then ends the
 * process.
 */
package com.fenrevan.android.prestige.utaliClass;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

import spencerstudios.com.bungeelib.Bungee;

public class MyExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler {
    private final Context myContext;
    private final Class<?> myActivityClass;

    public MyExceptionHandler(Context context, Class<?> c){
        myContext = context;
        myActivityClass = c;
    }

    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace  = new StringWriter();
        // The trace is rendered once into a StringWriter and reused for stderr and both extras;
        // only the first extra is prefixed with "Exception is: ".
        exception.printStackTrace(new PrintWriter(stackTrace));
        System.err.println(stackTrace);
        Intent intent = new Intent(myContext, myActivityClass);
        intent.putExtra("uncaughtException", "Exception is: " + stackTrace.toString());
        intent.putExtra("stacktrace", stackTrace.toString());
        myContext.startActivity(intent);

        Bungee.fade(myContext);

        // Exit comes after startActivity, so the launch is requested before the process stops; the
        // exit status is 0 even though a crash triggered it.
        System.exit(0);
    }


}
