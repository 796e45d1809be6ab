// Stand-in for the credential library's controller, which is not rebuilt here. Its three parts
// add views to the fragment's layout, each below the last: f() the title or an error code,
// e() one field per credential, g() the payee and amount.
package org.elnenor.upi.security.pinactivitycomponent;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class a {

    private final Context context;

    public a(Context context, i reader, Activity activity) {
        this.context = context;
    }

    public FramePart f() {
        return new FramePart();
    }

    public EntryPart e() {
        return new EntryPart();
    }

    public SummaryPart g() {
        return new SummaryPart();
    }

    public class FramePart {

        /** Shows the title at the top of the fragment's view. */
        public void a(View view, String title) {
            add((ViewGroup) view, text(title));
        }

        /** Shows an error code; the message key stays as it is, a key and no text. */
        public void a(RelativeLayout layout, String code, String messageKey) {
            TextView error = text(code);
            error.setTag(messageKey);
            add(layout, error);
        }
    }

    public class EntryPart {

        /** One field for each credential to enter. */
        public void a(RelativeLayout layout, List<String> controls) {
            for (String control : controls) {
                EditText field = new EditText(context);
                field.setHint(control);
                add(layout, field);
            }
        }
    }

    public class SummaryPart {

        /** The payee and the amount. */
        public void a(RelativeLayout layout, String payee, String amount) {
            add(layout, text(payee));
            add(layout, text(amount));
        }
    }

    private TextView text(String value) {
        TextView view = new TextView(context);
        view.setText(value);
        return view;
    }

    private void add(ViewGroup layout, View view) {
        view.setId(View.generateViewId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (layout.getChildCount() > 0) {
            params.addRule(RelativeLayout.BELOW, layout.getChildAt(layout.getChildCount() - 1).getId());
        }
        layout.addView(view, params);
    }
}
