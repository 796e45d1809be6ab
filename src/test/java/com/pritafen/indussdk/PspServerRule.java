package com.pritafen.indussdk;

import com.pritafen.indussdk.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;

import org.junit.rules.ExternalResource;

import standin.psp.PspServer;

/**
 * Starts the PSP server stand-in for a test and points every URL of Utils at it, the setting the
 * code gives: Utils.Context_Path and each URL_ field built from it.
 */
public class PspServerRule extends ExternalResource {

    public static final String KEY = "psp-test-key-17";

    public PspServer server;

    @Override
    protected void before() throws Throwable {
        server = PspServer.start(KEY, Paths.get("stubs/standin/psp/psp-data.json"));
        String oldPath = Utils.Context_Path;
        for (Field field : Utils.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getName().startsWith("URL_")) {
                String url = (String) field.get(null);
                if (url.startsWith(oldPath)) {
                    field.set(null, server.contextPath() + url.substring(oldPath.length()));
                }
            }
        }
        Utils.Context_Path = server.contextPath();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
