// Stand-in for com.appsupportlibrary.Fragments.ReportbugFragment (the maker's "app support"
// library, not served): a text field and a send button that writes a bug-report e-mail
// (ACTION_SENDTO mailto:) to the address and with the subject under app.ratedialog.mail.EmailExtras.
// Views are built in code.
package com.appsupportlibrary.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ratedialog.mail.EmailExtras;

public class ReportbugFragment extends Fragment {

    EditText reportText;

    public ReportbugFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final String address = args.getString(EmailExtras.address, "");
        final String subject = args.getString(EmailExtras.subject, "");

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        TextView header = new TextView(getActivity());
        header.setText("To: " + address + "\nSubject: " + subject);
        root.addView(header);

        reportText = new EditText(getActivity());
        reportText.setHint("Describe the problem");
        reportText.setMinLines(4);
        root.addView(reportText);

        Button send = new Button(getActivity());
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                mail.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                mail.putExtra(Intent.EXTRA_SUBJECT, subject);
                mail.putExtra(Intent.EXTRA_TEXT, reportText.getText().toString());
                try {
                    startActivity(mail);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No e-mail app found", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(send);
        return root;
    }
}
