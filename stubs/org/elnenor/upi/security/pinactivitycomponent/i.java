// Stand-in for the credential library's reader of the host's request, which is not rebuilt here.
// It reads the host activity's intent extras: "title", the list "controls" (one entry per
// credential to enter), "payee" and "amount". Without extras or controls it throws b.
package org.elnenor.upi.security.pinactivitycomponent;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class i {

    private Bundle extras;

    public void a(Bundle extras, Context context) throws b {
        if (extras == null) {
            throw new b("L01", "l01.message");
        }
        ArrayList<String> controls = extras.getStringArrayList("controls");
        if (controls == null || controls.isEmpty()) {
            throw new b("L02", "l02.message");
        }
        this.extras = extras;
    }

    public String c() {
        return extras.getString("title", "");
    }

    public ArrayList<String> e() {
        return extras.getStringArrayList("controls");
    }

    public String b() {
        return extras.getString("payee", "");
    }

    public String d() {
        return extras.getString("amount", "");
    }
}
