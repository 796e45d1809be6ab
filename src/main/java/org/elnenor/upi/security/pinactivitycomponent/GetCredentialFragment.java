/*
 * Inflates fragment_pin_activity_component and sets it up in initComponents, which creates an i
 * instance and an a controller, passes the activity's intent extras to the i instance, and then
 * hands values read back from it to the controller's f(), e() and g() members, each with
 * componentLayout or the whole view.
 */
package org.elnenor.upi.security.pinactivitycomponent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class GetCredentialFragment extends Fragment {

    private final String version = "2.0";

    private i credentialReader;
    private a controller;

    private RelativeLayout layout;

    private ArrayList list = new ArrayList();

    private String textOne = "";
    private String textTwo = "";
    private String textThree = "";
    private String textFour = "";
    private String textFive = "";
    private String textSix = "";

    public void initComponents(View view) {
        layout = view.findViewById(R.id.componentLayout);
        credentialReader = new i();
        try {
            // The controller is made before the extras are passed on, so a failure while passing
            // them can still be shown through it; if this constructor itself throws, controller
            // stays null and nothing is shown.
            controller = new a(getActivity().getApplicationContext(), credentialReader, getActivity());
            credentialReader.a(getActivity().getIntent().getExtras(), getActivity().getApplicationContext());
        } catch (b e) {
            e.printStackTrace();
            if (controller != null) {
                controller.f().a(layout, e.a(), e.b());
            }
            // On either failure the error is shown, once the controller is made, and the setup
            // calls below are skipped.
            return;

        } catch (Exception e) {
            e.printStackTrace();
            if (controller != null) {
                // Any other exception is shown with these fixed codes.
                controller.f().a(layout, "L16", "l16.message");
            }
            return;
        }
        // Reached only when both setup steps succeed; f() gets the whole view here, while e() and
        // g() get only componentLayout.
        controller.f().a(view, credentialReader.c());
        controller.e().a(layout, credentialReader.e());
        controller.g().a(layout, credentialReader.b(), credentialReader.d());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_activity_component, container, false);
        // layout and controller are set only here, so they stay null until the view is created.
        initComponents(view);
        return view;
    }
}
